/*
 * Stand-in for jPCT-AE's Matrix (the renderer is not rebuilt): a 4x4 matrix used for row vectors,
 * computed for real. Rows 0 to 2 are the rotated x, y and z axes.
 */
package com.threed.jpct;

public class Matrix {
    final float[][] mat = new float[4][4];

    public Matrix() {
        setIdentity();
    }

    public Matrix(Matrix m) {
        setTo(m);
    }

    public void setIdentity() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                mat[i][j] = i == j ? 1 : 0;
            }
        }
    }

    public void setTo(Matrix m) {
        for (int i = 0; i < 4; i++) {
            System.arraycopy(m.mat[i], 0, mat[i], 0, 4);
        }
    }

    void setRow(int row, SimpleVector v) {
        mat[row][0] = v.x;
        mat[row][1] = v.y;
        mat[row][2] = v.z;
    }

    SimpleVector getRow(int row) {
        return new SimpleVector(mat[row][0], mat[row][1], mat[row][2]);
    }

    /** this = this * m */
    public void matMul(Matrix m) {
        float[][] r = new float[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float s = 0;
                for (int k = 0; k < 4; k++) {
                    s += mat[i][k] * m.mat[k][j];
                }
                r[i][j] = s;
            }
        }
        for (int i = 0; i < 4; i++) {
            System.arraycopy(r[i], 0, mat[i], 0, 4);
        }
    }

    public void rotateY(float w) {
        rotateAxis(new SimpleVector(0, 1, 0), w);
    }

    public void rotateAxis(SimpleVector axis, float w) {
        SimpleVector a = axis.normalize();
        float c = (float) Math.cos(w);
        float s = (float) Math.sin(w);
        float t = 1 - c;
        Matrix r = new Matrix();
        r.mat[0][0] = t * a.x * a.x + c;
        r.mat[0][1] = t * a.x * a.y + s * a.z;
        r.mat[0][2] = t * a.x * a.z - s * a.y;
        r.mat[1][0] = t * a.x * a.y - s * a.z;
        r.mat[1][1] = t * a.y * a.y + c;
        r.mat[1][2] = t * a.y * a.z + s * a.x;
        r.mat[2][0] = t * a.x * a.z + s * a.y;
        r.mat[2][1] = t * a.y * a.z - s * a.x;
        r.mat[2][2] = t * a.z * a.z + c;
        matMul(r);
    }
}
