/*
 * Fills the @BindView fields of RewardsListFragment from an inflated view and clears them again.
 * The constructor looks up each id in source and checks the view's type through ButterKnife's
 * Utils. unbind nulls every field and forgets the target, so a second unbind throws
 * IllegalStateException.
 */
package com.elnobex.wallet.rewards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class RewardsListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; it marks that the bindings are still active.
   */
  private RewardsListFragment target;

  @UiThread
  public RewardsListFragment_ViewBinding(RewardsListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or its view has another
    // class, naming the quoted field in the message.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.browsing = Utils.findRequiredViewAsType(source, R.id.no_fav_button, "field 'browsing'", TextView.class);
    target.emptyDataHolder = Utils.findRequiredViewAsType(source, R.id.empty_data_holder, "field 'emptyDataHolder'", LinearLayout.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RewardsListFragment target = this.target;
    // A second call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.list = null;
    target.browsing = null;
    target.emptyDataHolder = null;
    target.swiperefresh = null;
  }
}
