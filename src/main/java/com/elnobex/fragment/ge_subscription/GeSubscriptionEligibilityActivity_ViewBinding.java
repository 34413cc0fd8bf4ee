/*
 * Binds the four views that GeSubscriptionEligibilityActivity uses to its fields by resource id
 * with ButterKnife, and clears them again on unbind.
 */
package com.elnobex.fragment.ge_subscription;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.google.android.material.tabs.TabLayout;

public class GeSubscriptionEligibilityActivity_ViewBinding implements Unbinder {
  private GeSubscriptionEligibilityActivity target;

  /**
   * Uses the window's decor view as the root when looking up the ids.
   */
  public GeSubscriptionEligibilityActivity_ViewBinding(
      GeSubscriptionEligibilityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GeSubscriptionEligibilityActivity_ViewBinding(GeSubscriptionEligibilityActivity target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws during binding
    // instead of leaving the field null.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    GeSubscriptionEligibilityActivity target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.ivCloseIcon = null;
    target.tabs = null;
    target.pager = null;
  }
}
