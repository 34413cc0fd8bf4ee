/*
 * Paints a 2dp line below the text on every draw, in the current text colour, spanning the
 * horizontal extent of the first laid-out line.
 */
package com.elnobex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that draws a line under its text, in the text's colour, as wide as the text.
 */
public class UnderlinedTextView extends AppCompatTextView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnderlinedTextView(Context context) {
        this(context, null);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getLayout() == null || getText().length() == 0) {
            return;
        }
        linePaint.setColor(getCurrentTextColor());
        // Placing the stroke's centre half its width above the bottom padding keeps the whole line
        // inside the padded area.
        float y = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth() / 2;
        // Layout coordinates are relative to the text area, so the compound left padding (padding
        // plus any left drawable) is added.
        float left = getCompoundPaddingLeft() + getLayout().getLineLeft(0);
        float right = getCompoundPaddingLeft() + getLayout().getLineRight(0);
        canvas.drawLine(left, y, right, y, linePaint);
    }
}
