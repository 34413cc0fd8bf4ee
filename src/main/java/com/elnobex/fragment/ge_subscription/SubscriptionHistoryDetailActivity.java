/*
 * onCreate reads the plan once and fills four sections from it; showPlan, showSubscriber,
 * showPayment and showCancellation each set only their own views, so none depends on another. The
 * plan field is the shared state read by the click handlers and by both backend calls. Those two
 * calls, cancelling and e-mailing the policy, share one progress dialog and one failure handler,
 * onRequestFailed. Cancellation starts from the dialog and comes back through
 * onCancellationConfirmed.
 */
package com.elnobex.fragment.ge_subscription;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.purchase.subscription.Subscriber;
import com.elnobex.data.network.model.subscription.SubscribedPlan;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One bought subscription, opened from the subscriptions list with the plan as the parcelable
 * extra "subscribedPlan": who is insured, what the plan covers, how it was paid, its policy
 * document, and, while the plan is active and cancellable, a way to cancel it. A confirmed
 * cancellation is sent to the backend; on success the screen closes and the list shows the
 * cancelled notice (DAWApp's subscription-cancelled flag).
 */
public class SubscriptionHistoryDetailActivity extends BaseAppCompatActivity
        implements SubscriptionCancellationDialog.CancellationListener {

    public static final String EXTRA_SUBSCRIBED_PLAN = "subscribedPlan";
    /**
     * Compared case-insensitively against the plan's status in every check.
     */
    private static final String STATUS_CANCELLED = "CANCELLED";

    @BindView(R.id.back_arrow) ImageView backArrow;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.drop) ImageView drop;
    @BindView(R.id.insured_detail_title_holder) FrameLayout insuredDetailTitleHolder;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.nric) TextView nric;
    @BindView(R.id.country) TextView country;
    @BindView(R.id.dob) TextView dob;
    @BindView(R.id.gender) TextView gender;
    @BindView(R.id.email) TextView email;
    @BindView(R.id.phone) TextView phone;
    @BindView(R.id.disc) TextView disc;
    @BindView(R.id.insured_detail_holder) LinearLayout insuredDetailHolder;
    @BindView(R.id.llInsuredDetailMain) LinearLayout llInsuredDetailMain;
    @BindView(R.id.subscription_detail) TextView subscriptionDetail;
    @BindView(R.id.amount) TextView amount;
    @BindView(R.id.drop_sub) ImageView dropSub;
    @BindView(R.id.subscription_detail_title_holder) RelativeLayout subscriptionDetailTitleHolder;
    @BindView(R.id.subscription_name) TextView subscriptionName;
    @BindView(R.id.web_description) TextView webDescription;
    @BindView(R.id.tnc) TextView tnc;
    @BindView(R.id.view1) View view1;
    @BindView(R.id.total_text) TextView totalText;
    @BindView(R.id.total) TextView total;
    @BindView(R.id.view2) View view2;
    @BindView(R.id.cancel) TextView cancel;
    @BindView(R.id.cancel_disc) TextView cancelDisc;
    @BindView(R.id.view3) View view3;
    @BindView(R.id.flCancelledPlan) FrameLayout flCancelledPlan;
    @BindView(R.id.tvPlanStatusText) TextView tvPlanStatusText;
    @BindView(R.id.paid_with_text) TextView paidWithText;
    @BindView(R.id.txt_paid_name) TextView txtPaidName;
    @BindView(R.id.img_card_type) ImageView imgCardType;
    @BindView(R.id.order_number_text) TextView orderNumberText;
    @BindView(R.id.order_number) TextView orderNumber;
    @BindView(R.id.order_date_text) TextView orderDateText;
    @BindView(R.id.order_date) TextView orderDate;
    @BindView(R.id.subscription_detail_holder) ConstraintLayout subscriptionDetailHolder;
    @BindView(R.id.view_policy) TextView viewPolicy;
    @BindView(R.id.email_policy) TextView emailPolicy;
    @BindView(R.id.policy_detail_holder) ConstraintLayout policyDetailHolder;
    @BindView(R.id.view_receipt) TextView viewReceipt;
    @BindView(R.id.email_receipt) TextView emailReceipt;
    @BindView(R.id.receipt_holder) ConstraintLayout receiptHolder;
    @BindView(R.id.id_type) TextView idType;
    @BindView(R.id.tvCoverageInfo) TextView tvCoverageInfo;
    @BindView(R.id.auto_renewal_text) TextView autoRenewalText;
    @BindView(R.id.faq_header) TextView faqHeader;
    @BindView(R.id.faq) TextView faq;
    @BindView(R.id.tvFootNote) TextView tvFootNote;

    /**
     * Set once in onCreate and never null after that point, since a missing extra closes the
     * screen.
     */
    private SubscribedPlan plan;
    /**
     * Shared by both backend calls and stopped in each success path and in onRequestFailed.
     */
    private android.app.Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_history_detail);
        hideActionBar();
        ButterKnife.bind(this);
        progressDialog = DialogUtils.getProgressBar(this);
        // Without a plan there is nothing to show, so the screen closes before any view is filled.
        plan = getIntent().getParcelableExtra(EXTRA_SUBSCRIBED_PLAN);
        if (plan == null) {
            finish();
            return;
        }
        DAHelper.trackMixpanel("screenView", "SubscriptionDetails");
        backArrow.setOnClickListener(v -> finish());
        insuredDetailTitleHolder.setOnClickListener(v -> toggle(insuredDetailHolder, drop));
        subscriptionDetailTitleHolder.setOnClickListener(v -> toggle(subscriptionDetailHolder, dropSub));
        showPlan();
        showSubscriber(plan.getSubscriber());
        showPayment();
        showCancellation();
    }

    /** Opens or folds a section; the arrow points up while it is open. */
    private void toggle(View section, ImageView arrow) {
        // The state is read from the section itself, so the first tap follows the layout's initial
        // visibility; GONE and INVISIBLE both count as closed.
        boolean open = section.getVisibility() != View.VISIBLE;
        section.setVisibility(open ? View.VISIBLE : View.GONE);
        arrow.setRotation(open ? 180f : 0f);
    }

    private void showPlan() {
        String currency = DAWApp.getInstance().getCurrency();
        // A missing price is shown as a zero amount; the same text goes to both the header and the
        // total.
        double price = plan.getSubscriptionPrice() != null ? plan.getSubscriptionPrice() : 0.0;
        String priceText = AppUtils.getAmountForLocale(currency, price);
        title.setText(plan.getTitle());
        subscriptionName.setText(plan.getTitle());
        amount.setText(priceText);
        total.setText(priceText);
        // The summary is used when the description exists and has a non-empty summary; otherwise
        // the full description is used, and if that is null the view is hidden.
        String description = plan.getDescription() != null && !TextUtils.isEmpty(plan.getDescription().getSummary())
                ? plan.getDescription().getSummary() : plan.getFullDescription();
        // Legacy mode separates block-level HTML elements with blank lines.
        showOrHide(webDescription, description == null ? null
                : HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
        showOrHide(tvFootNote, plan.getDescription() != null ? plan.getDescription().getFootnote() : null);
        // The URL is put into a string resource and parsed as HTML; LinkMovementMethod makes the
        // resulting link tappable.
        if (!TextUtils.isEmpty(plan.getTncUrl())) {
            tnc.setText(HtmlCompat.fromHtml(getString(R.string.subscription_view_tnc, plan.getTncUrl()),
                    HtmlCompat.FROM_HTML_MODE_LEGACY));
            tnc.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tnc.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(plan.getFaqUrl())) {
            faq.setText(HtmlCompat.fromHtml(getString(R.string.subscription_view_faq, plan.getFaqUrl()),
                    HtmlCompat.FROM_HTML_MODE_LEGACY));
            faq.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The header is hidden with the link so no empty heading remains.
            faqHeader.setVisibility(View.GONE);
            faq.setVisibility(View.GONE);
        }
        // Case-insensitive, so "Cancelled" or "cancelled" also count as cancelled.
        boolean cancelled = STATUS_CANCELLED.equalsIgnoreCase(plan.getStatus());
        String renewal = plan.getRenewalDate();
        // The coverage line needs a renewal date and a plan that is not cancelled. The
        // auto-renewal line needs the same plus getAutoRenewal being true, and a null flag counts
        // as false.
        showOrHide(tvCoverageInfo, TextUtils.isEmpty(renewal) || cancelled ? null
                : getString(R.string.subscription_covered_until, renewal));
        showOrHide(autoRenewalText, Boolean.TRUE.equals(plan.getAutoRenewal()) && !cancelled && !TextUtils.isEmpty(renewal)
                ? getString(R.string.subscription_auto_renews_on, renewal) : null);
        flCancelledPlan.setVisibility(cancelled ? View.VISIBLE : View.GONE);
        // A cancelled plan shows the localised label; any other status is shown as the backend
        // sends it.
        tvPlanStatusText.setText(cancelled ? getString(R.string.subscription_status_cancelled) : plan.getStatus());
        // The policy document opens in the browser; the e-mail copy is offered only where the
        // plan allows it.
        boolean hasPolicyDoc = !TextUtils.isEmpty(plan.getPolicyDocUrl());
        boolean canEmailPolicy = Boolean.TRUE.equals(plan.getPolicyEmailEnabled());
        viewPolicy.setVisibility(hasPolicyDoc ? View.VISIBLE : View.GONE);
        emailPolicy.setVisibility(canEmailPolicy ? View.VISIBLE : View.GONE);
        // The holder shows when either action is available; e.g. with no document URL but e-mail
        // allowed, it holds only the e-mail action.
        policyDetailHolder.setVisibility(hasPolicyDoc || canEmailPolicy ? View.VISIBLE : View.GONE);
        // The listener is set even while the view is hidden; it can only be tapped when the plan
        // has a document URL.
        viewPolicy.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(plan.getPolicyDocUrl()))));
        emailPolicy.setOnClickListener(v -> emailPolicyDocument());
        // A subscription carries no receipt of its own, so the receipt actions are not offered.
        receiptHolder.setVisibility(View.GONE);
    }

    private void showSubscriber(Subscriber subscriber) {
        // With no subscriber, the whole insured block is hidden.
        if (subscriber == null) {
            llInsuredDetailMain.setVisibility(View.GONE);
            return;
        }
        llInsuredDetailMain.setVisibility(View.VISIBLE);
        name.setText(subscriber.fullName);
        // A default label is shown when the plan gives no id type.
        idType.setText(TextUtils.isEmpty(subscriber.idType) ? getString(R.string.subscription_id_number) : subscriber.idType);
        nric.setText(subscriber.idNumber);
        country.setText(subscriber.nationality);
        dob.setText(subscriber.dob);
        gender.setText(subscriber.gender);
        email.setText(subscriber.emailAddress);
        phone.setText(subscriber.phoneNumber);
        // The support e-mail is put into the string resource's placeholder.
        disc.setText(String.format(getString(R.string.please_contact_our_care_team_at_askus_elnobex_com_for_any_changes_in_nric_passport_number),
                DAWApp.getInstance().getSupportEmail()));
    }

    private void showPayment() {
        orderNumber.setText(plan.getSubscriptionId());
        orderDate.setText(plan.getPurchaseDate());
        // A masked card number is preferred; otherwise the payment method name is shown.
        if (!TextUtils.isEmpty(plan.getMaskedCardNum())) {
            txtPaidName.setText(getString(R.string.ending_with) + " " + plan.getMaskedCardNum());
        } else {
            txtPaidName.setText(plan.getPaymentMethod());
        }
        // Matching ignores case and accepts two spellings for Mastercard; any other type,
        // including null, hides the icon.
        if ("Visa".equalsIgnoreCase(plan.getCardType())) {
            imgCardType.setImageResource(R.drawable.visa);
        } else if ("Master Card".equalsIgnoreCase(plan.getCardType()) || "MasterCard".equalsIgnoreCase(plan.getCardType())) {
            imgCardType.setImageResource(R.drawable.mastercard);
        } else {
            imgCardType.setVisibility(View.GONE);
        }
    }

    /** Cancel is offered only for a cancellable plan that is not cancelled yet. */
    private void showCancellation() {
        // A null cancellable flag counts as not cancellable, and a plan that is already cancelled
        // never shows the action.
        boolean canCancel = Boolean.TRUE.equals(plan.getCancellable()) && !STATUS_CANCELLED.equalsIgnoreCase(plan.getStatus());
        cancel.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        cancelDisc.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        view3.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        // The plan's message may be null; the dialog then falls back to its default text.
        cancel.setOnClickListener(v -> SubscriptionCancellationDialog.newInstance(plan.getCancellationMessage())
                .show(getSupportFragmentManager(), "cancelSubscription"));
    }

    @Override
    public void onCancellationConfirmed() {
        DAHelper.trackMixpanel("cancelSubscriptionConfirmed", "SubscriptionDetails");
        JsonObject body = new JsonObject();
        // The body is only {"subscriptionId": id}.
        body.addProperty("subscriptionId", plan.getSubscriptionId());
        DialogUtils.startCircularProgress(progressDialog);
        NetworkClient.geSubscriptionApi.cancelSubscription(AppUtils.getFirebaseAppToken(this), body, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject result, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                // The flag is set before finish so that it is already in place when the previous
                // screen comes back.
                DAWApp.getInstance().setSubscriptionCancelled(true);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                onRequestFailed(error);
            }
        });
    }

    private void emailPolicyDocument() {
        JsonObject body = new JsonObject();
        body.addProperty("subscriptionId", plan.getSubscriptionId());
        DialogUtils.startCircularProgress(progressDialog);
        NetworkClient.geSubscriptionApi.emailSubscriptionPolicy(AppUtils.getFirebaseAppToken(this), body, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject result, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                DialogUtils.showPositiveMessage(SubscriptionHistoryDetailActivity.this, getString(R.string.subscription_policy_emailed));
            }

            @Override
            public void failure(RetrofitError error) {
                onRequestFailed(error);
            }
        });
    }

    /** A 401 asks for a fresh token; anything else tells the user it did not work. */
    private void onRequestFailed(RetrofitError error) {
        DialogUtils.stopCircularProgress(progressDialog);
        // A 401 only refreshes the token, with no message and no retry. Any other failure,
        // including one with no response at all, shows the generic error.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
            DAWApp.getInstance().refreshToken();
        } else {
            DialogUtils.showErrorMessage(this, getString(R.string.something_went_wrong));
        }
    }

    private static void showOrHide(TextView view, CharSequence text) {
        // Null and empty text both hide the view, so callers pass null to hide it.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
