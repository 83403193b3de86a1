/*
 * Loads the game's models and textures from the app's assets once init has stored the application
 * context. Models are either read fresh on each call or shared by name through a cache. Textures
 * are read from files, or looked up, replaced or unloaded by name in jPCT's TextureManager.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's models and textures, read from assets.
 */
public final class Res {

    private static Context mContext;

    public static final Object3DRes object3d = new Object3DRes();

    public static final TextureRes texture = new TextureRes();

    public static void init(Context ctx) {
        mContext = ctx.getApplicationContext();
        // Clearing the cache makes every name load again from assets after a new init.
        object3d.mModels.clear();
    }

    private static InputStream open(String assetPath) {
        try {
            return mContext.getAssets().open(assetPath);
        } catch (IOException e) {
            // A missing asset fails as an unchecked exception, so callers need no try block.
            throw new RuntimeException("can't open asset " + assetPath, e);
        }
    }

    /** Models: load gives a new object; get gives the one shared model of a name, from models/NAME.ser. */
    public static final class Object3DRes {
        private final Map<String, Object3D> mModels = new HashMap<String, Object3D>();

        public Object3D load(String assetPath) {
            return Loader.loadSerializedObject(open(assetPath));
        }

        /**
         * Synchronized so two threads asking for a new name load it only once. Example: get("car")
         * reads models/car.ser once and returns that same object afterwards.
         */
        public synchronized Object3D get(String name) {
            Object3D obj = mModels.get(name);
            if (obj == null) {
                obj = load("models/" + name + ".ser");
                mModels.put(name, obj);
            }
            return obj;
        }
    }

    /** Textures: a view over jPCT's TextureManager; load reads a file without registering it. */
    public static final class TextureRes {

        public boolean contain(String name) {
            return TextureManager.getInstance().containsTexture(name);
        }

        public Texture get(String name) {
            return TextureManager.getInstance().getTexture(name);
        }

        public void replace(String name, Texture t) {
            TextureManager.getInstance().replaceTexture(name, t);
        }

        public void unloadFromGpu(String name, FrameBuffer fb) {
            // Looks the texture up by name, then frees it from the GPU that holds it for that
            // buffer.
            TextureManager.getInstance().unloadTexture(fb, get(name));
        }

        public Texture load(String assetPath, boolean useAlpha) {
            return new Texture(open(assetPath), useAlpha);
        }
    }
}
