/*
 * Connects the view fields of PickupLocationList to the views with the matching ids inside the
 * inflated root, and clears them again later. The constructor fills every field at once, and
 * unbind nulls the same fields, so a fragment's views are reachable only between binding and
 * unbinding.
 */
package com.elnobex.fragment.selfcollect;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PickupLocationList_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound. It is set to null on the first unbind, and this is how a
   * second unbind is detected.
   */
  private PickupLocationList target;

  public PickupLocationList_ViewBinding(PickupLocationList target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source and the view to have the declared type.
    // Otherwise ButterKnife fails, and the quoted field name identifies which binding broke.
    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.edtMpSearch = Utils.findRequiredViewAsType(source, R.id.edt_mp_search, "field 'edtMpSearch'", EditText.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.ivSearchCancel = Utils.findRequiredViewAsType(source, R.id.iv_search_cancel, "field 'ivSearchCancel'", ImageView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.btnShowAll = Utils.findRequiredViewAsType(source, R.id.btnShowAll, "field 'btnShowAll'", Button.class);
    target.btnShowNearby = Utils.findRequiredViewAsType(source, R.id.btnShowNearby, "field 'btnShowNearby'", Button.class);
    target.btnShowMap = Utils.findRequiredViewAsType(source, R.id.btnShowMap, "field 'btnShowMap'", Button.class);
    target.lytSearch = Utils.findRequiredViewAsType(source, R.id.lyt_search, "field 'lytSearch'", LinearLayout.class);
    target.imgSearchFail = Utils.findRequiredViewAsType(source, R.id.img_search_fail, "field 'imgSearchFail'", ImageView.class);
    target.tvEmptySearch = Utils.findRequiredViewAsType(source, R.id.tv_empty_search, "field 'tvEmptySearch'", TextView.class);
  }

  @Override
  public void unbind() {
    PickupLocationList target = this.target;
    // Unbinding twice is an error. After the first call target is null, so a repeated unbind
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackArrow = null;
    target.tvTitle = null;
    target.edtMpSearch = null;
    target.cardView = null;
    target.ivSearchCancel = null;
    target.ivCloseIcon = null;
    target.list = null;
    target.swiperefresh = null;
    target.btnShowAll = null;
    target.btnShowNearby = null;
    target.btnShowMap = null;
    target.lytSearch = null;
    target.imgSearchFail = null;
    target.tvEmptySearch = null;
  }
}
