package com.belletra.f3d.config;

/**
 * Engine-wide switches.
 */
public class Config3D {
    /** Turns the tagged debug log (ZLog) on when a game is built. */
    public static boolean debug = false;
}
