/*
 * Wires PreferredProviderActivity's annotated views and click handlers. The constructor finds each
 * required view under the source view, assigns it to the activity's field, and attaches debouncing
 * click listeners that call closeScreen and closeProcess. unbind undoes this once, clearing the
 * fields and listeners, and a second call throws.
 */
package com.elnobex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PreferredProviderActivity_ViewBinding implements Unbinder {
    private PreferredProviderActivity target;
    /**
     * The two clickable views are kept so that unbind can remove their listeners.
     */
    private View view7f0a0409;
    private View view7f0a0416;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be
     * set.
     */
    public PreferredProviderActivity_ViewBinding(PreferredProviderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredView fails with an error naming the field and method in the description string
     * if the id is missing from the layout.
     */
    public PreferredProviderActivity_ViewBinding(final PreferredProviderActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.ll_back, "field 'back' and method 'closeScreen'");
        target.back = Utils.castView(view, R.id.ll_back, "field 'back'", LinearLayout.class);
        this.view7f0a0409 = view;
        // The debouncing listener turns rapid repeated taps into a single call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.closeScreen(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.ll_cross, "field 'cancel' and method 'closeProcess'");
        target.cancel = Utils.castView(view2, R.id.ll_cross, "field 'cancel'", LinearLayout.class);
        this.view7f0a0416 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.closeProcess();
            }
        });
        target.programmeBubble = Utils.findRequiredViewAsType(source, R.id.programme_bubble, "field 'programmeBubble'", ConstraintLayout.class);
        target.closeBubble = Utils.findRequiredViewAsType(source, R.id.close_bubble, "field 'closeBubble'", ImageView.class);
    }

    /**
     * target is nulled first, so any later call reaches the IllegalStateException.
     */
    public void unbind() {
        PreferredProviderActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.back = null;
            target.cancel = null;
            target.programmeBubble = null;
            target.closeBubble = null;
            this.view7f0a0409.setOnClickListener(null);
            this.view7f0a0409 = null;
            this.view7f0a0416.setOnClickListener(null);
            this.view7f0a0416 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
