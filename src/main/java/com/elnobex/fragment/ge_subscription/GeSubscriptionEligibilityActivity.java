/*
 * Runs the subscription checkout as a set of pages in a ViewPager2 with matching tabs. The page
 * list depends on whether the plan needs subscriber details: if it does there are details, summary
 * and payment pages, otherwise only payment. Public getters and setters hold the buyer and price
 * state that the hosted pages share. purchase(), from WalletInterface, builds a
 * PurchaseSubscriptionRequest from that state, the intent extras and app-wide settings in DAWApp,
 * and posts it. On success it opens MPPaymentConfirmedActivity and finishes. Swiping and tab taps
 * are disabled, so pages change only through setCurrentFragment and the back button.
 */
package com.elnobex.fragment.ge_subscription;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.purchase.subscription.PurchaseSubscriptionRequest;
import com.elnobex.data.network.model.purchase.subscription.Subscriber;
import com.elnobex.data.network.model.subscription.Plan;
import com.elnobex.data.network.model.subscription.Policy;
import com.elnobex.dialogs.CancelSubsFlowDialogFragment;
import com.elnobex.marketplace.MPPaymentConfirmedActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.wallet.WalletInterface;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class GeSubscriptionEligibilityActivity extends BaseActivity implements WalletInterface {
    /**
     * ButterKnife.bind in onCreate fills these four views, so they are null before that call.
     */
    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;
    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.pager)
    ViewPager2 pager;
    /**
     * Index of the shown page, kept in step by the page-change callback and read by onBackPressed.
     */
    private int currentPos = 0;
    private SubscriptionPagerAdapter adapter;
    private Plan selectedPlan;
    private Dialog progressDialog;
    private Policy selectedPolicy;
    private int policySize = 0;
    /**
     * Starts true but is overwritten by the FOR_SELF extra, or by the plan's self-purchase flag
     * when the plan needs no subscriber details.
     */
    private boolean forSelf = true;
    /**
     * Taken from the extras. When dob or nric is still null at purchase time, the stored user's
     * dob and idNumber are used instead.
     */
    private String dob, nric;
    private String email, fullname, gender, nationality, phone;
    /**
     * Sent unchanged in the request unless a page calls setAutoRenewal.
     */
    private boolean autoRenewal = true;
    private boolean emailOptIn;
    /**
     * Subtracted from getFinalPrice() when purchase() sets the request total.
     */
    private double discount = 0;
    /**
     * Empty placeholder, replaced by the parsed stored user in getDAUserDetails. Only its dob and
     * idNumber are read as fallbacks.
     */
    private DAUser user = new DAUser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ge_subscription_eligibility);
        ButterKnife.bind(this);
        // A missing key gives null for the plan, policy, DOB and NRIC, 0 for policySize and false
        // for FOR_SELF. So an intent without FOR_SELF makes forSelf false, not the field's default
        // of true.
        if (getIntent().getExtras() != null) {
            selectedPlan = (Plan) getIntent().getExtras().getSerializable("PLAN");
            selectedPolicy = (Policy) getIntent().getExtras().getSerializable("policy");
            policySize = getIntent().getExtras().getInt("policySize");
            forSelf = getIntent().getExtras().getBoolean("FOR_SELF");
            dob = getIntent().getExtras().getString("DOB");
            nric = getIntent().getExtras().getString("NRIC");


            if (selectedPlan != null) {
                // Plans that collect no subscriber details decide self-purchase themselves, which
                // overrides the FOR_SELF extra.
                if (!selectedPlan.getSubscriberDetailsRequired()) {
                    forSelf = selectedPlan.getSelfPurchaseOnly();
                }
            }

        }
        // Must come after the extras are read, because building the pages and tab titles depends
        // on selectedPlan.
        setViews();
    }

    /**
     * Builds three pages (details, summary, payment) when the plan needs subscriber details, or
     * one payment page otherwise. It then wires the pager, tabs and buttons.
     */
    private void setViews() {
        progressDialog = DialogUtils.getProgressBar(this);
        adapter = new SubscriptionPagerAdapter(this);
        if (selectedPlan.getSubscriberDetailsRequired()) {
            // The country code is compared case-insensitively, so "vn" also selects the VN details
            // page.
            if ("VN".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                adapter.addFragment(new SubscriptionSelfVNFragment());
            } else {
                adapter.addFragment(new SubscriptionSelfFragment(selectedPlan));
            }
            adapter.addFragment(new SubscriptionSummaryFragment());
        }
        // Payment is always the last page: index 2 in the three-page layout, index 0 in the
        // single-page one.
        adapter.addFragment(new SubscriptionPaymentFragment());
        ivBackArrow.setOnClickListener(view -> onBackPressed());
        ivCloseIcon.setOnClickListener(v -> CancelSubsFlowDialogFragment.newInstance().show(getSupportFragmentManager(), "AA"));
        pager.setAdapter(adapter);
        // In the single-page layout every tab is titled payment. Otherwise positions 0 to 2 map to
        // details, summary and payment.
        new TabLayoutMediator(tabs, pager, (tab, position) -> {
            if (!selectedPlan.getSubscriberDetailsRequired()) {
                tab.setText(getString(R.string.payment));
            } else {
                switch (position) {
                    case 0:
                        tab.setText(getString(R.string.details));
                        break;
                    case 1:
                        tab.setText(getString(R.string.summary));
                        break;

                    case 2:
                        tab.setText(getString(R.string.payment));
                        break;

                }

            }

        }).attach();
        // Turns off swiping, so only setCurrentItem calls move between pages.
        pager.setUserInputEnabled(false);
        // Runs after attach() so the tab views already exist and getTouchables can find them.
        setUntouchableTab();
        // Also fires for programmatic moves, so currentPos follows setCurrentFragment as well as
        // back navigation.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPos = position;
            }
        });

    }

    /**
     * Clearing the listeners removes the one TabLayoutMediator added to move the pager on tab
     * selection. Disabling each touchable child then makes taps on the tabs do nothing.
     */
    private void setUntouchableTab() {
        tabs.clearOnTabSelectedListeners();
        ArrayList<View> touchables = tabs.getTouchables();
        for (View touchable : touchables) {
            touchable.setEnabled(false);
        }
    }

    public Plan getSelectedPlan() {
        return selectedPlan;
    }

    public Policy getSelectedPolicy() {
        return selectedPolicy;
    }

    /**
     * Moving to position 1 (the summary page in the three-page layout) first sends a local
     * "UPDATE_DETAILS" broadcast, then scrolls smoothly to the page.
     */
    public void setCurrentFragment(int position) {
        if (position == 1) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UPDATE_DETAILS"));
        }
        pager.setCurrentItem(position, true);
    }

    /**
     * Swaps the page at position for the given fragment and hides the keyboard through view's
     * window. notifyItemChanged makes the pager rebind that slot before it scrolls there. Unlike
     * the one-argument overload, this sends no broadcast.
     */
    public void setCurrentFragment(int position, View view, Fragment fragment) {
        hideKeyboardFrom(this, view);
        adapter.removeFragment(position);
        adapter.addFragment(fragment, position);
        adapter.notifyItemChanged(position);
        pager.setCurrentItem(position, true);
    }

    /**
     * view must not be null, since its window token is read to close the keyboard.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * On the first page, back leaves the activity. Otherwise it goes one page back through
     * setCurrentFragment, so going from payment (2) to summary (1) also sends UPDATE_DETAILS.
     */
    @Override
    public void onBackPressed() {
        if (currentPos == 0) {
            super.onBackPressed();
        } else {
            int temp = currentPos;
            temp--;
            setCurrentFragment(temp);
        }
    }

    /**
     * A fixed-price plan returns its start price. Any other plan returns the selected policy's
     * price, or 0.0 without a policy. With no plan at all the result is 0.0. For example, a
     * non-fixed plan with a policy priced 49.90 gives 49.90.
     */
    public double getUpdatedPrice() {
        if (selectedPlan != null) {
            if (selectedPlan.getFixedPrice()) {
                return selectedPlan != null ? selectedPlan.getStartPrice().doubleValue() : 0.0;
            } else {
                return selectedPolicy != null ? selectedPolicy.getPrice().doubleValue() : 0.0;
            }
        }
        return 0.0;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setFinalPrice(double finalPrice) {

    }

    /**
     * Uses the same rule as getUpdatedPrice. purchase() subtracts discount from this value to get
     * the total it sends.
     */
    public double getFinalPrice() {
        if (selectedPlan != null) {
            if (selectedPlan.getFixedPrice()) {
                return selectedPlan != null ? selectedPlan.getStartPrice().doubleValue() : 0.0;
            } else {
                return selectedPolicy != null ? selectedPolicy.getPrice().doubleValue() : 0.0;
            }
        }
        return 0.0;
    }

    public void setUpdatedPrice(double updatedPrice) {

    }

    public String getCurrency() {
        return DAWApp.getInstance().getCurrency();
    }

    public boolean isForSelf() {
        return forSelf;
    }

    public String getNric() {
        return nric;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmailOptIn(boolean emailOptIn) {
        this.emailOptIn = emailOptIn;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setAutoRenewal(boolean autoRenewal) {
        this.autoRenewal = autoRenewal;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getFullname() {
        return fullname;
    }

    public String getNationality() {
        return nationality;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Only "M", in any case, gives "MALE". Every other code, including null and empty, gives
     * "FEMALE".
     */
    public void setGender(String genderCode) {
        if ("M".equalsIgnoreCase(genderCode)) {
            gender = "MALE";
        } else {
            gender = "FEMALE";
        }
    }

    public int getPolicySize() {
        return policySize;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Plan id as text, or "" when there is no plan.
     */
    public String getPlanID() {
        return selectedPlan != null ? "" + selectedPlan.getPlanId() : "";
    }

    @Override
    public void purchase() {
        PurchaseSubscriptionRequest request = new PurchaseSubscriptionRequest();
        // Plans that skipped the details pages take email, name, gender, nationality and phone
        // from the stored user. This must happen before those fields are copied into the
        // subscriber below.
        if (!selectedPlan.getSubscriberDetailsRequired()) {
            getDAUserDetails();
        }
        request.currency = DAWApp.getInstance().getCurrency();
        request.planId = selectedPlan == null ? null : selectedPlan.getPlanId() + "";
        request.policyId = selectedPolicy == null ? null : selectedPolicy.getPolicyId() + "";
        request.paymentProviderType = DAWApp.getInstance().getPaymentType();
        // The promo code is sent only when the app marks one as applied and its value is non-null.
        if (DAWApp.getInstance().isPromoCodeApplied()) {
            if (DAWApp.getInstance().getPromoCode() != null) {
                request.promoCode = DAWApp.getInstance().getPromoCode();
            }
        }
        request.autoRenewal = autoRenewal;
        request.selfPurchase = forSelf;
        // For example, a final price of 100.0 with a discount of 15.5 gives 84.5, passed through
        // AppUtils.round before sending.
        request.totalPrice = AppUtils.round(getFinalPrice() - discount);
        request.marketingEmailOptIn = emailOptIn;
        Subscriber subscriber = new Subscriber();
        // A dob from the intent or a setter wins over the stored user's dob. Either one is
        // reformatted with the patterns dd-MMM-yyyy and yyyy-MM-dd, and with neither the
        // subscriber dob stays null.
        if (dob == null) {
            subscriber.dob = user.dob != null ? DateUtils.formatDate(user.dob, "dd-MMM-yyyy", "yyyy-MM-dd") : null;
        } else {
            subscriber.dob = DateUtils.formatDate(dob, "dd-MMM-yyyy", "yyyy-MM-dd");
        }
        subscriber.emailAddress = email;
        subscriber.fullName = fullname;
        subscriber.gender = gender;
        // The id type is always sent as "NRIC", whether the number came from the intent or from
        // the stored user.
        subscriber.idNumber = nric == null ? user.idNumber : nric;
        subscriber.idType = "NRIC";
        subscriber.nationality = nationality;
        subscriber.phoneNumber = phone;
        request.subscriber = subscriber;
        // The progress dialog and the performance trace started here are stopped at the top of
        // both callbacks, whatever the outcome.
        DialogUtils.startCircularProgress(progressDialog);
        String deviceToken = AppUtils.getFirebaseAppToken(this);
        Trace myTrace = FirebasePerformance.getInstance().newTrace("purchaseSubscription");
        myTrace.start();
        NetworkClient.PurchaseAPI.purchaseSubscription(deviceToken, request, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A null body stops the progress but leaves the user on this screen with no
                // message.
                if (jsonObject != null) {
                    Intent intent = new Intent(GeSubscriptionEligibilityActivity.this, MPPaymentConfirmedActivity.class);
                    intent.putExtra("PLAN", selectedPolicy.getTitle());
                    // Each optional field is copied only when present. toString gives the
                    // element's JSON text, so a string value arrives with its surrounding quotes
                    // and a number as plain digits.
                    if(jsonObject.has("purchaseListId") && jsonObject.get("purchaseListId") != null){
                        intent.putExtra("PURCHASEID", jsonObject.get("purchaseListId").toString());
                    }
                    if(jsonObject.has("postPurchaseTitle") && jsonObject.get("postPurchaseTitle") != null){
                        intent.putExtra("postPurchaseTitle", jsonObject.get("postPurchaseTitle").toString());
                    }
                    if(jsonObject.has("whatNeedsToDo") && jsonObject.get("whatNeedsToDo") != null){
                        intent.putExtra("whatNeedsToDo", jsonObject.get("whatNeedsToDo").toString());
                    }
                    if(jsonObject.has("whatHappensNext") && jsonObject.get("whatHappensNext") != null){
                        intent.putExtra("whatHappensNext", jsonObject.get("whatHappensNext").toString());
                    }
                    startActivity(intent);
                    // Finishing removes the checkout from the back stack, so back from the
                    // confirmation screen does not return to it.
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // A status of 500 or more shows the body's "message", if any. A 401 only refreshes
                // the token. Other statuses, or a failure with no response, show nothing. Only a
                // null error shows the generic purchase_failed text.
                if (error != null) {
                    if (error.getResponse() != null) {
                        int status = error.getResponse().getStatus();
                        if (status >= 500) {
                            // A body that is not a TypedByteArray, is not JSON, or is not an
                            // object throws here and is swallowed, so no message appears.
                            try {
                                String json = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                                JsonElement jelement = new JsonParser().parse(json);
                                JsonObject jobject = jelement.getAsJsonObject();
                                if (jobject != null) {
                                    if (jobject.has("message")) {
                                        String message = jobject.get("message").getAsString();
                                        DialogUtils.showErrorMessage(GeSubscriptionEligibilityActivity.this, message);
                                    }
                                }
                            } catch (Exception e) {
                                //ignore
                            }
                        } else if (status == 401) {
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                } else {
                    DialogUtils.showErrorMessage(GeSubscriptionEligibilityActivity.this, getString(R.string.purchase_failed));
                }
            }
        });
    }

    /**
     * Parses the stored user JSON into a DAUser, replaces user with it and fills the subscriber
     * fields from it. A null string or any parse error leaves every field as it was.
     */
    private void getDAUserDetails() {
        String userString = AppUtils.getUserData(this);
        if (userString != null) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(userString).getAsJsonObject();
                Gson gson = new Gson();
                DAUser userData = gson.fromJson(jsonObject, DAUser.class);
                if (userData != null) {
                    user = userData;
                    setEmail(user.email);
                    // For example, "Ana" and "Lee" give "Ana Lee", "Ana" with an empty last name
                    // gives "Ana", and a null first name with "Lee" gives " Lee".
                    setFullname(checkString(user.firstName) + (TextUtils.isEmpty(user.lastName) ? "" : (" " + user.lastName)));
                    setGender(user.gender);
                    setNationality(user.nationality);
                    setPhone(user.phoneNumber);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Turns null or empty into "" so that name joining never produces the text "null".
     */
    private String checkString(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

}
