/*
 * Binds the two views of a permission tile to PermissionListAdapter.ViewHolder and clears them
 * again. It works like the other binding classes: the constructor looks up each view by id, and
 * unbind() nulls the fields, throwing on a second call.
 */
package com.elnobex.membership;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class PermissionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PermissionListAdapter.ViewHolder target;

  public PermissionListAdapter$ViewHolder_ViewBinding(PermissionListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tView = Utils.findRequiredViewAsType(source, R.id.t_view, "field 'tView'", TextView.class);
    target.iView = Utils.findRequiredViewAsType(source, R.id.i_view, "field 'iView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PermissionListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind() hits the null check and throws.
    this.target = null;

    target.tView = null;
    target.iView = null;
  }
}
