/*
 * Binds views found by id to fields of an AppointmentActivity, wires two click handlers, and
 * undoes both on unbind. The constructor looks up each required view in the source view, stores it
 * in the matching target field, and gives the back and cancel views listeners that call
 * closeScreen and closeProcess. Those two views are also kept here so unbind can detach their
 * listeners. unbind works once, and a second call throws.
 */
package com.elnobex.appointment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnobex.R;

public class AppointmentActivity_ViewBinding implements Unbinder {
  private AppointmentActivity target;

  private View backClickView;

  private View cancelClickView;

  @UiThread
  public AppointmentActivity_ViewBinding(AppointmentActivity target) {
    // With no source given, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppointmentActivity_ViewBinding(final AppointmentActivity target, View source) {
    this.target = target;

    View view;
    target.preferredProviderPlaceholder = Utils.findRequiredViewAsType(source, R.id.preferred_provider_placeholder, "field 'preferredProviderPlaceholder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'back' and method 'closeScreen'");
    target.back = Utils.castView(view, R.id.ll_back, "field 'back'", LinearLayout.class);
    // Kept so unbind can remove the listener even after the target's field is cleared.
    backClickView = view;
    // The anonymous listener captures the target, so it holds a reference to the activity until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeScreen(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cross, "field 'cancel' and method 'closeProcess'");
    target.cancel = Utils.castView(view, R.id.ll_cross, "field 'cancel'", LinearLayout.class);
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeProcess();
      }
    });
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchlayout, "field 'searchLayout'", RelativeLayout.class);
    target.programmeBubble = Utils.findRequiredViewAsType(source, R.id.programme_bubble, "field 'programmeBubble'", ConstraintLayout.class);
    target.closeBubble = Utils.findRequiredViewAsType(source, R.id.close_bubble, "field 'closeBubble'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above, before the click views
    // are nulled and dereferenced.
    this.target = null;

    target.preferredProviderPlaceholder = null;
    target.back = null;
    target.cancel = null;
    target.searchLayout = null;
    target.programmeBubble = null;
    target.closeBubble = null;

    // Removing listeners drops their captured reference to the target.
    backClickView.setOnClickListener(null);
    backClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
  }
}
