/*
 * Stand-in for jPCT-AE's World (the renderer is not rebuilt): it holds the scene's objects, its
 * camera and ambient light; rendering and drawing do nothing.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class World implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Object3D> mObjects = new ArrayList<Object3D>();
    private final Camera mCamera = new Camera();
    private final int[] mAmbient = new int[3];

    public void addObject(Object3D obj) {
        mObjects.add(obj);
        obj.world = this;
    }

    public void removeAllObjects() {
        for (Object3D o : mObjects) {
            o.world = null;
        }
        mObjects.clear();
    }

    public List<Object3D> getObjects() {
        return mObjects;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setAmbientLight(int r, int g, int b) {
        mAmbient[0] = r;
        mAmbient[1] = g;
        mAmbient[2] = b;
    }

    public void renderScene(FrameBuffer fb) {
    }

    public void draw(FrameBuffer fb) {
    }
}
