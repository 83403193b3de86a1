package com.belletra.f3d.platform;

/**
 * A part that depends on the device it runs on.
 */
public interface PlatformDepended {
    /**
     * The device this part runs on.
     */
    PlatformInfo getPlatformInfo();
}
