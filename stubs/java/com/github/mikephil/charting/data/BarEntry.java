// Stand-in for MPAndroidChart (com.github.mikephil.charting; not available here): one stacked bar at x; its
// y is the sum of the stack values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] yVals;

    public BarEntry(float x, float[] yVals) {
        super(x, 0f);
        this.yVals = yVals;
        float sum = 0f;
        for (float v : yVals) {
            sum += v;
        }
        setY(sum);
    }

    public float[] getYVals() {
        return yVals;
    }
}
