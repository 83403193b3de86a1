/*
 * Stand-in for jPCT-AE's World (the renderer is not rebuilt): it holds the scene's objects, its
 * camera; ambient light, rendering and drawing do nothing.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class World {
    private final List<Object3D> mObjects = new ArrayList<Object3D>();
    private final Camera mCamera = new Camera();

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
    }

    public void renderScene(FrameBuffer fb) {
    }

    public void draw(FrameBuffer fb) {
    }
}
