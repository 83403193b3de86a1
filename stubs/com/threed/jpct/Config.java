/*
 * Stand-in for jPCT-AE's Config (the renderer is not rebuilt).
 */
package com.threed.jpct;

public class Config {
    public static boolean internalMipmapCreation = false;
}
