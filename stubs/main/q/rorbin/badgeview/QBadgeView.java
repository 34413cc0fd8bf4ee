// Stand-in for q.rorbin.badgeview.QBadgeView (BadgeView library, not served by a registry): a View
// that keeps the badge state and draws it over its target (through the target's overlay).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws the badge as a drawable in the bound target's own overlay, unlike the library's
 * QBadgeView, which wraps the target in a container view; the badge is added when a nonzero number
 * meets a bound target and removed when either goes away.
 */
public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable overlayDrawable = new BadgeDrawable();
    private int badgeNumber;
    private float offsetX;
    private float offsetY;
    private View target;
    private boolean shown;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        refresh();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1f;
        this.offsetX = offsetX * scale;
        this.offsetY = offsetY * scale;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        refresh();
        return this;
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (target != null && target != targetView) {
            target.getOverlay().remove(overlayDrawable);
            shown = false;
        }
        target = targetView;
        refresh();
        return this;
    }

    @Override
    public View getTargetView() {
        return target;
    }

    /** Shown while bound to a target with a number other than 0. */
    public boolean isBadgeShown() {
        return shown;
    }

    @Override
    public void hide(boolean animate) {
        badgeNumber = 0;
        refresh();
    }

    private void refresh() {
        boolean show = target != null && badgeNumber != 0;
        if (show && !shown) {
            target.getOverlay().add(overlayDrawable);
        } else if (!show && shown && target != null) {
            target.getOverlay().remove(overlayDrawable);
        }
        shown = show;
        if (target != null) {
            overlayDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
            target.invalidate();
        }
        invalidate();
    }

    private String label() {
        // A negative number is drawn as its digits here, for example "-3", unlike the library,
        // which shows a plain dot.
        return badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    /** Draws the badge at the top-right corner of a width x height area. */
    private void drawBadge(Canvas canvas, int width) {
        if (badgeNumber == 0) {
            return;
        }
        float radius = textPaint.getTextSize() * 0.9f;
        float cx = width - offsetX - radius;
        float cy = offsetY + radius;
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(label(), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBadge(canvas, getWidth());
    }

    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            if (target != null) {
                drawBadge(canvas, target.getWidth());
            }
        }

        @Override
        public void setAlpha(int alpha) {
            backgroundPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            backgroundPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
