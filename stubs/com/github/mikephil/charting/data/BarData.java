// Stand-in for MPAndroidChart's BarData: holds the data sets of a bar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /**
     * This stub does nothing, while MPAndroidChart recomputes the data's minimum and maximum.
     */
    public void notifyDataChanged() {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setBarWidth(float width) {
    }
}
