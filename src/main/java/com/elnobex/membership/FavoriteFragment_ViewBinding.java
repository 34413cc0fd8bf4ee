/*
 * Fills FavoriteFragment's @BindView fields with views from the inflated layout and clears them
 * again; ButterKnife.bind in onCreateView returns an instance of it as the fragment's Unbinder.
 */
package com.elnobex.membership;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  /**
   * Looks up each view by id and casts it to the field's type; a missing id or wrong type makes
   * findRequiredViewAsType throw with the field named in the message.
   */
  public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.favContainer = Utils.findRequiredViewAsType(source, R.id.fav_container, "field 'favContainer'", LinearLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.categoryList = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'categoryList'", RecyclerView.class);
    target.emptyDataHolder = Utils.findRequiredViewAsType(source, R.id.empty_data_holder, "field 'emptyDataHolder'", LinearLayout.class);
    target.noFavButton = Utils.findRequiredViewAsType(source, R.id.no_fav_button, "field 'noFavButton'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FavoriteFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views after onDestroyView; the fragment's callbacks
    // null-check these fields for that reason.
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.favContainer = null;
    target.cardView = null;
    target.categoryList = null;
    target.emptyDataHolder = null;
    target.noFavButton = null;
    target.ivCloseIcon = null;
    target.swiperefresh = null;
  }
}
