/*
 * Binds the fragment's view fields to views found by id in the given view, and sets them back to
 * null on unbind. The constructor uses findRequiredViewAsType, which fails when a view is missing
 * or of the wrong type and names the field in its message. unbind works once only: a second call
 * throws IllegalStateException, because target is null by then.
 */
package com.elnobex.document.device;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

/**
 * Keeps the fragment so that unbind can clear its fields.
 */
public class DeviceDetailsFragment_ViewBinding implements Unbinder {
    private DeviceDetailsFragment target;

    public DeviceDetailsFragment_ViewBinding(DeviceDetailsFragment target, View source) {
        this.target = target;

        target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tvDevice, "field 'tvDevice'", TextView.class);
        target.cvLinkAgain = Utils.findRequiredViewAsType(source, R.id.cvLinkAgain, "field 'cvLinkAgain'", CardView.class);
        target.tvDeviceAddedMsg = Utils.findRequiredViewAsType(source, R.id.tvDeviceAddedMsg, "field 'tvDeviceAddedMsg'", TextView.class);
        target.tvDeviceConnect = Utils.findRequiredViewAsType(source, R.id.tvDeviceConnect, "field 'tvDeviceConnect'", TextView.class);
        target.etDate = Utils.findRequiredViewAsType(source, R.id.etDate, "field 'etDate'", EditText.class);
        target.etSerialNo = Utils.findRequiredViewAsType(source, R.id.etSerialNo, "field 'etSerialNo'", EditText.class);
        target.etDeviceType = Utils.findRequiredViewAsType(source, R.id.etDeviceType, "field 'etDeviceType'", EditText.class);
        target.tvSubHeader = Utils.findRequiredViewAsType(source, R.id.tvSubHeader, "field 'tvSubHeader'", TextView.class);
        target.btnSync = Utils.findRequiredViewAsType(source, R.id.btnSync, "field 'btnSync'", Button.class);
        target.btnAddDeletedDevice = Utils.findRequiredViewAsType(source, R.id.btnAddDeletedDevice, "field 'btnAddDeletedDevice'", Button.class);
        target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
        target.rvDeviceList = Utils.findRequiredViewAsType(source, R.id.rvDeviceList, "field 'rvDeviceList'", RecyclerView.class);
        target.rvDeviceListConnect = Utils.findRequiredViewAsType(source, R.id.rvDeviceListConnect, "field 'rvDeviceListConnect'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Clearing target before the fields makes a repeated unbind fail fast instead of quietly
        // doing nothing.
        DeviceDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references lets the discarded view hierarchy be garbage collected
        // while the fragment instance itself lives on.
        target.tvDevice = null;
        target.cvLinkAgain = null;
        target.tvDeviceAddedMsg = null;
        target.tvDeviceConnect = null;
        target.etDate = null;
        target.etSerialNo = null;
        target.etDeviceType = null;
        target.tvSubHeader = null;
        target.btnSync = null;
        target.btnAddDeletedDevice = null;
        target.btnDelete = null;
        target.rvDeviceList = null;
        target.rvDeviceListConnect = null;
    }
}
