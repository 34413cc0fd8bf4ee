/*
 * Binds SubscriptionHistoryDetailActivity's view fields to views found by id under a root view,
 * then nulls them all when unbound. The one-argument constructor takes the activity's window decor
 * view as that root and delegates to the two-argument one, which does every lookup at once. A
 * lookup that finds no view, or a view of another class, fails during construction rather than
 * later. unbind() undoes the constructor field for field and may run only once per instance,
 * because it clears the stored target first and throws if that is already gone.
 */
package com.elnobex.fragment.ge_subscription;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnobex.R;

public class SubscriptionHistoryDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is non-null from construction until unbind() runs and
   * null afterwards, which is how a repeat unbind is detected.
   */
  private SubscriptionHistoryDetailActivity target;

  /**
   * Uses the whole window's decor view as the search root, so the activity's content must already
   * be set before this runs, or the required lookups find nothing and throw.
   */
  public SubscriptionHistoryDetailActivity_ViewBinding(SubscriptionHistoryDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view passed in, not only the window, so the caller chooses where the
   * ids are searched.
   */
  public SubscriptionHistoryDetailActivity_ViewBinding(
      SubscriptionHistoryDetailActivity target, View source) {
    // The target is stored before any lookup, and a failed lookup throws out of the constructor,
    // which leaves the fields already assigned still set on the activity.
    this.target = target;

    // Each findRequiredViewAsType call finds the view with the given id under source and casts it
    // to the named class; the quoted string only labels the field in the exception message when
    // the view is absent or of another class.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.drop = Utils.findRequiredViewAsType(source, R.id.drop, "field 'drop'", ImageView.class);
    target.insuredDetailTitleHolder = Utils.findRequiredViewAsType(source, R.id.insured_detail_title_holder, "field 'insuredDetailTitleHolder'", FrameLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.nric = Utils.findRequiredViewAsType(source, R.id.nric, "field 'nric'", TextView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", TextView.class);
    target.dob = Utils.findRequiredViewAsType(source, R.id.dob, "field 'dob'", TextView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.disc = Utils.findRequiredViewAsType(source, R.id.disc, "field 'disc'", TextView.class);
    target.insuredDetailHolder = Utils.findRequiredViewAsType(source, R.id.insured_detail_holder, "field 'insuredDetailHolder'", LinearLayout.class);
    target.llInsuredDetailMain = Utils.findRequiredViewAsType(source, R.id.llInsuredDetailMain, "field 'llInsuredDetailMain'", LinearLayout.class);
    target.subscriptionDetail = Utils.findRequiredViewAsType(source, R.id.subscription_detail, "field 'subscriptionDetail'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.dropSub = Utils.findRequiredViewAsType(source, R.id.drop_sub, "field 'dropSub'", ImageView.class);
    target.subscriptionDetailTitleHolder = Utils.findRequiredViewAsType(source, R.id.subscription_detail_title_holder, "field 'subscriptionDetailTitleHolder'", RelativeLayout.class);
    target.subscriptionName = Utils.findRequiredViewAsType(source, R.id.subscription_name, "field 'subscriptionName'", TextView.class);
    target.webDescription = Utils.findRequiredViewAsType(source, R.id.web_description, "field 'webDescription'", TextView.class);
    target.tnc = Utils.findRequiredViewAsType(source, R.id.tnc, "field 'tnc'", TextView.class);
    // findRequiredView does no cast, so view1, view2 and view3 are held as plain View and any
    // widget class under these ids is accepted.
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.totalText = Utils.findRequiredViewAsType(source, R.id.total_text, "field 'totalText'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.cancelDisc = Utils.findRequiredViewAsType(source, R.id.cancel_disc, "field 'cancelDisc'", TextView.class);
    target.view3 = Utils.findRequiredView(source, R.id.view3, "field 'view3'");
    target.flCancelledPlan = Utils.findRequiredViewAsType(source, R.id.flCancelledPlan, "field 'flCancelledPlan'", FrameLayout.class);
    target.tvPlanStatusText = Utils.findRequiredViewAsType(source, R.id.tvPlanStatusText, "field 'tvPlanStatusText'", TextView.class);
    target.paidWithText = Utils.findRequiredViewAsType(source, R.id.paid_with_text, "field 'paidWithText'", TextView.class);
    target.txtPaidName = Utils.findRequiredViewAsType(source, R.id.txt_paid_name, "field 'txtPaidName'", TextView.class);
    target.imgCardType = Utils.findRequiredViewAsType(source, R.id.img_card_type, "field 'imgCardType'", ImageView.class);
    target.orderNumberText = Utils.findRequiredViewAsType(source, R.id.order_number_text, "field 'orderNumberText'", TextView.class);
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderNumber'", TextView.class);
    target.orderDateText = Utils.findRequiredViewAsType(source, R.id.order_date_text, "field 'orderDateText'", TextView.class);
    target.orderDate = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'orderDate'", TextView.class);
    // subscriptionDetailHolder, policyDetailHolder and receiptHolder are all cast to
    // ConstraintLayout, so each of these ids must name a ConstraintLayout or a subclass of it in
    // the layout.
    target.subscriptionDetailHolder = Utils.findRequiredViewAsType(source, R.id.subscription_detail_holder, "field 'subscriptionDetailHolder'", ConstraintLayout.class);
    target.viewPolicy = Utils.findRequiredViewAsType(source, R.id.view_policy, "field 'viewPolicy'", TextView.class);
    target.emailPolicy = Utils.findRequiredViewAsType(source, R.id.email_policy, "field 'emailPolicy'", TextView.class);
    target.policyDetailHolder = Utils.findRequiredViewAsType(source, R.id.policy_detail_holder, "field 'policyDetailHolder'", ConstraintLayout.class);
    target.viewReceipt = Utils.findRequiredViewAsType(source, R.id.view_receipt, "field 'viewReceipt'", TextView.class);
    target.emailReceipt = Utils.findRequiredViewAsType(source, R.id.email_receipt, "field 'emailReceipt'", TextView.class);
    target.receiptHolder = Utils.findRequiredViewAsType(source, R.id.receipt_holder, "field 'receiptHolder'", ConstraintLayout.class);
    target.idType = Utils.findRequiredViewAsType(source, R.id.id_type, "field 'idType'", TextView.class);
    target.tvCoverageInfo = Utils.findRequiredViewAsType(source, R.id.tvCoverageInfo, "field 'tvCoverageInfo'", TextView.class);
    target.autoRenewalText = Utils.findRequiredViewAsType(source, R.id.auto_renewal_text, "field 'autoRenewalText'", TextView.class);
    target.faqHeader = Utils.findRequiredViewAsType(source, R.id.faq_header, "field 'faqHeader'", TextView.class);
    target.faq = Utils.findRequiredViewAsType(source, R.id.faq, "field 'faq'", TextView.class);
    // Last lookup; the order of the lookups only decides which missing view is reported, since the
    // constructor stops at the first failure.
    target.tvFootNote = Utils.findRequiredViewAsType(source, R.id.tvFootNote, "field 'tvFootNote'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so the nulling below still reaches
    // the activity.
    SubscriptionHistoryDetailActivity target = this.target;
    // A second unbind() on the same instance lands here, because the first call left this.target
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here in the same order, so after unbind
    // the activity holds no reference to these views, and reading one of them gives null.
    target.backArrow = null;
    target.title = null;
    target.drop = null;
    target.insuredDetailTitleHolder = null;
    target.name = null;
    target.nric = null;
    target.country = null;
    target.dob = null;
    target.gender = null;
    target.email = null;
    target.phone = null;
    target.disc = null;
    target.insuredDetailHolder = null;
    target.llInsuredDetailMain = null;
    target.subscriptionDetail = null;
    target.amount = null;
    target.dropSub = null;
    target.subscriptionDetailTitleHolder = null;
    target.subscriptionName = null;
    target.webDescription = null;
    target.tnc = null;
    target.view1 = null;
    target.totalText = null;
    target.total = null;
    target.view2 = null;
    target.cancel = null;
    target.cancelDisc = null;
    target.view3 = null;
    target.flCancelledPlan = null;
    target.tvPlanStatusText = null;
    target.paidWithText = null;
    target.txtPaidName = null;
    target.imgCardType = null;
    target.orderNumberText = null;
    target.orderNumber = null;
    target.orderDateText = null;
    target.orderDate = null;
    target.subscriptionDetailHolder = null;
    target.viewPolicy = null;
    target.emailPolicy = null;
    target.policyDetailHolder = null;
    target.viewReceipt = null;
    target.emailReceipt = null;
    target.receiptHolder = null;
    target.idType = null;
    target.tvCoverageInfo = null;
    target.autoRenewalText = null;
    target.faqHeader = null;
    target.faq = null;
    // Any field added to the constructor needs a matching line here, or that view stays referenced
    // by the activity after unbind.
    target.tvFootNote = null;
  }
}
