/*
 * Binds the five view fields of a CategoryItemViewHolder from its row view, and clears them again.
 * Each required id must exist in the row layout with the stated view class, or construction throws
 * an exception naming the field.
 */
package com.elnobex.membership;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class MSCategoryItemAdapter$CategoryItemViewHolder_ViewBinding implements Unbinder {
  private MSCategoryItemAdapter.CategoryItemViewHolder target;

  public MSCategoryItemAdapter$CategoryItemViewHolder_ViewBinding(MSCategoryItemAdapter.CategoryItemViewHolder target,
      View source) {
    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardView'", RelativeLayout.class);
    target.favButton = Utils.findRequiredViewAsType(source, R.id.fav_button, "field 'favButton'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    MSCategoryItemAdapter.CategoryItemViewHolder target = this.target;
    // unbind may run only once per binding; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.name = null;
    target.address = null;
    target.cardView = null;
    target.favButton = null;
  }
}
