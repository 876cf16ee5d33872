// Stand-in for MPAndroidChart (com.github.mikephil.charting; not available here): holds the touch matrix
// (horizontal scale and scroll) the chart draws its bars through.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class ViewPortHandler {
    private final Matrix matrixTouch = new Matrix();

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }
}
