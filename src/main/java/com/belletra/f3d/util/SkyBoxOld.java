package com.belletra.f3d.util;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * A sky model that stays around the camera.
 */
public class SkyBoxOld {

    private Object3D mSkyModel;
    private final SimpleVector mPosition = new SimpleVector();

    public void setModel(Object3D model) {
        mSkyModel = model;
    }

    public void setPosition(SimpleVector position) {
        mPosition.set(position);
    }

    public Object3D getSkyModel() {
        return mSkyModel;
    }

    /** Places the sky at the camera, offset by its position, before the world is drawn. */
    public void render(World world, FrameBuffer fb) {
        SimpleVector at = world.getCamera().getPosition();
        at.add(mPosition);
        // Clearing first makes the placement absolute, so offsets do not build up frame by frame.
        mSkyModel.clearTranslation();
        mSkyModel.translate(at);
    }

    public void destory() {
        mSkyModel = null;
    }
}
