/*
 * Chart marker popup that describes the highlighted point. For a candle entry it shows the high to
 * two decimals. For any other entry it shows the y value to two decimals followed by the unit
 * string set through setValue, with the first legend entry's label above it. getOffset positions
 * the popup centred just above the touched point.
 */
package com.elnobex.graph;

import android.content.Context;
import android.widget.TextView;

import com.elnobex.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.Locale;

/**
 * Custom implementation of the MarkerView.
 *
 */
public class GraphMarkerView extends MarkerView {

    private String value;
    private final TextView tvContent;
    private final TextView tvLabel;

    public GraphMarkerView(Context context, int layoutResource) {
        super (context, layoutResource);
        tvLabel = findViewById(R.id.tvLabel);
        tvContent = findViewById(R.id.tvContent);
    }

    public void setValue(String value) {
        this.value = value;
        invalidate();
    }

    @Override
    public void refreshContent (Entry e, Highlight highlight) {
        if(e instanceof CandleEntry) {
            CandleEntry candleEntry = (CandleEntry) e;
            // The candle branch does not touch tvLabel, so the label from an earlier non-candle
            // highlight stays visible.
            tvContent.setText(String.format(Locale.US, "%.2f", candleEntry.getHigh()));
        } else {
            // The label falls back to "" when no chart is attached, or when reading the legend
            // throws, for example because the legend has no entries and index 0 is out of range.
            String label = "";
            Chart chartView = getChartView();
            if(chartView != null) {
                try {
                    label = getChartView().getLegend().getEntries()[0].label;
                } catch (Exception ex){
                    label = "";
                }
            }
            tvLabel.setText(label);
            // For example, y 5.25 with value "mg/dL" shows "5.25 mg/dL", and a null value leaves
            // just "5.25 ". Locale.US keeps the decimal point a dot on every device.
            tvContent.setText(String.format(Locale.US, "%.2f %s", e.getY(), value != null ? value : ""));
        }
        super.refreshContent (e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // For example, a 200 by 80 px marker gives an offset of (-100, -80), so its bottom centre
        // lands on the point. An odd width is halved with integer division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
