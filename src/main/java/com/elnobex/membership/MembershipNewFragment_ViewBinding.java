/*
 * Binds the views of a membership screen layout to fields of MembershipNewFragment, and later
 * releases them. The constructor looks up each view by resource id under the given source view and
 * stores it on the fragment. Utils.findRequiredViewAsType fails if an id is missing or the view
 * has a different type. unbind() must follow the constructor exactly once: it drops the fragment
 * reference and sets every bound field back to null, so the fragment stops holding its views. A
 * second unbind() call throws.
 */
package com.elnobex.membership;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class MembershipNewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null means the bindings were already cleared, which
   * unbind() checks first.
   */
  private MembershipNewFragment target;

  /**
   * source must be the inflated root that contains every id below. Lookups run in order and stop
   * at the first missing or mistyped view, so fields assigned before that point stay set. The
   * quoted string names the field in that failure's message.
   */
  public MembershipNewFragment_ViewBinding(MembershipNewFragment target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.serviceItemSubtitleTv = Utils.findRequiredViewAsType(source, R.id.service_item_subtitle_tv, "field 'serviceItemSubtitleTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'descriptionTv'", TextView.class);
    target.primaryLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'primaryLogo'", ImageView.class);
    target.secondaryImage = Utils.findRequiredViewAsType(source, R.id.iv_logo_cigna, "field 'secondaryImage'", ImageView.class);
    // Bound as a plain View with no type check, so the layout may use any view class for this id.
    target.strip = Utils.findRequiredView(source, R.id.strip, "field 'strip'");
    target.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", LinearLayout.class);
    target.tertiaryImage = Utils.findRequiredViewAsType(source, R.id.cigna_img, "field 'tertiaryImage'", ImageView.class);
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTitleMembershipNumber = Utils.findRequiredViewAsType(source, R.id.tv_title_membership_number, "field 'tvTitleMembershipNumber'", TextView.class);
    target.tvMembershipNumber = Utils.findRequiredViewAsType(source, R.id.tv_membership_number, "field 'tvMembershipNumber'", TextView.class);
    target.tvTitleIc = Utils.findRequiredViewAsType(source, R.id.tv_title_ic, "field 'tvTitleIc'", TextView.class);
    target.tvIcnumber = Utils.findRequiredViewAsType(source, R.id.tv_icnumber, "field 'tvIcnumber'", TextView.class);
    target.tvTitleGroup = Utils.findRequiredViewAsType(source, R.id.tv_title_group, "field 'tvTitleGroup'", TextView.class);
    target.tvGroupname = Utils.findRequiredViewAsType(source, R.id.tv_groupname, "field 'tvGroupname'", TextView.class);
    target.tvTitleExpiry = Utils.findRequiredViewAsType(source, R.id.tv_title_expiry, "field 'tvTitleExpiry'", TextView.class);
    target.tvExpiry = Utils.findRequiredViewAsType(source, R.id.tv_expiry, "field 'tvExpiry'", TextView.class);
    target.tvTitleClaim = Utils.findRequiredViewAsType(source, R.id.tv_title_claim_limit, "field 'tvTitleClaim'", TextView.class);
    target.tvClaim = Utils.findRequiredViewAsType(source, R.id.tv_claim_limit, "field 'tvClaim'", TextView.class);
    target.llyt = Utils.findRequiredViewAsType(source, R.id.llyt, "field 'llyt'", LinearLayout.class);
    target.cardsHolder = Utils.findRequiredViewAsType(source, R.id.cards_holder, "field 'cardsHolder'", RecyclerView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.remarksHolder = Utils.findRequiredViewAsType(source, R.id.remarks_holder, "field 'remarksHolder'", FrameLayout.class);
    target.remarksWebview = Utils.findRequiredViewAsType(source, R.id.remarksWebview, "field 'remarksWebview'", WebView.class);
    target.cardTime = Utils.findRequiredViewAsType(source, R.id.card_time, "field 'cardTime'", CardView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and cleared before the views are nulled. A repeated unbind()
    // then sees null and throws, instead of clearing twice.
    MembershipNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must match the assignments in the constructor field for field; a field bound there
    // but not cleared here would keep its view alive after unbind().
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.serviceItemSubtitleTv = null;
    target.descriptionTv = null;
    target.primaryLogo = null;
    target.secondaryImage = null;
    target.strip = null;
    target.divider = null;
    target.tertiaryImage = null;
    target.tvTitleName = null;
    target.tvName = null;
    target.tvTitleMembershipNumber = null;
    target.tvMembershipNumber = null;
    target.tvTitleIc = null;
    target.tvIcnumber = null;
    target.tvTitleGroup = null;
    target.tvGroupname = null;
    target.tvTitleExpiry = null;
    target.tvExpiry = null;
    target.tvTitleClaim = null;
    target.tvClaim = null;
    target.llyt = null;
    target.cardsHolder = null;
    target.scrollview = null;
    target.tvTime = null;
    target.remarksHolder = null;
    target.remarksWebview = null;
    target.cardTime = null;
  }
}
