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

    public Texture(InputStream in, boolean useAlpha) {
        try {
            byte[] buf = new byte[4096];
            while (in.read(buf) > 0) {
                // the image is read; nothing is uploaded
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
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
