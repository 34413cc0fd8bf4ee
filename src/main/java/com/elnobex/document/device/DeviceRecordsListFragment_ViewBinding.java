/*
 * Finds the fragment's label, subheader and record list views by id in its inflated layout, checks
 * their types and assigns them to the fragment's fields. unbind clears them once when the view is
 * destroyed.
 */
package com.elnobex.document.device;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class DeviceRecordsListFragment_ViewBinding implements Unbinder {
  private DeviceRecordsListFragment target;

  @UiThread
  public DeviceRecordsListFragment_ViewBinding(DeviceRecordsListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so none of these
    // fields is ever left null after binding.
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tvDeviceLabel, "field 'tvDevice'", TextView.class);
    target.tvSubHeader = Utils.findRequiredViewAsType(source, R.id.tvSubHeader, "field 'tvSubHeader'", TextView.class);
    target.rvRecords = Utils.findRequiredViewAsType(source, R.id.rvRecords, "field 'rvRecords'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceRecordsListFragment target = this.target;
    // target was set to null on the first call, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDevice = null;
    target.tvSubHeader = null;
    target.rvRecords = null;
  }
}
