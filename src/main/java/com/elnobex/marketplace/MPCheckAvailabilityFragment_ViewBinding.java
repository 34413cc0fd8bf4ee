/*
 * Binds MPCheckAvailabilityFragment's view fields to views found by id in the inflated layout, and
 * clears them again. The constructor resolves each field with Utils.findRequiredView or
 * findRequiredViewAsType, which fail when an id is missing or a view has the wrong type. unbind
 * nulls every field and the stored target.
 */
package com.elnobex.marketplace;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class MPCheckAvailabilityFragment_ViewBinding implements Unbinder {
    private MPCheckAvailabilityFragment target;

    public MPCheckAvailabilityFragment_ViewBinding(MPCheckAvailabilityFragment target, View source) {
        this.target = target;

        target.mainContainer = Utils.findRequiredView(source, R.id.mainContainer, "field 'mainContainer'");
        target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
        target.postalEt = Utils.findRequiredViewAsType(source, R.id.postal_et, "field 'postalEt'", EditText.class);
        target.dobEt = Utils.findRequiredViewAsType(source, R.id.dob_et, "field 'dobEt'", TextView.class);
        target.btnCheckAvailability = Utils.findRequiredViewAsType(source, R.id.btnCheckAvailability, "field 'btnCheckAvailability'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
        MPCheckAvailabilityFragment target = this.target;
        // The stored target doubles as the bound flag: null means unbind has already run, so a
        // repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainContainer = null;
        target.ivBackArrow = null;
        target.tvTitle = null;
        target.ivCloseIcon = null;
        target.postalEt = null;
        target.dobEt = null;
        target.btnCheckAvailability = null;
    }
}
