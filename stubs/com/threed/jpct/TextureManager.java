/*
 * Stand-in for jPCT-AE's TextureManager (the renderer is not rebuilt): the registry of textures by
 * name.
 */
package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

public class TextureManager {
    private static final TextureManager INSTANCE = new TextureManager();

    private final Map<String, Texture> mTextures = new HashMap<String, Texture>();

    public static TextureManager getInstance() {
        return INSTANCE;
    }

    public void addTexture(String name, Texture texture) {
        if (mTextures.containsKey(name)) {
            throw new RuntimeException("A texture with the name '" + name + "' has been declared twice!");
        }
        mTextures.put(name, texture);
    }

    public void replaceTexture(String name, Texture texture) {
        mTextures.put(name, texture);
    }

    public boolean containsTexture(String name) {
        return mTextures.containsKey(name);
    }

    public Texture getTexture(String name) {
        return mTextures.get(name);
    }

    /**
     * This stub's unloadTexture does nothing, whereas jPCT-AE's frees the texture's GPU copy for
     * that frame buffer.
     */
    public void unloadTexture(FrameBuffer fb, Texture texture) {
    }

    public void flush() {
        mTextures.clear();
    }
}
