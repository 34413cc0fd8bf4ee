/*
 * Drives the add-card and promo-code screens under Robolectric against the test backend, checking
 * both what reaches the backend and what the screens show. setUp starts the backend and signs in.
 * The enterCard and enterPromo helpers then fill a fresh activity and tap its done button without
 * waiting. Each test waits on a named backend call plus a screen condition, then reads the request
 * bodies. The call counts given to waitForCall run across the whole test, so a second screen that
 * makes the same call waits for 2. Promo tests prime the validation answer with setReference
 * before the screen asks.
 */
package com.elnobex.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.profile.ManagePayment;
import com.elnobex.backend.Backend;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Save, list and delete a card (Braintree); apply a promo code; their rules. */
@RunWith(RobolectricTestRunner.class)
public class CardAndPromoTest {

    /**
     * Handle on this test's backend. received(name) lists each request sent under that call name,
     * and setReference primes the answer to it.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        TestBackend.signIn("cards@example.com", "secret-1");
    }

    /**
     * Reads a TextView's text as a String. The wait conditions poll it because backend answers
     * reach the screen asynchronously.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens a fresh add-card screen and waits for its card lookup to show the form. It then fills
     * number, name, expiry and CVV and taps Done. It returns without waiting, so each caller
     * chooses which result to wait for.
     */
    private AddCardActivity enterCard(String number, String expiry) {
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        TestBackend.waitForCall("getCardDetails", 1,
                () -> add.findViewById(R.id.addCardContainer).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.card_details_card_number)).setText(number);
        ((EditText) add.findViewById(R.id.card_details_card_first_name)).setText("Ann Lee");
        ((EditText) add.findViewById(R.id.card_details_card_expiry)).setText(expiry);
        ((EditText) add.findViewById(R.id.card_details_card_cvv)).setText("123");
        Finger.tap(add.findViewById(R.id.btnEditDone));
        return add;
    }

    @Test
    public void aCardIsTokenizedSavedListedAndDeleted() {
        // 4111111111111111 is a Luhn-valid Visa number with a four-digit year, so it passes both
        // the screen's checks and Braintree tokenization.
        AddCardActivity add = enterCard("4111111111111111", "12/2030");
        TestBackend.waitForCall("saveCardToServer", 1,
                () -> add.findViewById(R.id.viewCardContainer).getVisibility() == View.VISIBLE);
        // The saved body carries the Braintree nonce instead of the number, plus masked details
        // that match the typed number: last four 1111, and type Visa from the leading 4.
        JsonObject saved = backend.received("saveCardToServer").get(0).body.getAsJsonObject();
        assertTrue(saved.get("nonce").getAsString().startsWith("standin-nonce-"));
        assertEquals("1111", saved.getAsJsonObject("maskedDetails").get("cardLastFour").getAsString());
        assertEquals("Visa", saved.getAsJsonObject("maskedDetails").get("cardType").getAsString());
        // The saved card shows in its panel with the form closed; Edit opens the form again.
        assertTrue(add.findViewById(R.id.card_number_tv).isShown());
        assertTrue(!add.findViewById(R.id.card_details_card_number).isShown());
        Finger.tap(add.findViewById(R.id.edit_card));
        assertTrue(!add.findViewById(R.id.card_number_tv).isShown());
        assertTrue(add.findViewById(R.id.card_details_card_number).isShown());

        // This screen makes the test's second getCardDetails call, hence the count 2. The wait
        // ends once the shown card number ends in 1111.
        ManagePayment manage = Robolectric.buildActivity(ManagePayment.class).setup().get();
        TestBackend.waitForCall("getCardDetails", 2, () -> text(manage, R.id.card_number_tv).endsWith("1111"));
        assertTrue(manage.findViewById(R.id.card_number_tv).isShown());
        assertTrue(!manage.findViewById(R.id.card_details_card_number).isShown()); // no empty card form under the saved card
        // Deleting removes the card, so the screen falls back to offering its Add button.
        Finger.tap(manage.findViewById(R.id.btnDelete));
        TestBackend.waitForCall("deleteCardDetails", 1,
                () -> manage.findViewById(R.id.btnAdd).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cardNumberAndExpiryAreCheckedBeforeAnythingIsSent() {
        // Three inputs are refused on screen: a 12-digit number split by spaces, a two-digit year
        // (12/25) and month 13 (13/2030). The last two set the expiry error text. None of them may
        // reach getClientToken, the first step towards Braintree.
        String expiryMessage = RuntimeEnvironment.getApplication().getString(R.string.expiry_date_must);
        enterCard("4111 1111 1111", "12/2030");
        AddCardActivity twoDigitYear = enterCard("4111111111111111", "12/25");
        assertEquals(expiryMessage, String.valueOf(((EditText) twoDigitYear.findViewById(R.id.card_details_card_expiry)).getError()));
        AddCardActivity badMonth = enterCard("4111111111111111", "13/2030");
        assertEquals(expiryMessage, String.valueOf(((EditText) badMonth.findViewById(R.id.card_details_card_expiry)).getError()));
        assertTrue(backend.received("getClientToken").isEmpty());

        // a number that passes the screen's checks but not the card network's is refused by Braintree
        AddCardActivity refused = enterCard("4111111111111112", "12/2030");
        // A client token is fetched only for input that passed the local checks. The wait ends
        // when Done is enabled again after the refusal, and no save may follow it.
        TestBackend.waitForCall("getClientToken", 1, () -> refused.findViewById(R.id.btnEditDone).isEnabled());
        assertTrue(backend.received("saveCardToServer").isEmpty());
    }

    /**
     * Opens the promo screen with a bill of 30.0 and the given medication flag, types the code and
     * taps Done without waiting.
     */
    private EnterPromocodeActivity enterPromo(String code, boolean medication) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterPromocodeActivity.class);
        intent.putExtra("PRICE", 30.0);
        intent.putExtra("MEDICATION", medication);
        EnterPromocodeActivity promo = Robolectric.buildActivity(EnterPromocodeActivity.class, intent).setup().get();
        ((EditText) promo.findViewById(R.id.etPromocode)).setText(code);
        Finger.tap(promo.findViewById(R.id.btnDone));
        return promo;
    }

    @Test
    public void aValidPromoCodeLowersThePrice() {
        // The primed answer marks the code valid with a discount of 5.0. So the 30.0 bill is sent
        // as the string 30.00 and the screen should show 30.00 - 5.00 = 25.00.
        JsonObject valid = new JsonObject();
        valid.addProperty("status", "VALID");
        valid.addProperty("discountedAmount", 5.0);
        backend.setReference("validatePromoCodeMultipleItems", valid);
        EnterPromocodeActivity promo = enterPromo("SAVE5", false);
        TestBackend.waitForCall("validatePromoCodeMultipleItems", 1, () -> "SAVE5".equals(text(promo, R.id.tv_promo_code)));
        JsonObject sent = backend.received("validatePromoCodeMultipleItems").get(0).body.getAsJsonObject();
        assertEquals("SAVE5", sent.get("promoCode").getAsString());
        assertEquals("30.00", sent.get("billAmount").getAsString());
        assertTrue(text(promo, R.id.tv_amount).endsWith("25.00"));
        assertTrue(!promo.findViewById(R.id.etPromocode).isShown()); // the entry panel gives way to the applied code
        // The applied flag lives on the app instance, not the screen, so later screens can read
        // it.
        assertTrue(DAWApp.getInstance().isPromoCodeApplied());
    }

    @Test
    public void anInvalidPromoCodeIsRefusedOnScreen() {
        String invalid = RuntimeEnvironment.getApplication().getString(R.string.invalid_promo);
        // Nothing is primed here, so the backend's answer for NOSUCHCODE must bring up the
        // invalid_promo text and leave the flag unset.
        EnterPromocodeActivity promo = enterPromo("NOSUCHCODE", true);
        TestBackend.waitForCall("validatePromoCodeMultipleItems", 1, () -> invalid.equals(text(promo, R.id.tvError)));
        assertTrue(!DAWApp.getInstance().isPromoCodeApplied());
    }

    @Test
    public void aValidCodeAnsweredWhileTheAppIsInTheBackgroundIsStillApplied() {
        JsonObject valid = new JsonObject();
        valid.addProperty("status", "VALID");
        valid.addProperty("discountedAmount", 5.0);
        backend.setReference("validatePromoCodeMultipleItems", valid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterPromocodeActivity.class);
        intent.putExtra("PRICE", 30.0);
        ActivityController<EnterPromocodeActivity> controller = Robolectric.buildActivity(EnterPromocodeActivity.class, intent).setup();
        EnterPromocodeActivity promo = controller.get();
        ((EditText) promo.findViewById(R.id.etPromocode)).setText("SAVE5");
        Finger.tap(promo.findViewById(R.id.btnDone));
        // The answer arrives while the screen is stopped with its state saved. The code, the 25.00
        // total and the applied flag must all hold once it resumes.
        controller.pause().saveInstanceState(new Bundle()).stop(); // the user goes home before the answer
        TestBackend.waitForCall("validatePromoCodeMultipleItems", 1, () -> "SAVE5".equals(text(promo, R.id.tv_promo_code)));
        controller.start().resume();
        assertTrue(text(promo, R.id.tv_amount).endsWith("25.00"));
        assertTrue(DAWApp.getInstance().isPromoCodeApplied());
    }
}
