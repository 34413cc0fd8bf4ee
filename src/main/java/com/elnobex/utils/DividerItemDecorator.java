/*
 * Puts a divider below each RecyclerView item except the last. getItemOffsets reserves the
 * drawable's intrinsic height under each item, and onDraw paints the drawable into that strip
 * across the list width. Both methods use the same last-item test, so no empty gap is left under
 * the final item.
 */
package com.elnobex.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private final Rect mBounds = new Rect();
    
    public DividerItemDecorator(Drawable divider) {
       mDivider=divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        int left = 0;
        int right = parent.getWidth();

        // With clipToPadding set, dividers span only the area inside the horizontal padding and
        // are clipped to the padded bounds. save and restore keep that clip from affecting later
        // drawing.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        }

        final int childCount = parent.getChildCount();
        // No divider after the last adapter item
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }

            parent.getDecoratedBoundsWithMargins(child, mBounds);

            // Adding translationY makes the divider follow an item while it moves. For example, a
            // decorated bottom of 100 with a 2-pixel divider and no translation draws from 98 to
            // 100.
            final int bottomDiff = Math.round(child.getTranslationY());
            final int bottom = mBounds.bottom + bottomDiff;
            final int top = bottom - mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean isLast = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        if (isLast) {
            outRect.setEmpty();
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }
}
