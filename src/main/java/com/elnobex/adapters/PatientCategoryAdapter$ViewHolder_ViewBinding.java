/*
 * Fills the four view fields of a PatientCategoryAdapter.ViewHolder from its row layout and clears
 * them on unbind; ButterKnife.bind in that holder's constructor leads here.
 */
package com.elnobex.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PatientCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PatientCategoryAdapter.ViewHolder target;

  public PatientCategoryAdapter$ViewHolder_ViewBinding(PatientCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another class, so a
    // layout missing any of these ids fails when the holder is built.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.ivAdd, "field 'ivAdd'", ImageView.class);
    target.card_view = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'card_view'", CardView.class);
  }

  @Override
  public void unbind() {
    PatientCategoryAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of passing quietly; the reference is dropped before the
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvDesc = null;
    target.ivAdd = null;
    target.card_view = null;
  }
}
