/*
 * Assigns each view field of MedicalBenefitsFragment from the inflated layout when constructed and
 * sets them back to null in unbind, so the fragment holds no views once its view is gone. The
 * constructor and unbind are paired, and unbind may run once per binding.
 */
package com.elnobex.membership;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

/**
 * Binds every view field of the fragment. Each lookup is required, so a missing id or wrong view
 * type fails at bind time.
 */
public class MedicalBenefitsFragment_ViewBinding implements Unbinder {
    private MedicalBenefitsFragment target;

    @UiThread
    public MedicalBenefitsFragment_ViewBinding(MedicalBenefitsFragment target, View source) {
        // Kept so unbind can clear the fields of the same fragment later.
        this.target = target;

        // The quoted field description is used only in the error message when a lookup fails.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
        target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.cardView2 = Utils.findRequiredViewAsType(source, R.id.cardView2, "field 'cardView2'", CardView.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared first, so a second unbind throws instead of running twice.
        MedicalBenefitsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field lets the views be collected while the fragment lives on; any field
        // added to the constructor needs a matching line here.
        target.webView = null;
        target.ivCloseIcon = null;
        target.ivBackArrow = null;
        target.tvTitle = null;
        target.logo = null;
        target.name = null;
        target.address = null;
        target.cardView2 = null;
        target.cardView = null;
    }
}
