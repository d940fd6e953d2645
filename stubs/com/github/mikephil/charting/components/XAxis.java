// Stand-in for MPAndroidChart's XAxis: settings are accepted and not drawn.
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setLabelCount(int count) {
    }

    public void setCenterAxisLabels(boolean enabled) {
    }
}
