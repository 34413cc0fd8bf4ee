/*
 * Tests the purchase screen that follows a passed eligibility check. purchaseIntent builds the
 * extras the check would pass: plan 5 with an insurer name, policy 51, the ID, the display-form
 * birth date and FOR_SELF. The main test walks from the details to the summary to payment and
 * checks what the backend receives at each step. Other tests cover consents per insurer, the saved
 * date under a Vietnamese locale, wallet preselection and nationality filtering. The rest recreate
 * the activity while the backend is held, so that answers land on a destroyed instance;
 * openDetails and turnThePhoneOnNext are shared by those cases.
 */
package com.elnobex.fragment.ge_subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.CardDetails;
import com.elnobex.data.network.model.subscription.Plan;
import com.elnobex.data.network.model.subscription.Policy;
import com.elnobex.marketplace.MPPaymentConfirmedActivity;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.LocaleManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Buying a plan once the buyer is eligible: details, summary, then payment (unpaid until it goes through). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPurchaseTest {

    /**
     * Builds the Plan, Policy and CardDetails models from JSON literals.
     */
    private static final Gson GSON = new Gson();
    private Backend backend;
    /**
     * The signed-in user's id, used to give that user a wallet balance.
     */
    private String uid;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        uid = TestBackend.signIn("buyer@example.com", "secret123");
        DAWApp.getInstance().setCountry("SG");
        DAWApp.getInstance().setCurrency("SGD");
        backend.setReference("getSubscriptionPolicies", JsonParser.parseString("[{\"policyId\":51,\"title\":\"Care Plus yearly\",\"price\":120.0}]"));
    }

    /** The intent the eligibility check starts the purchase with, for a plan that asks for the subscriber's details. */
    private static Intent purchaseIntent(String insurer) {
        // Defaults to a plan that asks for the subscriber's details, so the screen opens on the
        // details form.
        return purchaseIntent(insurer, true);
    }

    /**
     * insurer fills insurerName, and the tests compare two names to see whether consent rows
     * appear. detailsAsked sets subscriberDetailsRequired; when false, the screen opens straight
     * on payment.
     */
    private static Intent purchaseIntent(String insurer, boolean detailsAsked) {
        Plan plan = GSON.fromJson("{\"planId\":5,\"subscriptionType\":\"plan\",\"title\":\"Care Plus\",\"insurerName\":\"" + insurer + "\","
                + "\"startPrice\":120.0,\"eligibilityCheckRequired\":true,\"subscriberDetailsRequired\":" + detailsAsked + ",\"selfPurchaseOnly\":true}", Plan.class);
        Policy policy = GSON.fromJson("{\"policyId\":51,\"title\":\"Care Plus yearly\",\"price\":120.0}", Policy.class);
        // DOB is passed in display form "05-Mar-1990". The purchase body later carries it as
        // "1990-03-05".
        return new Intent(RuntimeEnvironment.getApplication(), GeSubscriptionEligibilityActivity.class)
                .putExtra("PLAN", plan).putExtra("policy", policy).putExtra("policySize", 1)
                .putExtra("NRIC", "S1234567D").putExtra("DOB", "05-Mar-1990").putExtra("FOR_SELF", true);
    }

    @Test
    public void aPlanIsBoughtAfterTheDetailsAndSummaryOnceThePaymentGoesThrough() {
        // A balance of 500 covers the 120 price, so the wallet can pay.
        backend.setWalletBalance(uid, 500.0);
        // The details form loads the country list, and the test waits for it before touching
        // fields.
        backend.setReference("getCountryList", JsonParser.parseString("[{\"countryFullName\":\"Singapore\",\"countryShortName\":\"SG\",\"idd\":\"+65\"}]"));
        DAWApp.getInstance().setShowWallet(true); // the user's roles include the wallet (getStartUpInfo)
        // The profile the app keeps from sign-in.
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(), "{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"buyer@example.com\","
                + "\"gender\":\"F\",\"nationality\":\"Singapore\",\"phoneNumber\":\"+65-91234567\"}");
        // Uses the default intent, which asks for details and is bought for oneself.
        GeSubscriptionEligibilityActivity screen = Robolectric.buildActivity(GeSubscriptionEligibilityActivity.class, purchaseIntent("Great Eastern")).setup().get();
        // A condition of true returns as soon as the call has been received.
        TestBackend.waitForCall("getCountryList", 1, () -> true);
        // Bought for oneself: the other person's details are not asked for.
        assertTrue(screen.findViewById(R.id.etID).isShown());
        assertFalse(screen.findViewById(R.id.etNameOther).isShown());
        assertFalse(screen.findViewById(R.id.rv_country_code).isShown()); // the country codes drop down only from their field

        // Details: Next sits below the form's scroll view, not in it, so the form's own scrolling (its
        // fields' handlers) can't carry it out of reach; the checked ID is saved to the profile (same
        // phone, so no code is sent); the summary shows it.
        ScrollView form = screen.findViewById(R.id.scrollView);
        android.view.View detailsNext = screen.findViewById(R.id.btnNext);
        // Same parent and a top at or below the scroll view's bottom keep Next outside the
        // scrolling content.
        assertEquals(form.getParent(), detailsNext.getParent());
        assertTrue(detailsNext.getTop() >= form.getBottom());
        Finger.tap(detailsNext);
        // The summary is filled after getDetails. Its text must contain the ID followed on the
        // next line by the nationality.
        TestBackend.waitForCall("getDetails", 1, () -> screen.findViewById(R.id.tvDetailsUser) != null
                && ((TextView) screen.findViewById(R.id.tvDetailsUser)).getText().toString().contains("S1234567D\nSingapore"));
        // The ID checked at eligibility is saved with the profile update.
        assertEquals("S1234567D", backend.received("updateUserDetails").get(0).body.getAsJsonObject().get("idNumber").getAsString());
        // The phone is unchanged from the saved profile, so no OTP is requested.
        assertTrue(backend.received("requestOTP").isEmpty());
        // The consents are ticked by their boxes (the terms' words hold the link to the terms).
        Finger.tap(screen.findViewById(R.id.tnc_tick));
        Finger.tap(screen.findViewById(R.id.declaration_tick));
        Finger.tap(screen.findViewById(R.id.submit));
        // Submitting the summary fetches the wallet. The wait needs both the app's cached wallet
        // and the wallet row on the payment page.
        TestBackend.waitForCall("getWalletBalanceWithRewardFactor", 1, () -> DAWApp.getInstance().getWalletWithRewardFactor() != null
                && screen.findViewById(R.id.rlyt_wallet) != null);

        // Chooses wallet payment.
        Finger.tap(screen.findViewById(R.id.rlyt_wallet));
        // Unpaid: the backend refuses the payment and the buyer stays on the payment step.
        Finger.tap(screen.findViewById(R.id.btnConfirm));
        // The first attempt is made while payments are unpaid, so the backend refuses it.
        TestBackend.waitForCall("purchaseSubscription", 1, () -> true);
        // Idling lets the failure callback run before the test asserts there is no navigation.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // Payments are now marked paid and the same screen retries, which makes 2
        // purchaseSubscription calls in all.
        backend.setPaymentsPaid(true);
        Finger.tap(screen.findViewById(R.id.btnConfirm));
        TestBackend.waitForCall("purchaseSubscription", 2, () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MPPaymentConfirmedActivity.class.getName(), next.getComponent().getClassName());
        // The confirmation receives the policy's title as PLAN, not the plan's title.
        assertEquals("Care Plus yearly", next.getStringExtra("PLAN"));
        // Index 1 is the second, successful attempt.
        JsonObject sent = backend.received("purchaseSubscription").get(1).body.getAsJsonObject();
        assertEquals("5", sent.get("planId").getAsString());
        assertEquals("51", sent.get("policyId").getAsString());
        // The wallet choice is sent as "DAWALLET".
        assertEquals("DAWALLET", sent.get("paymentProviderType").getAsString());
        JsonObject subscriber = sent.getAsJsonObject("subscriber");
        // The full name is the saved profile's first and last names joined with a space.
        assertEquals("Ann Lee", subscriber.get("fullName").getAsString());
        assertEquals("S1234567D", subscriber.get("idNumber").getAsString());
        // The intent's "05-Mar-1990" goes out as "1990-03-05".
        assertEquals("1990-03-05", subscriber.get("dob").getAsString());
        assertEquals("Singapore", subscriber.get("nationality").getAsString());
    }

    @Test
    public void anotherInsurersPlanAsksForNoConsents() {
        backend.setReference("getCountryList", JsonParser.parseString("[{\"countryFullName\":\"Singapore\",\"countryShortName\":\"SG\",\"idd\":\"+65\"}]"));
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(), "{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"buyer@example.com\","
                + "\"gender\":\"F\",\"nationality\":\"Singapore\",\"phoneNumber\":\"+65-91234567\"}");
        // A different insurer name. Next leads to the summary, which should have no consent rows.
        GeSubscriptionEligibilityActivity screen = Robolectric.buildActivity(GeSubscriptionEligibilityActivity.class, purchaseIntent("Other Life")).setup().get();
        TestBackend.waitForCall("getCountryList", 1, () -> true);
        Finger.tap(screen.findViewById(R.id.btnNext));
        TestBackend.waitForCall("getDetails", 1, () -> screen.findViewById(R.id.tvDetailsUser) != null
                && ((TextView) screen.findViewById(R.id.tvDetailsUser)).getText().toString().contains("S1234567D"));
        assertTrue(screen.findViewById(R.id.tvDetailsUser).isShown());
        assertFalse(screen.findViewById(R.id.declaration_text).isShown()); // its consent rows are hidden with their words
    }

    @Test
    public void aVietnameseBuyersBirthDateIsSavedInTheServersFormat() {
        // The animation clock is kept per thread across tests: read it now, or a time an earlier test left there
        // holds the form's opening scroll for good and the finger's first touch only stops it.
        android.view.animation.AnimationUtils.currentAnimationTimeMillis();
        // Country and locale are set before the screen is built, so it opens with them.
        DAWApp.getInstance().setCountry("VN");
        LocaleManager.setNewLocale(RuntimeEnvironment.getApplication(), new Locale("vi"));
        backend.setReference("getCountryList", JsonParser.parseString("[{\"countryFullName\":\"Vietnam\",\"countryShortName\":\"VN\",\"idd\":\"+84\"}]"));
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(), "{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"buyer@example.com\","
                + "\"gender\":\"F\",\"phoneNumber\":\"+84-912345678\"}");
        GeSubscriptionEligibilityActivity screen = Robolectric.buildActivity(GeSubscriptionEligibilityActivity.class, purchaseIntent("Great Eastern")).setup().get();
        TestBackend.waitForCall("getCountryList", 1, () -> true);
        Finger.tap(screen.findViewById(R.id.etDOB));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 6 is zero-based July. The saved date is expected as "20-Jul-1991" even under the
        // vi locale.
        picker.updateDate(1991, 6, 20);
        Finger.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Same phone, so no code is sent: gender and date of birth are saved to the profile.
        Finger.tap(screen.findViewById(R.id.btnNext));
        // The saved profile's phone is unchanged, so Next saves directly and sends no code first.
        TestBackend.waitForCall("updateUserDetails", 1, () -> true);
        assertEquals("20-Jul-1991", backend.received("updateUserDetails").get(0).body.getAsJsonObject().get("dob").getAsString());
    }

    @Test
    public void theWalletIsChosenAgainOnceItHasLoaded() {
        backend.setWalletBalance(uid, 500.0);
        DAWApp.getInstance().setShowWallet(true);
        // A plan that asks for no details opens straight on payment, before the wallet has come.
        GeSubscriptionEligibilityActivity screen = Robolectric.buildActivity(GeSubscriptionEligibilityActivity.class, purchaseIntent("Great Eastern", false)).setup().get();
        TestBackend.waitForCall("getWalletBalanceWithRewardFactor", 1, () -> DAWApp.getInstance().getWalletWithRewardFactor() != null);
        // Once the wallet has loaded it is selected, the card is not, and the wallet row is fully
        // opaque: alpha exactly 1 with zero tolerance.
        assertTrue(screen.findViewById(R.id.ivWalletRadio).isSelected());
        assertFalse(screen.findViewById(R.id.ivCreditCardRadio).isSelected());
        assertEquals(1f, screen.findViewById(R.id.rlyt_wallet).getAlpha(), 0f);
    }

    @Test
    public void theOtherPersonsNationalityListShowsTheCountriesAndFollowsTheirTyping() {
        // Two countries, so that typing can be seen to narrow the list.
        backend.setReference("getCountryList", JsonParser.parseString("[{\"countryFullName\":\"Singapore\",\"countryShortName\":\"SG\",\"idd\":\"+65\"},"
                + "{\"countryFullName\":\"Malaysia\",\"countryShortName\":\"MY\",\"idd\":\"+60\"}]"));
        android.view.animation.AnimationUtils.currentAnimationTimeMillis(); // the animation clock, as in the Vietnamese case
        GeSubscriptionEligibilityActivity screen;
        // The list is opened before the countries come.
        synchronized (backend) {
            // FOR_SELF is overridden to false to show the other person's fields. Tapping the
            // nationality field inside the block opens the list before the countries can arrive.
            screen = Robolectric.buildActivity(GeSubscriptionEligibilityActivity.class, purchaseIntent("Great Eastern").putExtra("FOR_SELF", false)).setup().get();
            Finger.tap(screen.findViewById(R.id.choose_nationality_et_other));
        }
        RecyclerView countries = screen.findViewById(R.id.rv_nationality_other);
        // After the monitor is released, the countries answer fills both rows.
        TestBackend.waitForCall("getCountryList", 1, () -> countries.getChildCount() == 2);
        ((TextView) screen.findViewById(R.id.choose_nationality_et_other)).setText("Mal");
        // Typing "Mal" leaves only the entry whose name matches, Malaysia.
        TestBackend.waitFor("the typed filter", () -> countries.getChildCount() == 1);
        assertEquals("Malaysia", ((TextView) countries.getChildAt(0).findViewById(R.id.tv_nation)).getText().toString());
    }

    @Test
    public void theDetailsFormComesBackWhenTheScreenIsRecreated() {
        ActivityController<GeSubscriptionEligibilityActivity> shown = openDetails(purchaseIntent("Great Eastern"));
        // The recreated activity loads the countries again, hence the wait for the second
        // getCountryList call.
        shown.recreate();
        TestBackend.waitForCall("getCountryList", 2, () -> shown.get().findViewById(R.id.etID) != null);
        assertTrue(shown.get().findViewById(R.id.etID).isShown());
        // selfPurchaseOnly is true, so the for-whom choice stays hidden after recreation.
        assertFalse(shown.get().findViewById(R.id.rlInsuranceFor).isShown()); // the plan is bought only for oneself
    }

    @Test
    public void turningThePhoneBeforeTheWalletComesBackIsNoCrash() {
        // Saves a card first so the payment page has one to show. The callback ignores the result,
        // and the wait only needs the call to have been received.
        NetworkClient.CardAPI.saveCardToServer(TestBackend.cachedToken(), GSON.fromJson(
                "{\"nonce\":\"n-1\",\"maskedDetails\":{\"cardLastFour\":\"1111\",\"cardType\":\"Visa\"}}", CardDetails.class),
                new retrofit.Callback<JsonObject>() {
                    @Override public void success(JsonObject o, retrofit.client.Response r) { }
                    @Override public void failure(retrofit.RetrofitError e) { }
                });
        TestBackend.waitForCall("saveCardToServer", 1, () -> true);
        ActivityController<GeSubscriptionEligibilityActivity> shown;
        // The wallet's answer waits while the phone is turned: it comes to the payment page that is gone.
        synchronized (backend) {
            // Opening on payment requests the wallet. Recreating inside the block leaves both the
            // old page's request and the new page's request unanswered.
            shown = Robolectric.buildActivity(GeSubscriptionEligibilityActivity.class, purchaseIntent("Great Eastern", false)).setup();
            shown.recreate();
        }
        // One wallet call per activity instance, 2 in all.
        TestBackend.waitForCall("getWalletBalanceWithRewardFactor", 2, () -> true);
        // A fixed 500 ms lets both answers be delivered, including the one that reaches the
        // destroyed page.
        long handled = System.currentTimeMillis() + 500;
        TestBackend.waitFor("both wallet answers", () -> System.currentTimeMillis() > handled);
        // The saved card's last four digits are shown on the recreated page.
        assertEquals("Ending with 1111", ((TextView) shown.get().findViewById(R.id.tv_card_details)).getText().toString());
    }

    /** The details form, filled from the saved profile (phone +65-91234567), once the countries are in. */
    private ActivityController<GeSubscriptionEligibilityActivity> openDetails(Intent intent) {
        // The country list is seeded before the screen is built, because the form requests it on
        // opening.
        backend.setReference("getCountryList", JsonParser.parseString("[{\"countryFullName\":\"Singapore\",\"countryShortName\":\"SG\",\"idd\":\"+65\"}]"));
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(), "{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"email\":\"buyer@example.com\","
                + "\"gender\":\"F\",\"nationality\":\"Singapore\",\"phoneNumber\":\"+65-91234567\"}");
        ActivityController<GeSubscriptionEligibilityActivity> shown = Robolectric.buildActivity(GeSubscriptionEligibilityActivity.class, intent).setup();
        TestBackend.waitForCall("getCountryList", 1, () -> true);
        return shown;
    }

    /** Taps Next and turns the phone before the backend answers; returns once the answer on path has come to the page that is gone. */
    private void turnThePhoneOnNext(ActivityController<GeSubscriptionEligibilityActivity> shown, String path) {
        // Holding the backend keeps the Next request unanswered until after recreate, so its
        // answer reaches the destroyed instance.
        synchronized (backend) {
            Finger.tap(shown.get().findViewById(R.id.btnNext));
            shown.recreate();
        }
        // The same wait as elsewhere: the call on path is received, then 500 ms passes for its
        // answer to be handled.
        TestBackend.waitForCall(path, 1, () -> true);
        long handled = System.currentTimeMillis() + 500;
        TestBackend.waitFor("the answer on " + path, () -> System.currentTimeMillis() > handled);
        assertTrue(shown.get().findViewById(R.id.etID).isShown()); // the turned screen is still on the details
    }

    @Test
    public void turningThePhoneWhileTheDetailsAreSavedIsNoCrash() {
        // The phone is unchanged, so Next saves the profile and then reads it back on getDetails.
        turnThePhoneOnNext(openDetails(purchaseIntent("Great Eastern")), "getDetails");
    }

    @Test
    public void turningThePhoneWhenTheSavedDetailsAreNotReadBackIsNoCrash() {
        // The next getDetails answers with status 500, so the read-back fails on the destroyed
        // page.
        backend.failNext("getDetails", 500);
        turnThePhoneOnNext(openDetails(purchaseIntent("Great Eastern")), "getDetails");
    }

    @Test
    public void turningThePhoneWhileANewNumbersCodeIsSentIsNoCrash() {
        ActivityController<GeSubscriptionEligibilityActivity> shown = openDetails(purchaseIntent("Great Eastern"));
        ((TextView) shown.get().findViewById(R.id.etPhone)).setText("98765432");
        turnThePhoneOnNext(shown, "requestOTP");
    }

    @Test
    public void turningThePhoneWhenANewNumberIsRefusedIsNoCrash() {
        ActivityController<GeSubscriptionEligibilityActivity> shown = openDetails(purchaseIntent("Great Eastern"));
        ((TextView) shown.get().findViewById(R.id.etPhone)).setText("98765"); // too short: the backend refuses it
        turnThePhoneOnNext(shown, "requestOTP");
    }

    @Test
    public void turningThePhoneWhileAWrongIdIsCheckedIsNoCrash() {
        Intent intent = purchaseIntent("Great Eastern");
        // Without the NRIC extra, Next sends the typed ID to validateId, the path awaited here.
        intent.removeExtra("NRIC");
        ActivityController<GeSubscriptionEligibilityActivity> shown = openDetails(intent);
        ((TextView) shown.get().findViewById(R.id.etID)).setText("S1234567A");
        turnThePhoneOnNext(shown, "validateId");
    }

}
