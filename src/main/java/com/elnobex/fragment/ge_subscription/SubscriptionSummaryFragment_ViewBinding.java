/*
 * Links each view field of SubscriptionSummaryFragment to a view inside an inflated layout, and
 * later clears those links. The constructor looks up one id per field in the source view. Most
 * fields are checked against a widget class, while the two separators are taken as plain View.
 * unbind nulls every one of those fields and can succeed only once, because it clears the stored
 * target first and throws IllegalStateException when that target is already null.
 */
package com.elnobex.fragment.ge_subscription;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SubscriptionSummaryFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. Setting it to null in unbind marks the binding as
   * cleared.
   */
  private SubscriptionSummaryFragment target;

  @UiThread
  public SubscriptionSummaryFragment_ViewBinding(SubscriptionSummaryFragment target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is missing from source or the view is of another class.
    // A layout that lacks any listed view therefore fails during binding, before setViews runs.
    target.textHeader1 = Utils.findRequiredViewAsType(source, R.id.text_header1, "field 'textHeader1'", TextView.class);
    target.tvSpecialLabel = Utils.findRequiredViewAsType(source, R.id.tvSpecialLabel, "field 'tvSpecialLabel'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlan, "field 'tvPlan'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    target.editSubscription = Utils.findRequiredViewAsType(source, R.id.edit_subscription, "field 'editSubscription'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    // The separators are only needed as View, so findRequiredView checks that the id exists but
    // does no class check.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.textHeader2 = Utils.findRequiredViewAsType(source, R.id.text_header2, "field 'textHeader2'", TextView.class);
    target.tvDetailsUser = Utils.findRequiredViewAsType(source, R.id.tvDetailsUser, "field 'tvDetailsUser'", TextView.class);
    target.editUserDetails = Utils.findRequiredViewAsType(source, R.id.edit_user_details, "field 'editUserDetails'", TextView.class);
    target.linearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'linearLayout2'", LinearLayout.class);
    target.separator2 = Utils.findRequiredView(source, R.id.separator2, "field 'separator2'");
    target.tncTick = Utils.findRequiredViewAsType(source, R.id.tnc_tick, "field 'tncTick'", ImageView.class);
    target.tncText = Utils.findRequiredViewAsType(source, R.id.tnc_text, "field 'tncText'", TextView.class);
    target.tnc = Utils.findRequiredViewAsType(source, R.id.tnc, "field 'tnc'", LinearLayout.class);
    target.declarationTick = Utils.findRequiredViewAsType(source, R.id.declaration_tick, "field 'declarationTick'", ImageView.class);
    target.declarationText = Utils.findRequiredViewAsType(source, R.id.declaration_text, "field 'declarationText'", TextView.class);
    target.declaration = Utils.findRequiredViewAsType(source, R.id.declaration, "field 'declaration'", LinearLayout.class);
    target.contactTick = Utils.findRequiredViewAsType(source, R.id.contact_tick, "field 'contactTick'", ImageView.class);
    target.contactText = Utils.findRequiredViewAsType(source, R.id.contact_text, "field 'contactText'", TextView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", LinearLayout.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", TextView.class);
    // ivBanner must resolve to an ImageView because setViews loads the banner into it with Glide.
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.ivBanner, "field 'ivBanner'", ImageView.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", FrameLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field nulled before any view is released, so a later
    // call finds null and throws.
    SubscriptionSummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all these fields drops the fragment's references to the views once the binding is
    // undone. A field added to the constructor needs a matching line here.
    target.textHeader1 = null;
    target.tvSpecialLabel = null;
    target.tvPlan = null;
    target.tvNote = null;
    target.editSubscription = null;
    target.linearLayout = null;
    target.separator = null;
    target.textHeader2 = null;
    target.tvDetailsUser = null;
    target.editUserDetails = null;
    target.linearLayout2 = null;
    target.separator2 = null;
    target.tncTick = null;
    target.tncText = null;
    target.tnc = null;
    target.declarationTick = null;
    target.declarationText = null;
    target.declaration = null;
    target.contactTick = null;
    target.contactText = null;
    target.contact = null;
    target.submit = null;
    target.error = null;
    target.ivBanner = null;
    target.llHeader = null;
    target.cardView = null;
  }
}
