// Stand-in for com.willy.ratingbar.ScaleRatingBar (SimpleRatingBar library, not served by a
// registry): the star bar of BaseRatingBar, without the library's scale animation.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
