/*
 * Binds the three view fields of QuantityListAdapter.ViewHolder from a row view, and clears them
 * again when unbind is called.
 */
package com.elnobex.marketplace.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class QuantityListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuantityListAdapter.ViewHolder target;

  public QuantityListAdapter$ViewHolder_ViewBinding(QuantityListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and uses
    // the quoted field description in the error message.
    target.name = Utils.findRequiredViewAsType(source, R.id.tvQty, "field 'name'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.parentItem = Utils.findRequiredViewAsType(source, R.id.parent_item, "field 'parentItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuantityListAdapter.ViewHolder target = this.target;
    // A second call to unbind throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the holder's views are released
    // from this binding.
    this.target = null;

    target.name = null;
    target.separator = null;
    target.parentItem = null;
  }
}
