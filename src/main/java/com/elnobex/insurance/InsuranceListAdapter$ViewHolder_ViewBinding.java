/*
 * Fills and clears the view fields of InsuranceListAdapter.ViewHolder for ButterKnife. The
 * constructor looks up each required view by id in the item view and casts it to the field's type.
 * unbind nulls those same fields so the holder stops referencing the views.
 */
package com.elnobex.insurance;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class InsuranceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InsuranceListAdapter.ViewHolder target;

  public InsuranceListAdapter$ViewHolder_ViewBinding(InsuranceListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field when the id is absent or the view
    // has another type. The layout ids and the field types must therefore stay in step.
    target.logoAct = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoAct'", SimpleDraweeView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.favButton = Utils.findRequiredViewAsType(source, R.id.fav_button, "field 'favButton'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", ConstraintLayout.class);
    target.insProfile = Utils.findRequiredViewAsType(source, R.id.ins_profile, "field 'insProfile'", WebView.class);
    target.expandViewHolder = Utils.findRequiredViewAsType(source, R.id.detail_card, "field 'expandViewHolder'", LinearLayout.class);
    target.insProfileTv = Utils.findRequiredViewAsType(source, R.id.ins_profile_tv, "field 'insProfileTv'", TextView.class);
  }

  @Override
  public void unbind() {
    InsuranceListAdapter.ViewHolder target = this.target;
    // Once target is null, a second unbind is rejected instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoAct = null;
    target.title = null;
    target.favButton = null;
    target.card = null;
    target.insProfile = null;
    target.expandViewHolder = null;
    target.insProfileTv = null;
  }
}
