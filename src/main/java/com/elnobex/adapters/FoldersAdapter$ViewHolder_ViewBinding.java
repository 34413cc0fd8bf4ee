package com.elnobex.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

/**
 * Assigns the six row views used by FoldersAdapter.ViewHolder by id: name, description, add icon,
 * uploaded-by badge, dependent name and card. unbind clears all of them.
 */
public class FoldersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FoldersAdapter.ViewHolder target;

  @UiThread
  public FoldersAdapter$ViewHolder_ViewBinding(FoldersAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted field description if the view is missing or has
    // another type, so the row layout must contain every one of these ids.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.ivAdd, "field 'ivAdd'", ImageView.class);
    target.tvUploadedBy = Utils.findRequiredViewAsType(source, R.id.tvUploadedBy, "field 'tvUploadedBy'", TextView.class);
    target.tvDependentName = Utils.findRequiredViewAsType(source, R.id.tvDependentName, "field 'tvDependentName'", TextView.class);
    target.card_view = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'card_view'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoldersAdapter.ViewHolder target = this.target;
    // Bindings can be cleared once only: after the first call target is null, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvDesc = null;
    target.ivAdd = null;
    target.tvUploadedBy = null;
    target.tvDependentName = null;
    target.card_view = null;
  }
}
