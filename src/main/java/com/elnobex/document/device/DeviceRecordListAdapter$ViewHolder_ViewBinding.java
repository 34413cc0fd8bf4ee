/*
 * Looks up the four row views of a record list item by id inside the inflated row, checks each
 * one's type and stores it on the holder's fields. unbind later clears those fields, and it can
 * run only once per binding.
 */
package com.elnobex.document.device;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class DeviceRecordListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceRecordListAdapter.ViewHolder target;

  @UiThread
  public DeviceRecordListAdapter$ViewHolder_ViewBinding(DeviceRecordListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view has
    // another type. A layout change therefore fails when the row is created, not on first use.
    // Field names and ids differ here: tvDate comes from R.id.tvDesc.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDate'", TextView.class);
    target.tvOmronMsg = Utils.findRequiredViewAsType(source, R.id.tvDependentName, "field 'tvOmronMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceRecordListAdapter.ViewHolder target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call throws instead
    // of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.cardView = null;
    target.tvDate = null;
    target.tvOmronMsg = null;
  }
}
