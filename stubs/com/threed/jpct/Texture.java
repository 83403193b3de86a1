/*
 * Stand-in for jPCT-AE's Texture (the renderer is not rebuilt): the image file is read and its
 * flags kept; nothing is uploaded to a GPU.
 */
package com.threed.jpct;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    private boolean mCompression = true;
    private boolean m4bpp = true;
    private boolean mMipmap = true;
    private final int mSize;

    public Texture(InputStream in) {
        this(in, false);
    }

    public Texture(InputStream in, boolean useAlpha) {
        int size = 0;
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                size += n;
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        mSize = size;
    }

    public int getSize() {
        return mSize;
    }

    public void setTextureCompression(boolean enabled) {
        mCompression = enabled;
    }

    public void enable4bpp(boolean enabled) {
        m4bpp = enabled;
    }

    public void setMipmap(boolean enabled) {
        mMipmap = enabled;
    }
}
