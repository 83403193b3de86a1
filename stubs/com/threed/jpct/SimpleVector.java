/*
 * Stand-in for jPCT-AE's SimpleVector (the jPCT renderer is not on Maven Central and is not
 * rebuilt here): a 3D vector whose math is computed for real.
 */
package com.threed.jpct;

public class SimpleVector {
    public float x;
    public float y;
    public float z;

    public SimpleVector() {
    }

    public SimpleVector(float x, float y, float z) {
        set(x, y, z);
    }

    public SimpleVector(SimpleVector v) {
        set(v);
    }

    public static SimpleVector create(SimpleVector v) {
        return new SimpleVector(v);
    }

    public void set(SimpleVector v) {
        set(v.x, v.y, v.z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void add(SimpleVector v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    public void sub(SimpleVector v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
    }

    public SimpleVector calcSub(SimpleVector v) {
        return new SimpleVector(x - v.x, y - v.y, z - v.z);
    }

    public SimpleVector calcAdd(SimpleVector v) {
        return new SimpleVector(x + v.x, y + v.y, z + v.z);
    }

    public SimpleVector calcCross(SimpleVector v) {
        return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    public float calcDot(SimpleVector v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public void scalarMul(float f) {
        x *= f;
        y *= f;
        z *= f;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public float distance(SimpleVector v) {
        return calcSub(v).length();
    }

    public SimpleVector normalize() {
        return normalize(new SimpleVector());
    }

    public SimpleVector normalize(SimpleVector out) {
        float len = length();
        if (len == 0) {
            out.set(this);
        } else {
            out.set(x / len, y / len, z / len);
        }
        return out;
    }

    /** This vector times the rotation part of m, as a row vector. */
    public void rotate(Matrix m) {
        float[][] a = m.mat;
        set(x * a[0][0] + y * a[1][0] + z * a[2][0],
            x * a[0][1] + y * a[1][1] + z * a[2][1],
            x * a[0][2] + y * a[1][2] + z * a[2][2]);
    }

    /** A rotation that turns the z axis into this direction, with -y as up. */
    public Matrix getRotationMatrix(Matrix out) {
        return getRotationMatrix(out, new SimpleVector(0, -1, 0));
    }

    public Matrix getRotationMatrix(Matrix out, SimpleVector up) {
        SimpleVector zAxis = normalize();
        SimpleVector xAxis = up.calcCross(zAxis);
        if (xAxis.length() < 1e-6f) {
            xAxis = new SimpleVector(0, 0, 1).calcCross(zAxis);
        }
        xAxis = xAxis.normalize();
        SimpleVector yAxis = zAxis.calcCross(xAxis);
        out.setIdentity();
        out.setRow(0, xAxis);
        out.setRow(1, yAxis);
        out.setRow(2, zAxis);
        return out;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
