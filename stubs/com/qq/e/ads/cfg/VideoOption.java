/*
 * Stand-in for the GDT ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    /**
     * Both settings are ignored here; GDT's builder keeps them.
     */
    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) { return this; }
        public Builder setAutoPlayPolicy(int policy) { return this; }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
