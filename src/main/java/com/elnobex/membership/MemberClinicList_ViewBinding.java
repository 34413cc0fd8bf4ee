/*
 * Binds fourteen views to fields of a MemberClinicList and clears them again on unbind. The
 * constructor looks up each view by resource id in an already inflated hierarchy and writes it
 * straight into the target's fields, which must therefore be visible to this class. unbind may run
 * only once per binding, because a second call finds the target already cleared and throws.
 */
package com.elnobex.membership;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class MemberClinicList_ViewBinding  implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind, so after unbinding this object no longer
     * references the screen.
     */
    private MemberClinicList target;

    /**
     * Utils.findRequiredViewAsType fails when an id is missing from source or the view is not of
     * the given class. The quoted field name is only used in that failure message, so each id,
     * field and type must match the layout.
     */
    public MemberClinicList_ViewBinding(MemberClinicList target, View source) {
        this.target = target;
        target.ivBackArrow         = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'",ImageView.class);
        target.tvTitle             = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",TextView.class);
        target.edtMpSearch         = Utils.findRequiredViewAsType(source, R.id.edt_mp_search, "field 'edtMpSearch'",EditText.class);
        target.cardView            = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'",CardView.class);
        target.ivSearchCancel      = Utils.findRequiredViewAsType(source, R.id.iv_search_cancel, "field 'ivSearchCancel'",ImageView.class);
        target.ivCloseIcon         = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'",ImageView.class);
        target.list                = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'",RecyclerView.class);
        target.swiperefresh        = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'",SwipeRefreshLayout.class);
        target.btnShowAll          = Utils.findRequiredViewAsType(source, R.id.btnShowAll, "field 'btnShowAll'",Button.class);
        target.btnShowNearby       = Utils.findRequiredViewAsType(source, R.id.btnShowNearby, "field 'btnShowNearby'",Button.class);
        target.btnShowMap          = Utils.findRequiredViewAsType(source, R.id.btnShowMap, "field 'btnShowMap'",Button.class);
        target.lytSearch           = Utils.findRequiredViewAsType(source, R.id.lyt_search, "field 'lytSearch'",LinearLayout.class);
        target.imgSearchFail       = Utils.findRequiredViewAsType(source, R.id.img_search_fail, "field 'imgSearchFail'",ImageView.class);
        target.tvEmptySearch       = Utils.findRequiredViewAsType(source, R.id.tv_empty_search, "field 'tvEmptySearch'",TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied into a local before the field is cleared, so the view fields below
        // can still be reset through it.
        MemberClinicList target = this.target;
        // A repeated unbind throws instead of passing silently, so each binding is released
        // exactly once.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.ivBackArrow      = null;
        target.tvTitle          = null;
        target.edtMpSearch      = null;
        target.cardView         = null;
        target.ivSearchCancel   = null;
        target.ivCloseIcon      = null;
        target.list             = null;
        target.swiperefresh     = null;
        target.btnShowAll       = null;
        target.btnShowNearby    = null;
        target.btnShowMap       = null;
        target.lytSearch        = null;
        target.imgSearchFail    = null;
        target.tvEmptySearch    = null;
    }
}
