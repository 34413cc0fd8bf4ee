/*
 * Sets the two TextView fields of an add-member row holder from its item view and clears them in
 * unbind. A second unbind throws because the stored target is already null.
 */
package com.elnobex.fragment.dependant;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SubscriptionMemberListAdapter$AddViewHolder_ViewBinding implements Unbinder {
  private SubscriptionMemberListAdapter.AddViewHolder target;

  @UiThread
  public SubscriptionMemberListAdapter$AddViewHolder_ViewBinding(
      SubscriptionMemberListAdapter.AddViewHolder target, View source) {
    this.target = target;

    // addTvUser is found under the tvUser id, the same id the member row binds, so each row layout
    // must have a TextView with that id.
    target.addTvUser = Utils.findRequiredViewAsType(source, R.id.tvUser, "field 'addTvUser'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionMemberListAdapter.AddViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addTvUser = null;
    target.tvPrice = null;
  }
}
