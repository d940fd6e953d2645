// Stand-in for MPAndroidChart's BarDataSet: a list of bar entries.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values;
    }

    /**
     * This stub only swaps the list, while MPAndroidChart also recomputes the set's bounds.
     */
    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    public void setDrawIcons(boolean enabled) {
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }
}
