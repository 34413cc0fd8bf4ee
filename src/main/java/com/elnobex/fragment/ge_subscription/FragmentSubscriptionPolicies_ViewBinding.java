/*
 * Binds FragmentSubscriptionPolicies' RecyclerView from the inflated layout using ButterKnife and
 * clears it again on unbind.
 */
package com.elnobex.fragment.ge_subscription;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class FragmentSubscriptionPolicies_ViewBinding implements Unbinder {
  private FragmentSubscriptionPolicies target;

  @UiThread
  public FragmentSubscriptionPolicies_ViewBinding(FragmentSubscriptionPolicies target,
      View source) {
    this.target = target;

    // Throws if rvPolicies is missing from the layout or is not a RecyclerView.
    target.rvPolicies = Utils.findRequiredViewAsType(source, R.id.rvPolicies, "field 'rvPolicies'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentSubscriptionPolicies target = this.target;
    // unbind works only once; the second call finds target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPolicies = null;
  }
}
