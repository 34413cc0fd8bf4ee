/*
 * Connects the @BindView fields of MembershipAdeptHome to the views of its inflated layout, and
 * clears them again on unbind. ButterKnife.bind(this, view) in the fragment finds this class by
 * its name and calls the constructor with the fragment and the inflated root. The constructor
 * fills twenty-six fields, and unbind clears the same fields; it may run only once, since a second
 * call finds no target and throws.
 */
package com.elnobex.membership;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class MembershipAdeptHome_ViewBinding implements Unbinder {

    /**
     * Holds the fragment only between construction and unbind, so nothing here keeps it reachable
     * afterwards.
     */
    private MembershipAdeptHome target;

    /**
     * Each lookup fails when the id is missing from source or the view has a different class.
     * Every id and class here has to match both the layout and the fragment's field types.
     */
    public MembershipAdeptHome_ViewBinding(MembershipAdeptHome target, View source) {
        this.target = target;

        target.ivBackArrow              = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'",ImageView.class);
        target.tvTitle                  = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",TextView.class);
        target.ivCloseIcon              = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'",ImageView.class);
        target.serviceItemSubtitleTv    = Utils.findRequiredViewAsType(source, R.id.service_item_subtitle_tv, "field 'serviceItemSubtitleTv'",TextView.class);
        target.descriptionTv            = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'descriptionTv'",TextView.class);
        target.ivLogo                   = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'",ImageView.class);
        target.tvTitleGroup             = Utils.findRequiredViewAsType(source, R.id.tv_title_group, "field 'tvTitleGroup'",TextView.class);
        target.tvGroupname              = Utils.findRequiredViewAsType(source, R.id.tv_groupname, "field 'tvGroupname'",TextView.class);
        target.tvTitleName              = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'",TextView.class);
        target.tvName                   = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'",TextView.class);
        target.tvTitleIc                = Utils.findRequiredViewAsType(source, R.id.tv_title_ic, "field 'tvTitleIc'",TextView.class);
        target.tvIcnumber               = Utils.findRequiredViewAsType(source, R.id.tv_icnumber, "field 'tvIcnumber'",TextView.class);
        target.tvTitleExpiry            = Utils.findRequiredViewAsType(source, R.id.tv_title_expiry, "field 'tvTitleExpiry'",TextView.class);
        target.tvExpiry                 = Utils.findRequiredViewAsType(source, R.id.tv_expiry, "field 'tvExpiry'",TextView.class);
        target.tvTitleClaim             = Utils.findRequiredViewAsType(source, R.id.tv_title_claim, "field 'tvTitleClaim'",TextView.class);
        target.tvClaim                  = Utils.findRequiredViewAsType(source, R.id.tv_claim, "field 'tvClaim'",TextView.class);
        target.llyt                     = Utils.findRequiredViewAsType(source, R.id.llyt, "field 'llyt'",LinearLayout.class);
        target.scrollview               = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'",ScrollView.class);
        // The field rlytMedical is bound to id rlyt_benefits as a TextView, matching the
        // fragment's declaration.
        target.rlytMedical              = Utils.findRequiredViewAsType(source, R.id.rlyt_benefits, "field 'rlytMedical'",TextView.class);
        target.rlytClinics              = Utils.findRequiredViewAsType(source, R.id.rlyt_clinics, "field 'rlytClinics'",TextView.class);
        target.holder                   = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'",LinearLayout.class);
        // tvTime is also handed to the fragment's clock task, which keeps its own reference, so
        // clearing this field in unbind does not clear the task's copy.
        target.tvTime                   = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'",TextView.class);
        target.timeCard                 = Utils.findRequiredViewAsType(source, R.id.time_card, "field 'timeCard'",CardView.class);
        target.llIc                     = Utils.findRequiredViewAsType(source, R.id.ll_ic, "field 'llIc'",LinearLayout.class);
        target.llExp                    = Utils.findRequiredViewAsType(source, R.id.ll_exp, "field 'llExp'",LinearLayout.class);
        target.llClaim                  = Utils.findRequiredViewAsType(source, R.id.ll_claim, "field 'llClaim'",LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local so the fields below can be cleared after the member is set
        // to null.
        MembershipAdeptHome target = this.target;
        // Guards against a second unbind, such as onDestroyView running twice for one binding.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.ivBackArrow              = null;
        target.tvTitle                  = null;
        target.ivCloseIcon              = null;
        target.serviceItemSubtitleTv    = null;
        target.descriptionTv            = null;
        target.ivLogo                   = null;
        target.tvTitleGroup             = null;
        target.tvGroupname              = null;
        target.tvTitleName              = null;
        target.tvName                   = null;
        target.tvTitleIc                = null;
        target.tvIcnumber               = null;
        target.tvTitleExpiry            = null;
        target.tvExpiry                 = null;
        target.tvTitleClaim             = null;
        target.tvClaim                  = null;
        target.llyt                     = null;
        target.scrollview               = null;
        target.rlytMedical              = null;
        target.rlytClinics              = null;
        target.holder                   = null;
        target.tvTime                   = null;
        target.timeCard                 = null;
        target.llIc                     = null;
        target.llExp                    = null;
        target.llClaim                  = null;
    }
}
