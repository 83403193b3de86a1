/*
 * Wraps a jPCT object as an entity's model component: it reads the object's position and axes,
 * turns and moves it, and can restore the pose it had when wrapped.
 */
package com.belletra.f3d.entity;

import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * An entity's 3D model. Its y axis is the up side and its z axis the heading; reset puts it back
 * where it stood when the component was made.
 */
public class ComModel3D extends Component {

    private final Object3D mObject3d;
    private final SimpleVector mStartTranslation;
    private final Matrix mStartRotation;
    private final Matrix mTmpMatrix = new Matrix();

    public ComModel3D(Object3D object3d) {
        mObject3d = object3d;
        mStartTranslation = object3d.getTranslation();
        // The rotation is copied here so later turns of the object don't change the pose reset
        // returns to.
        mStartRotation = new Matrix(object3d.getRotationMatrix());
    }

    @Override
    public ComponentType getType() {
        return ComponentType.MODEL3D;
    }

    public Object3D getObject3d() {
        return mObject3d;
    }

    public SimpleVector position() {
        return mObject3d.getTransformedCenter();
    }

    public void setOrientation(SimpleVector dir, SimpleVector up) {
        // Builds the rotation that points z along dir with y toward up, using the component's one
        // scratch matrix.
        mObject3d.setRotationMatrix(dir.getRotationMatrix(mTmpMatrix, up));
    }

    /**
     * Writes into out and returns it, so a caller can reuse one vector each frame.
     */
    public SimpleVector upSide(SimpleVector out) {
        out.set(mObject3d.getYAxis());
        return out;
    }

    public SimpleVector upSide() {
        return upSide(new SimpleVector());
    }

    public SimpleVector heading(SimpleVector out) {
        out.set(mObject3d.getZAxis());
        return out;
    }

    public void translate(SimpleVector step) {
        mObject3d.translate(step);
    }

    @Override
    public void reset() {
        // Translation is cleared first because translate adds to the current one.
        mObject3d.clearTranslation();
        mObject3d.translate(mStartTranslation);
        mObject3d.setRotationMatrix(mStartRotation);
    }
}
