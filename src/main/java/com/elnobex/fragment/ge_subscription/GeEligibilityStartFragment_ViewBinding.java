/*
 * Binds GeEligibilityStartFragment's views using ButterKnife. The constructor assigns the button
 * and both text views from the inflated layout, and unbind nulls them and drops the fragment
 * reference so a later call can detect the cleared state.
 */
package com.elnobex.fragment.ge_subscription;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class GeEligibilityStartFragment_ViewBinding implements Unbinder {
  private GeEligibilityStartFragment target;

  @UiThread
  public GeEligibilityStartFragment_ViewBinding(GeEligibilityStartFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong view type, and the error names the
    // quoted field.
    target.btnEligibility = Utils.findRequiredViewAsType(source, R.id.btnEligibility, "field 'btnEligibility'", Button.class);
    target.tvEligibilityNote = Utils.findRequiredViewAsType(source, R.id.tvEligibilityNote, "field 'tvEligibilityNote'", TextView.class);
    target.tvEligibilityLabel = Utils.findRequiredViewAsType(source, R.id.tvEligibilityLabel, "field 'tvEligibilityLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    GeEligibilityStartFragment target = this.target;
    // A second unbind throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEligibility = null;
    target.tvEligibilityNote = null;
    target.tvEligibilityLabel = null;
  }
}
