package com.elnobex.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

/**
 * Looks up the four views that FamilyDependantsAdapter.ViewHolder needs in the row and assigns
 * them: the name text, the separator view and the two cards. unbind nulls them again, so the
 * holder no longer holds the views.
 */
public class FamilyDependantsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FamilyDependantsAdapter.ViewHolder target;

  @UiThread
  public FamilyDependantsAdapter$ViewHolder_ViewBinding(FamilyDependantsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is absent or the view has
    // another type.
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.cvInsurance = Utils.findRequiredViewAsType(source, R.id.cvInsurance, "field 'cvInsurance'", CardView.class);
    target.cvChild = Utils.findRequiredViewAsType(source, R.id.cvChild, "field 'cvChild'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyDependantsAdapter.ViewHolder target = this.target;
    // target is nulled before the fields, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.view = null;
    target.cvInsurance = null;
    target.cvChild = null;
  }
}
