/*
 * Binds the five view fields of a MemberClinicAndPanelListAdapter.ViewHolder from an item view and
 * later clears them. The constructor looks each view up by id and expected type inside the source
 * view, and unbind nulls the same five fields and drops the target, so unbind can succeed only
 * once per binding.
 */
package com.elnobex.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class MemberClinicAndPanelListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MemberClinicAndPanelListAdapter.ViewHolder target;

  public MemberClinicAndPanelListAdapter$ViewHolder_ViewBinding(
      MemberClinicAndPanelListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType throws when the id is missing from the
    // source view or the view has another type, and the quoted field name is used in that error
    // message.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardView'", RelativeLayout.class);
    target.favButton = Utils.findRequiredViewAsType(source, R.id.fav_button, "field 'favButton'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    MemberClinicAndPanelListAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.name = null;
    target.address = null;
    target.cardView = null;
    target.favButton = null;
  }
}
