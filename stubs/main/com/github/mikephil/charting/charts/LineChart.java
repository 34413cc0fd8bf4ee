// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only
// the members the app calls, written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Draws each series of its LineData as a polyline scaled to the view, with a dot at each entry. */
public class LineChart extends Chart<LineData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
        if (data != null) {
            List<LineDataSet> sets = data.getDataSets();
            LegendEntry[] entries = new LegendEntry[sets.size()];
            for (int i = 0; i < sets.size(); i++) {
                entries[i] = new LegendEntry(sets.get(i).getLabel(), sets.get(i).getColor());
            }
            legend.setEntries(entries);
        } else {
            legend.setEntries(new LegendEntry[0]);
        }
        super.notifyDataSetChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The no-data text is drawn left-aligned at x 16 in grey at size 32, where the library
        // centres it in the view.
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(32f);
            canvas.drawText(getNoDataText(), 16f, getHeight() / 2f, paint);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float pad = 16f;
        float w = Math.max(1f, getWidth() - 2 * pad);
        float h = Math.max(1f, getHeight() - 2 * pad);
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;
        paint.setStrokeWidth(4f);
        // Draws only the polylines and dots, scaled to the shared minimum and maximum of all sets;
        // the library's axes, grid and value labels are not drawn.
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            float lastX = 0, lastY = 0;
            List<Entry> values = set.getValues();
            for (int i = 0; i < values.size(); i++) {
                float px = pad + (values.get(i).getX() - minX) / spanX * w;
                float py = pad + h - (values.get(i).getY() - minY) / spanY * h;
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, px, py, paint);
                }
                canvas.drawCircle(px, py, 6f, paint);
                lastX = px;
                lastY = py;
            }
        }
    }
}
