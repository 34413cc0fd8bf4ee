package com.elnobex.appointment.time;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of text entries (dates or time slots) that the user swipes through one at a time. The
 * list is held by reference, so callers may change it and call getAdapter().notifyDataSetChanged().
 * With a listener, every page the pager settles on is reported with its text and position.
 */
public class AnimatedTextCarouselViewPager extends ViewPager {

    private List<? extends CharSequence> items = new ArrayList<>();
    private AnimatedTextCarouselListener listener;

    public AnimatedTextCarouselViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    public AnimatedTextCarouselViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null && position < items.size()) {
                    listener.onTextSelected(AnimatedTextCarouselViewPager.this, String.valueOf(items.get(position)), position);
                }
            }
        });
    }

    /** Shows the entries without telling anyone of the selection. */
    public void setItems(List<? extends CharSequence> items) {
        setItemsWithListener(items, null);
    }

    /** Shows the entries and reports the page the pager settles on to listener. */
    public void setItemsWithListener(List<? extends CharSequence> items, AnimatedTextCarouselListener listener) {
        this.items = items != null ? items : new ArrayList<CharSequence>();
        this.listener = listener;
        if (getAdapter() == null) {
            setAdapter(new TextAdapter());
        } else {
            getAdapter().notifyDataSetChanged();
        }
    }

    private class TextAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView textView = new TextView(container.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setText(items.get(position));
            container.addView(textView);
            return textView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
