/*
 * Binds FragmentSubscriptionPlan's views using ButterKnife. The constructor looks up the
 * empty-state container and the plan list in the inflated layout and assigns the fragment's
 * package-private fields, and unbind clears them again.
 */
package com.elnobex.fragment.ge_subscription;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class FragmentSubscriptionPlan_ViewBinding implements Unbinder {
  private FragmentSubscriptionPlan target;

  @UiThread
  public FragmentSubscriptionPlan_ViewBinding(FragmentSubscriptionPlan target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.llNoPlans = Utils.findRequiredViewAsType(source, R.id.llNoPlans, "field 'llNoPlans'", LinearLayout.class);
    target.rvPlans = Utils.findRequiredViewAsType(source, R.id.rvPlans, "field 'rvPlans'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentSubscriptionPlan target = this.target;
    // A second unbind call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNoPlans = null;
    target.rvPlans = null;
  }
}
