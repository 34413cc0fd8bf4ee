/*
 * Fills the fragment's annotated view fields from its inflated layout and clears them again on
 * unbind. The constructor looks up each view by resource id and expected type. unbind nulls every
 * field and forgets the target.
 */
package com.elnobex.membership;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class ClinicPartnerFragment_ViewBinding implements Unbinder {
    private ClinicPartnerFragment target;

    @UiThread
    public ClinicPartnerFragment_ViewBinding(ClinicPartnerFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if no view has that id or its type differs; the quoted text
        // names the field in that error message.
        target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.edtMpSearch = Utils.findRequiredViewAsType(source, R.id.edt_mp_search, "field 'edtMpSearch'", EditText.class);
        target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
        target.categoryList = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'categoryList'", RecyclerView.class);
        target.favContainer = Utils.findRequiredViewAsType(source, R.id.fav_container, "field 'favContainer'", LinearLayout.class);
        target.favButton = Utils.findRequiredViewAsType(source, R.id.fav_button, "field 'favButton'", TextView.class);
        target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
        target.ivSearchCancel = Utils.findRequiredViewAsType(source, R.id.iv_search_cancel, "field 'ivSearchCancel'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClinicPartnerFragment target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, code still holding the fragment once its view is gone can detect that
        // through null checks on these fields.
        target.ivBackArrow = null;
        target.tvTitle = null;
        target.edtMpSearch = null;
        target.ivCloseIcon = null;
        target.categoryList = null;
        target.favContainer = null;
        target.favButton = null;
        target.swiperefresh = null;
        target.ivSearchCancel = null;
    }
}
