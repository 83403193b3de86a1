/*
 * Stand-in for jPCT-AE's Texture (the renderer is not rebuilt): the image file is read; nothing is
 * uploaded to a GPU, so its flags do nothing.
 */
package com.threed.jpct;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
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
    }

    public void enable4bpp(boolean enabled) {
    }

    public void setMipmap(boolean enabled) {
    }
}
