/*
 * Fills a HeaderViewHolder's title and view-all text views from the inflated header row, and
 * clears both fields on unbind.
 */
package com.elnobex.wallet.rewards;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class CatalogueRewardsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private CatalogueRewardsAdapter.HeaderViewHolder target;

  @UiThread
  public CatalogueRewardsAdapter$HeaderViewHolder_ViewBinding(
      CatalogueRewardsAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Both views must exist in the row as TextViews, or the lookup throws.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.viewAll = Utils.findRequiredViewAsType(source, R.id.view_all, "field 'viewAll'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogueRewardsAdapter.HeaderViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.viewAll = null;
  }
}
