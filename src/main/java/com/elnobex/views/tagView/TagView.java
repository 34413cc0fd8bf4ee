/*
 * Keeps a list of Tag models and one chip view per tag in the same order, so a list index is also
 * a child index; addTag, remove and removeAll change both together. Each chip is a rounded
 * LinearLayout built from its tag when the tag is added, so later changes to the Tag object don't
 * update its chip. Measuring and layout make the same flow-wrapping walk over the visible
 * children, with 6dp of spacing between chips and between rows.
 */
package com.elnobex.views.tagView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnobex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays its tags out left to right, wrapping to a new row when one is full. A tap on a tag is
 * reported to the click listener, a tap on a deletable tag's "×" to the delete listener; neither
 * changes the tags, the caller adds and removes them.
 */
public class TagView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(Tag tag, int position);
    }

    public interface OnTagDeleteListener {
        void onTagDeleted(TagView tagView, Tag tag, int position);
    }

    private final List<Tag> tags = new ArrayList<>();
    private final int spacing;
    private OnTagClickListener clickListener;
    private OnTagDeleteListener deleteListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = dp(6);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        clickListener = listener;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        deleteListener = listener;
    }

    /** The tags in display order (a read-only view that follows later changes). */
    public List<Tag> getTags() {
        return Collections.unmodifiableList(tags);
    }

    public void addTag(Tag tag) {
        tags.add(tag);
        addView(createTagView(tag));
    }

    /** Removes the tag at position; an index out of range is ignored. */
    public void remove(int position) {
        if (position < 0 || position >= tags.size()) {
            return;
        }
        tags.remove(position);
        removeViewAt(position);
    }

    public void removeAll() {
        tags.clear();
        removeAllViews();
    }

    private View createTagView(final Tag tag) {
        Context context = getContext();
        int accent = ContextCompat.getColor(context, R.color.tag_accent);
        LinearLayout chip = new LinearLayout(context);
        chip.setOrientation(LinearLayout.HORIZONTAL);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        chip.setPadding(dp(12), dp(6), dp(12), dp(6));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(16));
        background.setStroke(dp(1), accent);
        // Outlined tags get a white fill and accent text, filled tags an accent fill and white
        // text; both get a 1dp accent border and 16dp corners.
        background.setColor(tag.isOutlined() ? Color.WHITE : accent);
        chip.setBackground(background);
        int textColor = tag.isOutlined() ? accent : Color.WHITE;

        TextView text = new TextView(context);
        text.setText(tag.getText());
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chip.addView(text);
        chip.setOnClickListener(v -> {
            if (clickListener != null) {
                // The position is looked up at tap time with indexOfChild, so it stays correct
                // after earlier tags are removed.
                clickListener.onTagClick(tag, indexOfChild(v));
            }
        });

        if (tag.isDeletable()) {
            TextView delete = new TextView(context);
            delete.setText("\u00D7");
            delete.setTextColor(textColor);
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            delete.setPadding(dp(8), 0, 0, 0);
            delete.setContentDescription(context.getString(R.string.tag_delete));
            delete.setOnClickListener(v -> {
                if (deleteListener != null) {
                    // Passes the chip's index, not the index of v, because the × view is a child
                    // of the chip. The listener has to call remove itself for the tag to go.
                    deleteListener.onTagDeleted(TagView.this, tag, indexOfChild(chip));
                }
            });
            chip.addView(delete);
        }
        return chip;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width no row is ever full, so every tag stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each chip is measured to at most the available width (never negative), so a chip
            // wider than a row is limited to the row width.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A chip wraps only when its row already holds one (x > 0), so an oversized chip still
            // sits alone on its row. Example: with width 300, three 120px chips and spacing 6, x
            // goes 0, 126, 252; the third chip needs 252+120=372>300, so it starts row two.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            // x carries a trailing spacing after each chip, so that spacing is subtracted again
            // when widest is computed.
            x += w + spacing;
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, h);
        }
        // The last row's height is added here, because the loop adds a row's height only when it
        // wraps.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = widest + getPaddingLeft() + getPaddingRight();
        // resolveSize uses the exact size under EXACTLY and caps the wanted size under AT_MOST.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats onMeasure's wrap test in view coordinates, offset by the left padding, so chips
        // land on the rows that were measured; maxRight is the right edge less the right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // Each row's chips align to its top; shorter chips are not centred vertically.
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
