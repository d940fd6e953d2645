// Stand-in for MPAndroidChart's BarEntry: one bar's value.
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float y;

    public BarEntry(float x, float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
