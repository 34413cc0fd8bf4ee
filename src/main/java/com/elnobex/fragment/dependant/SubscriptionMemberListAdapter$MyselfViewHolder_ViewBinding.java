/*
 * Sets the text and image fields of a member row holder from its item view and nulls them in
 * unbind. A missing or mistyped view throws at bind time, and a second unbind throws because the
 * target is already cleared.
 */
package com.elnobex.fragment.dependant;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SubscriptionMemberListAdapter$MyselfViewHolder_ViewBinding implements Unbinder {
  private SubscriptionMemberListAdapter.MyselfViewHolder target;

  @UiThread
  public SubscriptionMemberListAdapter$MyselfViewHolder_ViewBinding(
      SubscriptionMemberListAdapter.MyselfViewHolder target, View source) {
    this.target = target;

    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tvUser, "field 'tvUser'", TextView.class);
    // The view with this id must be an ImageView or a subclass of it, or binding fails with a
    // message naming field 'image'.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionMemberListAdapter.MyselfViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUser = null;
    target.image = null;
  }
}
