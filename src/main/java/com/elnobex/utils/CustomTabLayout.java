/*
 * Widens and switches the mode of a Material tab strip on every measure pass. With up to three
 * tabs, they split the screen width and stay fixed. With more, each is sized so about three fit
 * and the strip scrolls.
 */
package com.elnobex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.R;
import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first child is taken to be the strip holding one view per tab.
        final ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        final int tabCount = tabStrip.getChildCount();
        if (tabCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Example: a 1080 px wide screen with 3 tabs gives each tab a minimum of 360 px.
        if (tabCount <= 3) {
            int tabMinWidth = getContext()
                    .getResources()
                    .getDisplayMetrics()
                    .widthPixels / tabCount;
            for (int i = 0; i < tabCount; i++) {
                View child = tabStrip.getChildAt(i);
                child.setMinimumWidth(tabMinWidth);
            }

            setTabMode(TabLayout.MODE_FIXED);

        } else {

            // Example: with 1080 px width and a _25sdp of 60 px, each tab gets (1080 - 60) / 3 =
            // 340 px, so part of a fourth tab shows.
            int tabMinWidth = (getContext()
                    .getResources()
                    .getDisplayMetrics()
                    .widthPixels - getContext()
                    .getResources()
                    .getDimensionPixelSize(R.dimen._25sdp)
            ) / 3;
            for (int i = 0; i < tabCount; i++) {
                View child = tabStrip.getChildAt(i);
                child.setMinimumWidth(tabMinWidth);
            }

            setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // The measure runs after the widths and mode are set, so this pass uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
