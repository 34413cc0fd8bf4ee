/*
 * Looks up every view field of an ItemDetailFragment in a given root view, and later clears those
 * fields again. The constructor resolves each field by resource id from source, so the fragment's
 * layout must contain all of these ids. unbind sets the same fields back to null so the fragment
 * keeps no views once its layout is gone. The two methods must stay in step: a field added to one
 * needs a matching line in the other.
 */
package com.elnobex.membership;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ItemDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are bound. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private ItemDetailFragment target;

  /**
   * Each lookup throws an exception naming the quoted field if the id is absent from source or the
   * view is not of the requested class. A layout missing any of these ids therefore stops binding
   * at that field, and the fields after it stay unset.
   */
  public ItemDetailFragment_ViewBinding(ItemDetailFragment target, View source) {
    this.target = target;

    target.ivBackArrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'ivBackArrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCloseIcon = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'ivCloseIcon'", ImageView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.favButton = Utils.findRequiredViewAsType(source, R.id.fav_button, "field 'favButton'", ToggleButton.class);
    // Separators use the untyped lookup and are kept as plain View, so any view class in the
    // layout is accepted for them.
    target.separator1 = Utils.findRequiredView(source, R.id.separator1, "field 'separator1'");
    target.imgWebsite = Utils.findRequiredViewAsType(source, R.id.imgWebsite, "field 'imgWebsite'", ImageView.class);
    // The website, email, call and directions rows each bind one ImageView and one RelativeLayout.
    target.rlytWebsite = Utils.findRequiredViewAsType(source, R.id.rlyt_website, "field 'rlytWebsite'", RelativeLayout.class);
    target.imgEmail = Utils.findRequiredViewAsType(source, R.id.imgEmail, "field 'imgEmail'", ImageView.class);
    target.rlytEmail = Utils.findRequiredViewAsType(source, R.id.rlyt_email, "field 'rlytEmail'", RelativeLayout.class);
    target.imgCall = Utils.findRequiredViewAsType(source, R.id.imgCall, "field 'imgCall'", ImageView.class);
    target.rlytCall = Utils.findRequiredViewAsType(source, R.id.rlyt_call, "field 'rlytCall'", RelativeLayout.class);
    target.imgDirection = Utils.findRequiredViewAsType(source, R.id.imgDirection, "field 'imgDirection'", ImageView.class);
    target.rlytDirections = Utils.findRequiredViewAsType(source, R.id.rlyt_directions, "field 'rlytDirections'", RelativeLayout.class);
    target.logoHolder = Utils.findRequiredViewAsType(source, R.id.logo_holder, "field 'logoHolder'", LinearLayout.class);
    target.separator2 = Utils.findRequiredView(source, R.id.separator2, "field 'separator2'");
    // Each detail section below binds a heading TextView, an ImageView (dropo, drop, drop2 to
    // drop5), a body TextView and a separator; the benefits section also binds moreBenefits.
    target.benefits = Utils.findRequiredViewAsType(source, R.id.benefits, "field 'benefits'", TextView.class);
    target.dropo = Utils.findRequiredViewAsType(source, R.id.dropo, "field 'dropo'", ImageView.class);
    target.benefitsText = Utils.findRequiredViewAsType(source, R.id.benefits_text, "field 'benefitsText'", TextView.class);
    target.moreBenefits = Utils.findRequiredViewAsType(source, R.id.more_benefits, "field 'moreBenefits'", TextView.class);
    target.separatorBenefits = Utils.findRequiredView(source, R.id.separator_benefits, "field 'separatorBenefits'");
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.drop = Utils.findRequiredViewAsType(source, R.id.drop, "field 'drop'", ImageView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", TextView.class);
    target.separatorAddress = Utils.findRequiredView(source, R.id.separator_address, "field 'separatorAddress'");
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", TextView.class);
    target.drop2 = Utils.findRequiredViewAsType(source, R.id.drop2, "field 'drop2'", ImageView.class);
    target.contactText = Utils.findRequiredViewAsType(source, R.id.contact_text, "field 'contactText'", TextView.class);
    target.separatorContact = Utils.findRequiredView(source, R.id.separator_contact, "field 'separatorContact'");
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
    target.drop3 = Utils.findRequiredViewAsType(source, R.id.drop3, "field 'drop3'", ImageView.class);
    target.remarksText = Utils.findRequiredViewAsType(source, R.id.remarks_text, "field 'remarksText'", TextView.class);
    target.separatorRemarks = Utils.findRequiredView(source, R.id.separator_remarks, "field 'separatorRemarks'");
    target.openingHours = Utils.findRequiredViewAsType(source, R.id.opening_hours, "field 'openingHours'", TextView.class);
    target.drop4 = Utils.findRequiredViewAsType(source, R.id.drop4, "field 'drop4'", ImageView.class);
    target.openingHoursWebView = Utils.findRequiredViewAsType(source, R.id.opening_hours_web_view, "field 'openingHoursWebView'", TextView.class);
    target.separatorOpeningHours = Utils.findRequiredView(source, R.id.separator_opening_hours, "field 'separatorOpeningHours'");
    target.tnc = Utils.findRequiredViewAsType(source, R.id.tnc, "field 'tnc'", TextView.class);
    target.drop5 = Utils.findRequiredViewAsType(source, R.id.drop5, "field 'drop5'", ImageView.class);
    target.tncText = Utils.findRequiredViewAsType(source, R.id.tnc_text, "field 'tncText'", TextView.class);
    target.separatorTnc = Utils.findRequiredView(source, R.id.separator_tnc, "field 'separatorTnc'");
    // desc has no heading or image of its own, only its text and its separator.
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.separatorDesc = Utils.findRequiredView(source, R.id.separator_desc, "field 'separatorDesc'");
  }

  @Override
  public void unbind() {
    ItemDetailFragment target = this.target;
    // A second call to unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this binding no longer keeps the fragment
    // reachable.
    this.target = null;

    // Once these fields are nulled, the fragment can outlive its layout without holding the old
    // views. Any later use of these fields gives a NullPointerException until a new binding runs.
    target.ivBackArrow = null;
    target.tvTitle = null;
    target.ivCloseIcon = null;
    target.banner = null;
    target.name = null;
    target.favButton = null;
    target.separator1 = null;
    target.imgWebsite = null;
    target.rlytWebsite = null;
    target.imgEmail = null;
    target.rlytEmail = null;
    target.imgCall = null;
    target.rlytCall = null;
    target.imgDirection = null;
    target.rlytDirections = null;
    target.logoHolder = null;
    target.separator2 = null;
    target.benefits = null;
    target.dropo = null;
    target.benefitsText = null;
    target.moreBenefits = null;
    target.separatorBenefits = null;
    target.address = null;
    target.drop = null;
    target.addressText = null;
    target.separatorAddress = null;
    target.contact = null;
    target.drop2 = null;
    target.contactText = null;
    target.separatorContact = null;
    target.remarks = null;
    target.drop3 = null;
    target.remarksText = null;
    target.separatorRemarks = null;
    target.openingHours = null;
    target.drop4 = null;
    target.openingHoursWebView = null;
    target.separatorOpeningHours = null;
    target.tnc = null;
    target.drop5 = null;
    target.tncText = null;
    target.separatorTnc = null;
    target.desc = null;
    target.separatorDesc = null;
  }
}
