package com.elnobex.appointment.time;

import android.view.View;

/**
 * Told which entry an AnimatedTextCarouselViewPager has settled on: the carousel itself, the
 * entry's text and its position in the list the carousel was given.
 */
public interface AnimatedTextCarouselListener {
    void onTextSelected(View view, String text, int position);
}
