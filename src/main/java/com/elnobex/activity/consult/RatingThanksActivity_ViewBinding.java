/*
 * Binds RatingThanksActivity's tvNote and tvHeader to their views by ID, requiring each view to
 * exist and be an AppCompatTextView, and clears both fields again on unbind.
 */
package com.elnobex.activity.consult;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class RatingThanksActivity_ViewBinding implements Unbinder {
    private RatingThanksActivity target;

    @UiThread
    public RatingThanksActivity_ViewBinding(RatingThanksActivity target) {
        // Without an explicit root, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RatingThanksActivity_ViewBinding(RatingThanksActivity target, View source) {
        this.target = target;

        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", AppCompatTextView.class);
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RatingThanksActivity target = this.target;
        // Only one unbind is allowed; target is nulled here, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNote = null;
        target.tvHeader = null;
    }
}
