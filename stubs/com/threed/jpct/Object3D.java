/*
 * Stand-in for jPCT-AE's Object3D (the renderer is not rebuilt). The scene graph is computed for
 * real: translation, rotation, scale, origin, parents, axes, transformed centre, cloning,
 * visibility and a spherical collision check against the world's objects. Nothing is drawn, so
 * texture, transparency and culling do nothing.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class Object3D {
    public static final int COLLISION_CHECK_NONE = 0;
    public static final int COLLISION_CHECK_OTHERS = 1;

    private final SimpleVector mTranslation = new SimpleVector();
    private final SimpleVector mOrigin = new SimpleVector();
    private final SimpleVector mCenter = new SimpleVector();
    private final Matrix mRotation = new Matrix();
    private float mScale = 1;
    /** Half the size of the model, from its file. */
    private final SimpleVector mExtent = new SimpleVector(0.5f, 0.5f, 0.5f);
    private final List<Object3D> mParents = new ArrayList<Object3D>();
    private final List<CollisionListener> mListeners = new ArrayList<CollisionListener>();
    private boolean mVisible = true;
    private int mCollisionMode = COLLISION_CHECK_NONE;
    World world;

    public Object3D(SimpleVector extent) {
        mExtent.set(extent);
    }

    public Object3D cloneObject() {
        Object3D o = new Object3D(mExtent);
        o.mTranslation.set(mTranslation);
        o.mOrigin.set(mOrigin);
        o.mCenter.set(mCenter);
        o.mRotation.setTo(mRotation);
        o.mScale = mScale;
        o.mVisible = mVisible;
        return o;
    }

    public void translate(SimpleVector v) {
        mTranslation.add(v);
    }

    public void translate(float x, float y, float z) {
        translate(new SimpleVector(x, y, z));
    }

    public SimpleVector getTranslation() {
        return new SimpleVector(mTranslation);
    }

    public void clearTranslation() {
        mTranslation.set(0, 0, 0);
    }

    public void clearRotation() {
        mRotation.setIdentity();
    }

    public void setRotationMatrix(Matrix m) {
        mRotation.setTo(m);
    }

    public Matrix getRotationMatrix() {
        return mRotation;
    }

    public void rotateAxis(SimpleVector axis, float angle) {
        mRotation.rotateAxis(axis, angle);
    }

    public void align(Object3D other) {
        mRotation.setTo(other.worldRotation());
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }

    public void scale(float factor) {
        mScale *= factor;
    }

    public void setOrigin(SimpleVector origin) {
        mOrigin.set(origin);
    }

    public SimpleVector getOrigin() {
        return new SimpleVector(mOrigin);
    }

    public void addParent(Object3D parent) {
        mParents.add(parent);
    }

    public void removeParent(Object3D parent) {
        mParents.remove(parent);
    }

    /** A local point in world space: scaled and rotated, moved by origin and translation, then by the parents. */
    private SimpleVector transform(SimpleVector local) {
        SimpleVector v = new SimpleVector(local);
        v.scalarMul(mScale);
        v.rotate(mRotation);
        v.add(mOrigin);
        v.add(mTranslation);
        for (Object3D p : mParents) {
            v = p.transformFromParent(v);
        }
        return v;
    }

    private SimpleVector transformFromParent(SimpleVector v) {
        SimpleVector r = new SimpleVector(v);
        r.rotate(mRotation);
        r.add(mTranslation);
        for (Object3D p : mParents) {
            r = p.transformFromParent(r);
        }
        return r;
    }

    private Matrix worldRotation() {
        Matrix m = new Matrix(mRotation);
        for (Object3D p : mParents) {
            m.matMul(p.worldRotation());
        }
        return m;
    }

    public SimpleVector getTransformedCenter() {
        return transform(mCenter);
    }

    public SimpleVector getXAxis() {
        return worldRotation().getRow(0);
    }

    public SimpleVector getYAxis() {
        return worldRotation().getRow(1);
    }

    public SimpleVector getZAxis() {
        return worldRotation().getRow(2);
    }

    /** The radius of a sphere around the scaled model. */
    public float getRadius() {
        return mExtent.length() * mScale;
    }

    public void setVisibility(boolean visible) {
        mVisible = visible;
    }

    public boolean getVisibility() {
        return mVisible;
    }

    public void setCollisionMode(int mode) {
        mCollisionMode = mode;
    }

    public void addCollisionListener(CollisionListener listener) {
        mListeners.add(listener);
    }

    public void removeCollisionListener(CollisionListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Moves a sphere of this object's centre and the given radius by translation and reports it to
     * every world object that checks others and that it reaches. The translation is returned as it
     * is: triggers do not block.
     */
    public SimpleVector checkForCollisionSpherical(SimpleVector translation, float radius) {
        if (world == null) {
            return translation;
        }
        SimpleVector to = getTransformedCenter();
        to.add(translation);
        for (Object3D target : new ArrayList<Object3D>(world.getObjects())) {
            if (target == this || target.mCollisionMode != COLLISION_CHECK_OTHERS
                    || target.mListeners.isEmpty()) {
                continue;
            }
            if (to.distance(target.getTransformedCenter()) <= radius + target.getRadius()) {
                CollisionEvent event = new CollisionEvent(new Object3D[] {target});
                for (CollisionListener l : new ArrayList<CollisionListener>(target.mListeners)) {
                    l.collision(event);
                }
            }
        }
        // jPCT-AE shortens this translation so the sphere stops at blocking geometry; this stub
        // never changes it.
        return translation;
    }

    public void setTexture(String name) {
    }

    public void setTransparency(int trans) {
    }

    public void setCulling(boolean culling) {
    }
}
