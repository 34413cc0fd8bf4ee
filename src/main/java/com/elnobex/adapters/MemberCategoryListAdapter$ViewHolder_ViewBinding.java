/*
 * Fills the logo, title and card fields of a MemberCategoryListAdapter.ViewHolder from its row
 * view, and clears them again on unbind.
 */
package com.elnobex.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class MemberCategoryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MemberCategoryListAdapter.ViewHolder target;

  public MemberCategoryListAdapter$ViewHolder_ViewBinding(MemberCategoryListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the view is missing or of another type, and the
    // quoted field name appears in that error.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", SimpleDraweeView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.cvGrid = Utils.findRequiredViewAsType(source, R.id.cv_grid, "field 'cvGrid'", CardView.class);
  }

  @Override
  public void unbind() {
    MemberCategoryListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.title = null;
    target.cvGrid = null;
  }
}
