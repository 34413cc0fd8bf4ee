// Stand-in for com.willy.ratingbar.BaseRatingBar (SimpleRatingBar library, not served by a
// registry): a star rating View written for this project with the members the app calls.
package com.willy.ratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws numStars stars (5) and fills the first {@code rating} of them. A touch at a star sets the
 * rating to that star's number and tells the listener.
 */
public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int numStars = 5;
    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    /**
     * The attributes are passed only to View, so XML settings such as the star count or rating are
     * ignored in this stub, unlike the SimpleRatingBar library, which reads its own attributes.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
        emptyPaint.setColor(Color.LTGRAY);
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    /** Sets the rating (clamped to 0..numStars) and tells the listener when it changed. */
    public void setRating(float rating) {
        float clamped = Math.max(0, Math.min(numStars, rating));
        if (clamped == this.rating) {
            return;
        }
        this.rating = clamped;
        invalidate();
        if (listener != null) {
            listener.onRatingChange(this, clamped);
        }
    }

    public int getNumStars() {
        return numStars;
    }

    public void setNumStars(int numStars) {
        this.numStars = Math.max(1, numStars);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = Math.round(36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(starSize * numStars, widthMeasureSpec),
                resolveSize(starSize, heightMeasureSpec));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        // Sets whole stars only, when the finger lifts; the library follows the finger while it
        // moves and can step by fractions of a star.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float starWidth = getWidth() / (float) numStars;
            setRating((float) Math.ceil(Math.max(event.getX(), 1f) / starWidth));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) numStars;
        float radius = Math.min(cell, getHeight()) / 2f * 0.9f;
        for (int i = 0; i < numStars; i++) {
            buildStar(cell * i + cell / 2f, getHeight() / 2f, radius);
            canvas.drawPath(star, i < Math.round(rating) ? filledPaint : emptyPaint);
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        star.reset();
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }
}
