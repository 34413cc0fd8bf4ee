/*
 * Finds the fragment's eight required views in its inflated layout by id and assigns them to its
 * fields, then nulls them all on unbind. PointListFragment keeps the returned Unbinder and calls
 * unbind in onDestroyView, after which its network callbacks must check these fields for null.
 */
package com.elnobex.wallet.rewards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PointListFragment_ViewBinding implements Unbinder {
  private PointListFragment target;

  public PointListFragment_ViewBinding(PointListFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or of another
    // type, so the layout and the fields must match.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.textView8 = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'textView8'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.transaction_list, "field 'list'", RecyclerView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.browsing = Utils.findRequiredViewAsType(source, R.id.no_fav_button, "field 'browsing'", TextView.class);
    target.emptyDataHolder = Utils.findRequiredViewAsType(source, R.id.empty_data_holder, "field 'emptyDataHolder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PointListFragment target = this.target;
    // Clearing target first makes any second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.textView8 = null;
    target.list = null;
    target.swiperefresh = null;
    target.browsing = null;
    target.emptyDataHolder = null;
  }
}
