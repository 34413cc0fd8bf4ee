/*
 * Looks up the eight view fields of a PickupListAdapter.ViewHolder in its row layout and nulls
 * them on unbind, serving ButterKnife.bind in that holder.
 */
package com.elnobex.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PickupListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PickupListAdapter.ViewHolder target;

  public PickupListAdapter$ViewHolder_ViewBinding(PickupListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup throws when its id is missing from source or the view has another class.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    // Field and id names differ here: cardView comes from R.id.card as a RelativeLayout, and
    // openingHours below comes from R.id.tvOpeningHours.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardView'", RelativeLayout.class);
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btnSelect, "field 'btnSelect'", Button.class);
    target.lyt_detail = Utils.findRequiredViewAsType(source, R.id.lyt_detail, "field 'lyt_detail'", LinearLayout.class);
    target.longAddress = Utils.findRequiredViewAsType(source, R.id.longAddress, "field 'longAddress'", TextView.class);
    target.openingHours = Utils.findRequiredViewAsType(source, R.id.tvOpeningHours, "field 'openingHours'", TextView.class);
  }

  @Override
  public void unbind() {
    PickupListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws; the first call drops the holder reference before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.name = null;
    target.address = null;
    target.cardView = null;
    target.btnSelect = null;
    target.lyt_detail = null;
    target.longAddress = null;
    target.openingHours = null;
  }
}
