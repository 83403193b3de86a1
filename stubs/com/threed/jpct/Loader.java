/*
 * Stand-in for jPCT-AE's Loader (the renderer is not rebuilt). A placeholder model file holds the
 * model's size as three numbers (width, height, depth); it is read into a plain Object3D.
 */
package com.threed.jpct;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class Loader {
    public static Object3D loadSerializedObject(InputStream in) {
        Scanner s = new Scanner(in, "UTF-8");
        try {
            SimpleVector extent = new SimpleVector(s.nextFloat(), s.nextFloat(), s.nextFloat());
            extent.scalarMul(0.5f);
            return new Object3D(extent);
        } finally {
            s.close();
            try {
                in.close();
            } catch (IOException e) {
                // already read
            }
        }
    }
}
