/*
 * Robolectric tests for topping up the wallet by card and for the screens that link and pay
 * through the ViettelPay fragments. Each test runs against a TestBackend that is started and
 * signed into before it. The tests drive real activities and fragments, type into fields and tap
 * with Finger. Each wait names a backend call, how many of that call are expected and the screen
 * state to reach. Backend hooks set the answers: setPaymentsPaid, setReference for canned JSON and
 * failNext for an error status. Fragments are pushed with FragmentUtils.callNextFragment and read
 * back with shown(), and dialogs are found by tag: "AA" for notices, "DU_MD" in the failure tests.
 */
package com.elnobex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.WalletHomeActivity;
import com.elnobex.activity.purchase.AddWalletTopUpActivity;
import com.elnobex.backend.Backend;
import com.elnobex.dialogs.PaymentAcceptedDialogFragment;
import com.elnobex.dialogs.ViettelRedirectDialogFragment;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.wallet.viettelpay.GatewayTopupFragment;
import com.elnobex.wallet.viettelpay.LinkedTopupFragment;
import com.elnobex.wallet.viettelpay.SelectPaymentFragment;
import com.elnobex.wallet.viettelpay.ViettelGatewayFragment;
import com.elnobex.wallet.viettelpay.ViettelLinkPhoneFragment;
import com.elnobex.wallet.viettelpay.ViettelPayLinkFragment;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Top up the wallet by card (paid and unpaid); link ViettelPay. */
@RunWith(RobolectricTestRunner.class)
public class TopUpAndViettelTest {

    /**
     * The current test's backend: its hooks set answers, and received() lists the calls it got,
     * with status and body.
     */
    private Backend backend;
    /**
     * The signed-in user's id, used to read that user's wallet balance from the backend.
     */
    private String uid;

    /**
     * Runs before every test, so each test starts the backend and signs in anew.
     */
    @Before
    public void setUp() {
        backend = TestBackend.start();
        uid = TestBackend.signIn("topup@example.com", "secret-1");
    }

