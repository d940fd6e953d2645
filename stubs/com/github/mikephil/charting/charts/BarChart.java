// Stand-in for MPAndroidChart's BarChart: keeps its BarData and draws one plain bar per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint();
    private BarData data;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(140, 234, 255));
    }

    /**
     * These setters do nothing in this stub, unlike MPAndroidChart, where they change drawing,
     * zoom and touch handling.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public Description getDescription() {
        return description;
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public void notifyDataSetChanged() {
    }

    public void setFitBars(boolean enabled) {
    }

    /**
     * Draws bars only, with no axes, labels, values or description, unlike MPAndroidChart, which
     * draws those too.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        int height = getHeight();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            // Each entry gets an equal slot of the width; its bar fills 80% of the slot.
            float slot = (float) getWidth() / set.getEntryCount();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float top = height * (1 - Math.min(1f, set.getEntryForIndex(i).getY() / axisLeft.getAxisMaximum()));
                canvas.drawRect(slot * (i + 0.1f), top, slot * (i + 0.9f), height, paint);
            }
        }
    }
}
