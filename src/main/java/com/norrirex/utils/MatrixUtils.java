/*
 * Reads the nine values of an Android Matrix, in row-major 3x3 order, to map points or read scale
 * factors.
 */
package com.norrirex.utils;

import android.graphics.Matrix;

/**
 * Matrix utils
 */
public class MatrixUtils {
    /**
     * Only scale and translation are applied: x becomes x*values[0]+values[2] and y becomes
     * y*values[4]+values[5]. With scale 2 and translation 10, x=3 maps to 16. A four-element array
     * maps both pairs; any other length maps only the first.
     */
    public static void mapPoints(final Matrix matrix, final float[] pts) {
        float[] values = new float[]{
                0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f,
        };
        matrix.getValues(values);
        pts[0] = pts[0] * values[0] + values[2];
        pts[1] = pts[1] * values[4] + values[5];
        if (pts.length == 4) {
            pts[2] = pts[2] * values[0] + values[2];
            pts[3] = pts[3] * values[4] + values[5];
        }
    }


    public static float[] getScale(final Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Returns {scaleX, scaleY} from positions 0 and 4.
        return new float[]{values[0], values[4]};
    }


    public static float[] getValues(final Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

}