    /** Adds a card on the top-up screen, then confirms the preset amount. */
    private AddWalletTopUpActivity topUp(double price) {
        // The amount goes in as the "PRICE" extra; topUp(20) widens the int to a double, so this
        // extra is a double here, as in the test that puts 20.0 itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWalletTopUpActivity.class);
        intent.putExtra("PRICE", price);
        AddWalletTopUpActivity activity = Robolectric.buildActivity(AddWalletTopUpActivity.class, intent).setup().get();
        // Card fields are typed only after the screen has called getCardDetails and shown its
        // add-card container.
        TestBackend.waitForCall("getCardDetails", 1,
                () -> activity.findViewById(R.id.addCardContainer).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.card_details_card_number)).setText("5555555555554444");
        ((EditText) activity.findViewById(R.id.card_details_card_first_name)).setText("Ann Lee");
        ((EditText) activity.findViewById(R.id.card_details_card_expiry)).setText("11/2031");
        ((EditText) activity.findViewById(R.id.card_details_card_cvv)).setText("321");
        Finger.tap(activity.findViewById(R.id.btnEditDone));
        // Saving the card must reach the backend and bring up btnDone before the amount can be
        // confirmed.
        TestBackend.waitForCall("saveCardToServer", 1,
                () -> activity.findViewById(R.id.btnDone).getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.card_details_card_number).isShown()); // the form closes on the saved card
        // The topupWallet call that follows this tap is not waited for here; each caller waits for
        // it with the outcome that caller expects.
        Finger.tap(activity.findViewById(R.id.btnDone));
        return activity;
    }

    @Test
    public void aPaidTopUpByCardRaisesTheBalance() {
        // Set before topUp sends the payment; the balance check below then expects the 20
        // confirmed to be added.
        backend.setPaymentsPaid(true);
        AddWalletTopUpActivity activity = topUp(20);
        TestBackend.waitForCall("topupWallet", 1, () -> activity.getSupportFragmentManager()
                .findFragmentByTag("AA") instanceof PaymentAcceptedDialogFragment);
        // The balance is read from the backend, not from the screen: 20 from a start of 0,
        // compared within 0.001 because it is a double.
        assertEquals(20.0, backend.walletBalance(uid), 0.001);
    }

    @Test
    public void anUnpaidTopUpSaysSoAndLeavesTheBalance() {
        // Without setPaymentsPaid(true), the backend answers the top-up with status 402, which the
        // assertion reads back from its log of received calls.
        AddWalletTopUpActivity activity = topUp(20);
        TestBackend.waitForCall("topupWallet", 1, () -> activity.getSupportFragmentManager().findFragmentByTag("DU_MD") != null);
        assertEquals(402, backend.received("topupWallet").get(0).status);
        // No "AA" notice appears, so the unpaid answer is not shown as an accepted payment.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("AA") == null);
        assertEquals(0.0, backend.walletBalance(uid), 0.001);
    }

    @Test
    public void aCardSubmitWhoseClientTokenFailsSaysSo() {
        // Repeats topUp's first steps by hand, because the failure has to be armed after the form
        // is filled and before Done is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWalletTopUpActivity.class);
        intent.putExtra("PRICE", 20.0);
        AddWalletTopUpActivity activity = Robolectric.buildActivity(AddWalletTopUpActivity.class, intent).setup().get();
        TestBackend.waitForCall("getCardDetails", 1,
                () -> activity.findViewById(R.id.addCardContainer).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.card_details_card_number)).setText("5555555555554444");
        ((EditText) activity.findViewById(R.id.card_details_card_first_name)).setText("Ann Lee");
        ((EditText) activity.findViewById(R.id.card_details_card_expiry)).setText("11/2031");
        ((EditText) activity.findViewById(R.id.card_details_card_cvv)).setText("321");
        // Arms a 500 for the next getClientToken call; arming it only now makes it hit the call
        // that the Done tap below makes.
        backend.failNext("getClientToken", 500);
        Finger.tap(activity.findViewById(R.id.btnEditDone));
        TestBackend.waitForCall("getClientToken", 1,
                () -> activity.getSupportFragmentManager().findFragmentByTag("DU_MD") != null);
        // Once the failure notice is up, Done is enabled, so the card can be submitted again.
        assertTrue(activity.findViewById(R.id.btnEditDone).isEnabled());
    }

    /**
     * The fragment now in the wallet home's fragment container, the one that screen checks look
     * at.
     */
    private static Fragment shown(WalletHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void withoutViettelPayThePaymentMethodsOfferNone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletHomeActivity.class);
        // Opens the payment methods without calling setShowViettelPay(true), unlike the linking
        // test, and expects the provider row to be GONE.
        intent.putExtra("PAYMENT", true);
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class, intent).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.llviettel_pay).getVisibility());
    }

    /**
     * The helper's waits are this test's checks: the card label is tapped, then Next, and the card
     * top-up fragment is waited for.
     */
    @Test
    public void aTopUpMethodIsChosenByTappingItsWords() {
        WalletHomeActivity home = cardChosenByFinger();
    }

    @Test
    public void backOnThePaymentMethodsNextWaitsForANewChoice() {
        WalletHomeActivity home = cardChosenByFinger();
        // The back arrow on the card top-up should bring back SelectPaymentFragment.
        Finger.tap(shown(home).getView().findViewById(R.id.iv_back_arrow));
        TestBackend.waitFor("the payment methods", () -> shown(home) instanceof SelectPaymentFragment);
        // No row is chosen now, so Next opens nothing.
        Finger.tap(shown(home).getView().findViewById(R.id.btnNext));
        // The lambda always returns true; the wait only sits between the Next tap and the
        // assertion that the methods screen is still shown.
        TestBackend.waitFor("the screen to settle", () -> true);
        assertTrue(shown(home) instanceof SelectPaymentFragment);
    }

    @Test
    public void theGatewayTopUpShowsNoViettelPayLineNorRetry() {
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class).setup().get();
        // The fragment is pushed straight onto the wallet home instead of being reached through
        // the screens before it.
        com.elnobex.utils.FragmentUtils.callNextFragment(home, GatewayTopupFragment.newInstance(true, 50000));
        TestBackend.waitFor("the gateway top-up", () -> shown(home) instanceof GatewayTopupFragment);
        // Both the confirm line and retry are expected to be GONE on this gateway top-up.
        assertEquals(View.GONE, shown(home).getView().findViewById(R.id.tvConfirm).getVisibility());
        assertEquals(View.GONE, shown(home).getView().findViewById(R.id.retry).getVisibility());
    }

    @Test
    public void theGatewayPageShowsItsStatusOnlyWhenLinkingFails() {
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class).setup().get();
        com.elnobex.utils.FragmentUtils.callNextFragment(home, ViettelGatewayFragment.newInstance(50000));
        // The page is checked only after it has asked the backend for its address through getUrl.
        TestBackend.waitForCall("getUrl", 1, () -> shown(home) instanceof ViettelGatewayFragment);
        View page = shown(home).getView();
        // Before any failure, Done is hidden.
        assertFalse(page.findViewById(R.id.btnDone).isShown());
        android.webkit.WebView web = page.findViewById(R.id.webView);
        // Calls the page's WebViewClient the way the WebView would on a navigation, here to the
        // gateway's failure address; that alone should bring Done up.
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://gateway.example/link-fail");
        assertTrue(page.findViewById(R.id.btnDone).isShown());
    }

    @Test
    public void theViettelPayLinkPageFailsOnlyOnItsErrorPage() {
        // Canned getParams answer: the page to load and the link parameters, among them the
        // pageError address that the error navigation below reuses.
        backend.setReference("getParams", JsonParser.parseString("{\"webviewUrl\":\"https://viettel.example/link\","
                + "\"parameters\":{\"merchantCode\":\"M1\",\"orderId\":\"O1\",\"version\":\"2.0\",\"type\":\"LINK\","
                + "\"pageSuccess\":\"https://app.example/link-success\",\"pageError\":\"https://app.example/link-error\","
                + "\"pageResult\":\"https://app.example/link-result\"}}"));
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class).setup().get();
        com.elnobex.utils.FragmentUtils.callNextFragment(home, ViettelPayLinkFragment.newInstance("912345678", false));
        TestBackend.waitForCall("getParams", 1, () -> shown(home) instanceof ViettelPayLinkFragment);
        android.webkit.WebView web = shown(home).getView().findViewById(R.id.webView);
        android.webkit.WebViewClient client = org.robolectric.Shadows.shadowOf(web).getWebViewClient();
        // The provider's error page, once the link parameters name it, shows the failure.
        TestBackend.waitFor("the failure status", () -> !client.shouldOverrideUrlLoading(web, "https://app.example/link-error?code=1")
                && org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the queued intent off, so the null check below sees only
        // starts made after this one.
        assertEquals("link_failure", org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("status"));
        // A step inside the provider's flow is no failure.
        client.shouldOverrideUrlLoading(web, "https://viettel.example/otp");
        // A navigation inside the provider's own flow starts nothing.
        assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theViettelPayLinkPageSaysSoWhenItsParametersFail() {
        // The first getParams call fails with 500; the wait then looks for the "DU_MD" notice.
        backend.failNext("getParams", 500);
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class).setup().get();
        com.elnobex.utils.FragmentUtils.callNextFragment(home, ViettelPayLinkFragment.newInstance("912345678", false));
        TestBackend.waitForCall("getParams", 1, () -> home.getSupportFragmentManager().findFragmentByTag("DU_MD") != null);
    }

    /** Opens the linked top-up, which asks for the ViettelPay token, and goes back before the answer comes. */
    private View linkedTopUpLeftWhileItLoads() {
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class).setup().get();
        // While this thread holds the backend object's monitor, any backend code synchronized on
        // the same object waits until back has been tapped and the block is left.
        synchronized (backend) {
            com.elnobex.utils.FragmentUtils.callNextFragment(home, LinkedTopupFragment.newInstance(null));
            TestBackend.waitFor("the linked top-up", () -> shown(home) instanceof LinkedTopupFragment);
            View page = shown(home).getView();
            Finger.tap(page.findViewById(R.id.iv_back_arrow));
            // The page's view is kept past the back tap, so callers can check what the token
            // answer does to it after it has been left.
            return page;
        }
    }

    @Test
    public void aViettelPayTokenNotActiveAfterTheTopUpIsLeftIsNoCrash() {
        // No getTokenDetails reference is set here, unlike the ACTIVE case below; the left page is
        // expected to end with retry visible, and no exception.
        View page = linkedTopUpLeftWhileItLoads();
        TestBackend.waitForCall("getTokenDetails", 1, () -> page.findViewById(R.id.retry).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anActiveViettelPayTokenAfterTheTopUpIsLeftIsNoCrash() {
        // An ACTIVE token with a phone number; on the left page this is expected to end with the
        // progress bar GONE.
        backend.setReference("getTokenDetails", JsonParser.parseString("{\"status\":\"ACTIVE\",\"phoneNumber\":\"912345678\"}"));
        View page = linkedTopUpLeftWhileItLoads();
        TestBackend.waitForCall("getTokenDetails", 1, () -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    @Test
    public void linkingViettelPayAsksForThePhoneAndOpensTheGateway() {
        // Turns on the app-wide switch that the no-provider test leaves off, so the provider row
        // can appear.
        DAWApp.getInstance().setShowViettelPay(true);
        // One country with dialing code 84, which backs the "+84" typed later.
        backend.setReference("getCountryList", JsonParser.parseString(
                "[{\"countryFullName\":\"Vietnam\",\"idd\":\"84\",\"countryCode\":\"VN\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletHomeActivity.class);
        intent.putExtra("PAYMENT", true);
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class, intent).setup().get();
        // The row is tapped only once getTokenDetails has been called and the row has a click
        // listener.
        TestBackend.waitForCall("getTokenDetails", 1, () -> home.findViewById(R.id.llviettel_pay).hasOnClickListeners());
        Finger.tap(home.findViewById(R.id.llviettel_pay));
        // Next gets its action only with the countries' answer.
        TestBackend.waitForCall("getCountryList", 1, () -> shown(home) instanceof ViettelLinkPhoneFragment
                && home.findViewById(R.id.btnNext).hasOnClickListeners());
        ((EditText) home.findViewById(R.id.etCountryCode)).setText("+84");
        ((EditText) home.findViewById(R.id.etPhone)).setText("912345678");
        // Next should bring ViettelRedirectDialogFragment under tag "AA"; its continue button
        // opens the link page.
        Finger.tap(home.findViewById(R.id.btnNext));
        TestBackend.waitFor("the redirect notice", () -> home.getSupportFragmentManager()
                .findFragmentByTag("AA") instanceof ViettelRedirectDialogFragment);
        ViettelRedirectDialogFragment notice = (ViettelRedirectDialogFragment) home.getSupportFragmentManager().findFragmentByTag("AA");
        Finger.tap(notice.getView().findViewById(R.id.btn_viettel_redirect_continue));
        TestBackend.waitForCall("getParams", 1, () -> shown(home) instanceof ViettelPayLinkFragment);
        // The first getParams request should carry requestType "NEW".
        assertEquals("NEW", backend.received("getParams").get(0).body.getAsJsonObject().get("requestType").getAsString());
    }

    @Test
    public void aFailedCountryListSaysSoAndNextStillGoesOn() {
        // The country list fails with 500: a "DU_MD" notice appears, yet the typed code and phone
        // still carry Next on to the redirect notice.
        backend.failNext("getCountryList", 500);
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class).setup().get();
        com.elnobex.utils.FragmentUtils.callNextFragment(home, new ViettelLinkPhoneFragment());
        TestBackend.waitForCall("getCountryList", 1, () -> home.getSupportFragmentManager().findFragmentByTag("DU_MD") != null);
        ((EditText) home.findViewById(R.id.etCountryCode)).setText("+84");
        ((EditText) home.findViewById(R.id.etPhone)).setText("912345678");
        Finger.tap(home.findViewById(R.id.btnNext));
        TestBackend.waitFor("the redirect notice", () -> home.getSupportFragmentManager()
                .findFragmentByTag("AA") instanceof ViettelRedirectDialogFragment);
    }

    /** Opens the payment methods, taps the card's words and Next, and waits for the card top-up. */
    private static WalletHomeActivity cardChosenByFinger() {
        WalletHomeActivity home = Robolectric.buildActivity(WalletHomeActivity.class).setup().get();
        // SelectPaymentFragment gets the string "true" as its argument.
        com.elnobex.utils.FragmentUtils.callNextFragment(home, SelectPaymentFragment.newInstance("true"));
        TestBackend.waitForCall("getCardDetails", 1, () -> shown(home) instanceof SelectPaymentFragment);
        // The tap lands on rbCreditCard, then on Next; AddWalletTopUpFragment is in this test's
        // own package, so it needs no import.
        Finger.tap(home.findViewById(R.id.rbCreditCard));
        Finger.tap(home.findViewById(R.id.btnNext));
        TestBackend.waitFor("the card top-up", () -> shown(home) instanceof AddWalletTopUpFragment);
        return home;
    }
}
