/*
 * Robolectric tests that drive PurchaseActivity through picking prescribed items, choosing
 * delivery or self-collection, and paying. Each test then checks the JSON body the test backend
 * recorded for purchasePostConsult, or checks that no such call was made, and checks which
 * activity is started next. setUp seeds the backend with a consult prescription of two items
 * (20.00 + 10.00 = 30.00), delivery at 5.00, and a saved Singapore address. open() builds the
 * activity for consult C-7 and blocks until the delivery options have arrived. pay() and
 * purchased() chain the last two steps, and some tests call setUp() again partway through to get
 * fresh backend state and a new activity.
 */
package com.elnobex.activity.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.activity.profile.EditAddressActivity;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.CardDetails;
import com.elnobex.activity.payment.AddCardActivity;
import com.elnobex.dialogs.ExpiredDialogFragment;
import com.elnobex.dialogs.PaymentAcceptedDialogFragment;
import com.elnobex.fragment.purchase.PurchaseConfirmationDialog;
import com.elnobex.fragment.purchase.PurchaseWalletDialogFragment;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.utils.AppUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Buy the medicine a doctor prescribed after a consult, delivered or collected. */
@RunWith(RobolectricTestRunner.class)
public class MedicinePurchaseTest {

    /**
     * Test backend shared by every helper: tests seed its answers with setReference and read the
     * requests it recorded with received().
     */
    private Backend backend;
    /**
     * Id of the signed-in user, needed to set that user's wallet balance on the backend.
     */
    private String uid;

    /**
     * Runs before each test, and some tests call it again by hand to reset the seeded answers and
     * saved user data before building another activity.
     */
    @Before
    public void setUp() {
        backend = TestBackend.start();
        uid = TestBackend.signIn("medicine@example.com", "secret-1");
        // Wallet payment is switched on so that the wallet balance view is filled in, which open()
        // waits for.
        DAWApp.getInstance().setShowWallet(true);
        // A saved address gives the delivery step something to deliver to; two tests overwrite it
        // with "{}" to exercise the missing-address path.
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(),
                "{\"address\":{\"street1\":\"1 Main Street\",\"city\":\"Singapore\",\"country\":\"Singapore\",\"postalCode\":\"123456\"}}");
        // The prescription amount 30.0 equals the item amounts 20.0 + 10.0, so the first total
        // shown is 30.00. The second item is a SERVICE with no quantity or currency.
        backend.setReference("getPrescription", JsonParser.parseString("{\"prescriptionSource\":\"CONSULT\",\"amount\":30.0,"
                + "\"currency\":\"SGD\",\"isBuyMedication\":true,\"prescriptionDetails\":[{\"prescriptionItemId\":\"PI-1\","
                + "\"inventoryItemId\":\"INV-1\",\"type\":\"MEDICINE\",\"name\":\"Paracetamol\",\"quantity\":2,\"amount\":20.0,\"currency\":\"SGD\"},"
                + "{\"prescriptionItemId\":\"PI-2\",\"inventoryItemId\":\"INV-2\",\"type\":\"SERVICE\",\"name\":\"Swab\",\"amount\":10.0}]}"));
        // The slot starts two hours ahead, so it is still in the future when the purchase is
        // confirmed; deliverySlotFrom(0) is used for the expired case.
        deliverySlotFrom(2);
    }

    /** Delivery slots of three hours from the hour that starts `hours` from now (0: the current one). */
    private void deliverySlotFrom(int hours) {
        // One hour in milliseconds. Dividing the current time by it and multiplying back rounds
        // down to the start of the current hour.
        long hour = 3_600_000L;
        // Worked example: at 10:20 with hours = 2, (now / hour + 2) * hour gives 12:00, and the
        // slot runs to 15:00. With hours = 0 the slot starts at 10:00, which has already passed.
        long start = (System.currentTimeMillis() / hour + hours) * hour;
        // Delivery costs 5.0 and only serves Manila, so a user in country PH with a Singapore
        // address is refused delivery. Collection offers one pharmacy tagged PHARMACY.
        backend.setReference("getDeliveryCollectionOptions", JsonParser.parseString("{\"delivery\":{\"price\":5.0,"
                + "\"description\":\"Within 3 hours\",\"currentTimeZone\":\"UTC\",\"deliverySlots\":[{\"start\":" + start
                + ",\"end\":" + (start + 3 * hour) + "}],\"supportedCities\":[\"Manila\"]},\"collection\":{\"startDate\":\"01-01-2030\",\"endDate\":\"02-01-2030\","
                + "\"pharmacies\":[{\"vendorId\":\"V-1\",\"name\":\"Clinic Pharmacy\"}],\"tags\":[\"PHARMACY\"]}}"));
    }

    /**
     * Builds and sets up the activity with an intent for consult C-7. It returns only after one
     * getDeliveryCollectionOptions call has been recorded and both the delivery total and the
     * wallet balance are on screen.
     */
    private ActivityController<PurchaseActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class);
        intent.putExtra("consultantId", "C-7");
        // dependentId is put as an explicit null, with consultForDependent false, so the purchase
        // is for the account holder.
        intent.putExtra("dependentId", (String) null);
        intent.putExtra("consultForDependent", false);
        // setup() runs the activity through create, start and resume, which is what triggers the
        // prescription and options requests.
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class, intent).setup();
        PurchaseActivity buy = controller.get();
        // The expected 35.00 is the prescription total 30.00 plus the 5.00 delivery price, so the
        // wait ends only once the options answer has been applied.
        TestBackend.waitForCall("getDeliveryCollectionOptions", 1,
                () -> text(buy, R.id.tvTotal1).endsWith("35.00") && !text(buy, R.id.tv_wallet_balance).isEmpty());
        return controller;
    }

    /**
     * Reads the text of a view by id. The view must be a TextView, or the cast throws.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Goes on from the delivery step and confirms the payment. */
    private static void pay(PurchaseActivity buy) {
        // Leaves the delivery step for the payment step.
        Finger.tap(buy.findViewById(R.id.btnNext1));
        // Runs the main-looper work queued by that step change before the confirm button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(buy.findViewById(R.id.btnConfirm));
    }

    /**
     * Waits for one purchasePostConsult call and for the fragment tagged "AA" to be the
     * payment-accepted dialog. It then returns the first recorded request body. Several dialogs
     * share the tag "AA" in these tests, so the instanceof check is what tells success apart.
     */
    private JsonObject purchased(PurchaseActivity buy) {
        TestBackend.waitForCall("purchasePostConsult", 1,
                () -> buy.getSupportFragmentManager().findFragmentByTag("AA") instanceof PaymentAcceptedDialogFragment);
        return backend.received("purchasePostConsult").get(0).body.getAsJsonObject();
    }

    @Test
    public void prescribedMedicineIsDeliveredAndPaidFromTheWallet() {
        // A balance of 100 covers the 35.00 delivery total. setPaymentsPaid(true) makes the
        // purchase succeed; the unpaid test leaves it unset and gets status 402.
        backend.setWalletBalance(uid, 100);
        backend.setPaymentsPaid(true);
        PurchaseActivity buy = open().get();
        // Before any step is left, tvTotal shows only the items, 30.00, without the delivery
        // price.
        assertTrue(text(buy, R.id.tvTotal).endsWith("30.00"));
        // Both start-up requests must carry the consult id from the intent.
        assertEquals("C-7", backend.received("getPrescription").get(0).body.getAsJsonObject().get("consultId").getAsString());
        assertEquals("C-7", backend.received("getDeliveryCollectionOptions").get(0).body.getAsJsonObject().get("consultId").getAsString());
        Finger.tap(buy.findViewById(R.id.btnNext)); // the pager slides on; Finger lets it settle
        Finger.tap(buy.findViewById(R.id.rlyt_pickup));
        // Switching back to delivery must restore the 5.00 fee and the delivery form, which the
        // next three assertions check.
        Finger.tap(buy.findViewById(R.id.rlyt_delivery)); // changing one's mind: delivery again
        assertTrue(text(buy, R.id.tvTotal1).endsWith("35.00"));
        assertTrue(buy.findViewById(R.id.btnNext1).isShown());
        assertFalse(buy.findViewById(R.id.btnSelectPickup).isShown());
        pay(buy);
        JsonObject sent = purchased(buy);
        assertEquals("C-7", sent.get("consultId").getAsString());
        // The total sent is 30.00 for the items plus 5.00 for delivery, formatted with two
        // decimals.
        assertEquals("35.00", sent.get("totalPrice").getAsString());
        assertEquals("DELIVERY", sent.get("deliveryCollectionType").getAsString());
        // DAWALLET is sent because no other payment row was tapped.
        assertEquals("DAWALLET", sent.get("paymentProviderType").getAsString());
        // Both prescription rows stay ticked, so both items are sent.
        assertEquals(2, sent.getAsJsonArray("purchaseItems").size());
        assertTrue(sent.has("deliveryStartDate"));

        // The main looper is advanced three seconds before HomeScreenActivity is expected, so that
        // start must happen within that delay after the accepted dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent home = shadowOf(buy).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // For a delivery the home intent carries the extra MEDICATION_DELIVERY; a collection
        // carries MEDICATION_COLLECT instead.
        assertEquals("MEDICATION_DELIVERY", home.getStringExtra("MEDICATION_DELIVERY"));
    }

    @Test
    public void prescribedMedicineIsCollectedFromAPointChosenInTheList() {
        backend.setWalletBalance(uid, 100);
        backend.setPaymentsPaid(true);
        // Two locations are served, but only the one tagged PHARMACY matches the tag requested by
        // the purchase screen, so the list is expected to hold one row.
        backend.setReference("getLocations", JsonParser.parseString("{\"locations\":["
                + "{\"id\":\"V-9\",\"name\":\"Clinic Pharmacy\",\"tags\":[\"PHARMACY\"],\"address\":{\"shortAddress\":\"2 Side Road\","
                + "\"longAddress\":\"2 Side Road, Singapore\",\"openingHours\":\"9am - 5pm\",\"latitude\":\"1.3\",\"longitude\":\"103.8\"}},"
                + "{\"id\":\"L-1\",\"name\":\"Lab Only\",\"tags\":[\"LAB\"]}]}"));
        // Location permission is granted up front so the collect screen's map and list flow can
        // run without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<PurchaseActivity> controller = open();
        PurchaseActivity buy = controller.get();
        Finger.tap(buy.findViewById(R.id.btnNext)); // the pager slides on; Finger lets it settle
        Finger.tap(buy.findViewById(R.id.rlyt_pickup));
        // Pickup drops the delivery fee, leaving the items' 30.00.
        assertTrue(text(buy, R.id.tvTotal3).endsWith("30.00"));
        // The pickup step's Next stays unclickable until a place has been chosen.
        assertFalse(buy.findViewById(R.id.btnNext3).isClickable());
        // the pickup places to choose from, not yet a chosen one, nor the delivery form
        assertTrue(buy.findViewById(R.id.btnSelectPickup).isShown());
        assertFalse(buy.findViewById(R.id.btnEditPickup).isShown());
        assertFalse(buy.findViewById(R.id.btnNext1).isShown());
        Finger.tap(buy.findViewById(R.id.btnSelectPickup));
        Intent pick = shadowOf(buy).getNextStartedActivity();
        // The tags from the collection options are passed to the place picker as the TAGS extra.
        assertEquals("PHARMACY", pick.getStringArrayListExtra("TAGS").get(0));

        // The point is chosen from the list (the map's markers need Google Play services).
        SelfCollectActivity collect = Robolectric.buildActivity(SelfCollectActivity.class, pick).setup().get();
        assertFalse(collect.findViewById(R.id.btnSelect).isShown()); // the place's panel waits for a marker
        Finger.tap(collect.findViewById(R.id.btnShowList));
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(collect.findViewById(R.id.btnShowAll));
        RecyclerView list = collect.findViewById(R.id.list);
        TestBackend.waitForCall("getLocations", 1, () -> list.getAdapter().getItemCount() > 0);
        // Exactly one row is listed: the LAB-only location is filtered out.
        assertEquals(1, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card)); // the row opens on its Select
        Finger.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnSelect));
        // Selecting a place finishes the picker, and the assertions that follow show its result
        // applied on the purchase screen.
        assertTrue(collect.isFinishing());
        assertTrue(text(buy, R.id.txt_clinic_name).startsWith("Clinic Pharmacy"));
        // the chosen place, no longer the places to choose from
        assertTrue(buy.findViewById(R.id.btnEditPickup).isShown());
        assertFalse(buy.findViewById(R.id.btnSelectPickup).isShown());

        // Pausing and resuming the purchase screen reproduces its return to the foreground after
        // the picker closes. Only then is btnNext3 expected to be clickable.
        controller.pause().resume();
        assertTrue(buy.findViewById(R.id.btnNext3).isClickable());
        Finger.tap(buy.findViewById(R.id.btnNext2)); // the chosen place's Next (the delivery and the places-to-choose ones are hidden)
        Finger.tap(buy.findViewById(R.id.btnConfirm));
        JsonObject sent = purchased(buy);
        assertEquals("SELF_COLLECT", sent.get("deliveryCollectionType").getAsString());
        // The vendor id sent comes from the chosen location's id (V-9), not from the pharmacy in
        // the collection options (V-1).
        assertEquals("V-9", sent.get("vendorId").getAsString());
        assertEquals("PHARMACY", sent.getAsJsonArray("clinicTags").get(0).getAsString());
        // Self-collection sends the items' total with no delivery fee.
        assertEquals("30.00", sent.get("totalPrice").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("MEDICATION_COLLECT", shadowOf(buy).getNextStartedActivity().getStringExtra("MEDICATION_COLLECT"));
    }

    @Test
    public void anUnpaidAnswerShowsThePurchaseFailedAndCancellingGoesHome() {
        // setPaymentsPaid is not called here, and the test expects the backend to answer the
        // purchase with status 402.
        backend.setWalletBalance(uid, 100);
        PurchaseActivity buy = open().get();
        RecyclerView items = buy.findViewById(R.id.prescription_rcv);
        // scrollToPosition plus one 16 ms frame lays out the second row, so its view holder exists
        // before it is tapped.
        items.scrollToPosition(1); // a finger's swipe brings the second item up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // Unticking the Swab row (10.00) leaves 20.00 for the items.
        Finger.tap(items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbPrescription));
        assertTrue(text(buy, R.id.tvTotal).endsWith("20.00"));
        Finger.tap(buy.findViewById(R.id.btnNext));
        pay(buy);
        // Failure is shown in a dialog tagged "DU_MD" rather than in the accepted dialog tagged
        // "AA".
        TestBackend.waitForCall("purchasePostConsult", 1, () -> buy.getSupportFragmentManager().findFragmentByTag("DU_MD") != null);
        assertEquals(402, backend.received("purchasePostConsult").get(0).status);
        JsonObject sent = backend.received("purchasePostConsult").get(0).body.getAsJsonObject();
        assertEquals(1, sent.getAsJsonArray("purchaseItems").size());
        // The item id sent is the inventoryItemId of the remaining row, not its
        // prescriptionItemId.
        assertEquals("INV-1", sent.getAsJsonArray("purchaseItems").get(0).getAsJsonObject().get("itemId").getAsString());
        // 20.00 for the Paracetamol row plus 5.00 delivery.
        assertEquals("25.00", sent.get("totalPrice").getAsString());
        assertEquals(buy.getString(R.string.purchase_failed),
                buy.getSupportFragmentManager().findFragmentByTag("DU_MD").getArguments().getString("message"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Unlike a successful purchase, three seconds later the screen is still open.
        assertFalse(buy.isFinishing());

        Finger.tap(buy.findViewById(R.id.cancel_button));
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel asks for confirmation in a dialog tagged "AA"; its secondary button leaves for
        // home and finishes the purchase screen.
        PurchaseConfirmationDialog ask = (PurchaseConfirmationDialog) buy.getSupportFragmentManager().findFragmentByTag("AA");
        Finger.tap(ask.getView().findViewById(R.id.generic_dialog_btn_secondary));
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(buy.isFinishing());
    }

    @Test
    public void deliveryNeedsAnAddressInACityServedAndTheWalletMustCoverTheTotal() {
        // Empty user data means there is no saved address.
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(), "{}");
        PurchaseActivity noAddress = open().get();
        // Without an address, the delivery step shows an error and keeps its Next unclickable,
        // offering Add Address instead.
        assertEquals(View.VISIBLE, noAddress.findViewById(R.id.tvErrorAddress).getVisibility());
        assertFalse(noAddress.findViewById(R.id.btnNext1).isClickable());
        Finger.tap(noAddress.findViewById(R.id.btnNext)); // on to the delivery step, as a finger goes
        Finger.tap(noAddress.findViewById(R.id.btnAddAddress));
        assertEquals(EditAddressActivity.class.getName(), shadowOf(noAddress).getNextStartedActivity().getComponent().getClassName());

        // Second scenario: fresh backend state and the Singapore address again.
        setUp();
        // Country PH is outside the supported delivery cities (only Manila), so delivery is
        // refused.
        DAWApp.getInstance().setCountry("PH");
        PurchaseActivity elsewhere = open().get();
        assertEquals(View.VISIBLE, elsewhere.findViewById(R.id.unsupported_delivery_tv).getVisibility());
        assertFalse(elsewhere.findViewById(R.id.btnNext1).isClickable());
        // The country is cleared so that the third activity is not built with it.
        DAWApp.getInstance().setCountry(null);

        setUp();
        // A balance of 10 cannot cover the 35.00 total, so confirming offers a top-up instead of
        // sending the purchase.
        backend.setWalletBalance(uid, 10);
        backend.setPaymentsPaid(true);
        PurchaseActivity buy = open().get();
        assertTrue(buy.findViewById(R.id.btnNext1).isClickable());
        Finger.tap(buy.findViewById(R.id.btnNext));
        pay(buy);
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseWalletDialogFragment topUp = (PurchaseWalletDialogFragment) buy.getSupportFragmentManager().findFragmentByTag("AA");
        Finger.tap(topUp.getView().findViewById(R.id.positive_dialog_button));
        Intent shortfall = shadowOf(buy).getNextStartedActivity();
        assertEquals(AddWalletTopUpActivity.class.getName(), shortfall.getComponent().getClassName());
        // The price passed to the top-up screen is the shortfall: 35.00 total minus 10 in the
        // wallet, which is 25.
        assertEquals(25.0, shortfall.getDoubleExtra("PRICE", 0), 0.001);
        // Nothing was bought, because the shortfall stopped the flow before purchasePostConsult.
        assertTrue(backend.received("purchasePostConsult").isEmpty());
    }

    @Test
    public void aCardPaymentNeedsASavedCardAndAnExpiredSlotIsRefused() {
        // No card has been saved in this scenario, so confirming a card payment opens
        // AddCardActivity.
        PurchaseActivity byCard = open().get();
        Finger.tap(byCard.findViewById(R.id.btnNext));
        Finger.tap(byCard.findViewById(R.id.btnNext1));
        Finger.tap(byCard.findViewById(R.id.rlyt_card));
        Finger.tap(byCard.findViewById(R.id.btnConfirm));
        assertEquals(AddCardActivity.class.getName(), shadowOf(byCard).getNextStartedActivity().getComponent().getClassName());

        setUp();
        // A slot starting at the current hour has already begun, and the purchase is refused as
        // expired.
        deliverySlotFrom(0);
        PurchaseActivity late = open().get();
        Finger.tap(late.findViewById(R.id.btnNext));
        Finger.tap(late.findViewById(R.id.btnNext1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(late.getSupportFragmentManager().findFragmentByTag("AA") instanceof ExpiredDialogFragment);
        // The pager stays on page 1 (the delivery step) instead of moving on to payment.
        assertEquals(1, ((ViewPager) late.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(backend.received("purchasePostConsult").isEmpty());
    }

    @Test
    public void aGroupDiscountCoveringTheOrderNeedsNoWalletBalance() {
        backend.setPaymentsPaid(true);
        // The discounted amount equals the 35.00 total, so the order costs nothing and no wallet
        // balance is set.
        backend.setReference("validateUserGroup", JsonParser.parseString("{\"status\":\"VALID\",\"discountedAmount\":35.0}"));
        com.elnobex.data.network.model.UserGroup group = new com.elnobex.data.network.model.UserGroup();
        group.groupId = "G-1";
        group.groupName = "Acme staff";
        DAWApp.getInstance().setUserGroup(group);
        PurchaseActivity buy = open().get();
        Finger.tap(buy.findViewById(R.id.btnNext));
        Finger.tap(buy.findViewById(R.id.btnNext1));
        // The wait ends when the group name appears in the promo field, which shows that the
        // validation answer was applied.
        TestBackend.waitForCall("validateUserGroup", 1, () -> "Acme staff".equals(text(buy, R.id.tv_promo_code)));
        JsonObject asked = backend.received("validateUserGroup").get(0).body.getAsJsonObject();
        // The group is validated against the full delivery total and the delivery type.
        assertEquals("35.00", asked.get("price").getAsString());
        assertEquals("DELIVERY", asked.get("deliveryCollectionType").getAsString());
        Finger.tap(buy.findViewById(R.id.btn_pay_with_discount)); // a free order's pay button stands for Confirm
        assertEquals("G-1", purchased(buy).get("userGroupId").getAsString());
    }

    @Test
    public void cashOnDeliveryNeedsASavedCardAndWaitsForTheUserToClose() {
        backend.setPaymentsPaid(true);
        DAWApp.getInstance().setShowCOD(true);
        // A card is saved to the backend through the card API before the purchase screen opens;
        // both callbacks ignore the outcome.
        NetworkClient.CardAPI.saveCardToServer(TestBackend.cachedToken(), new com.google.gson.Gson().fromJson(
                "{\"nonce\":\"n-1\",\"maskedDetails\":{\"cardLastFour\":\"1111\",\"cardType\":\"Visa\"}}", CardDetails.class),
                new retrofit.Callback<JsonObject>() {
                    @Override public void success(JsonObject o, retrofit.client.Response r) { }
                    @Override public void failure(retrofit.RetrofitError e) { }
                });
        // The condition is always true, so this only waits for the saveCardToServer call to be
        // recorded.
        TestBackend.waitForCall("saveCardToServer", 1, () -> true);
        PurchaseActivity buy = open().get();
        Finger.tap(buy.findViewById(R.id.btnNext));
        Finger.tap(buy.findViewById(R.id.btnNext1)); // the cash row is on the payment step
        Finger.tap(buy.findViewById(R.id.rlyt_cash));
        Finger.tap(buy.findViewById(R.id.btnConfirm));
        assertEquals("COD", purchased(buy).get("paymentProviderType").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With cash on delivery, no activity is started after three seconds; home opens only when
        // the user taps OK on the accepted dialog.
        assertTrue(shadowOf(buy).getNextStartedActivity() == null);
        Finger.tap(((PaymentAcceptedDialogFragment) buy.getSupportFragmentManager().findFragmentByTag("AA")).getView()
                .findViewById(R.id.btn_payment_accepted_ok));
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWithNoSavedAddressCollectsFromAChosenPoint() {
        // No saved address, yet self-collection must still go through, because a chosen point
        // replaces the address.
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(), "{}");
        backend.setWalletBalance(uid, 100);
        backend.setPaymentsPaid(true);
        backend.setReference("getLocations", JsonParser.parseString("{\"locations\":[{\"id\":\"V-9\",\"name\":\"Clinic Pharmacy\","
                + "\"tags\":[\"PHARMACY\"],\"address\":{\"shortAddress\":\"2 Side Road\",\"longAddress\":\"2 Side Road, Singapore\","
                + "\"openingHours\":\"9am - 5pm\",\"latitude\":\"1.3\",\"longitude\":\"103.8\"}}]}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<PurchaseActivity> controller = open();
        PurchaseActivity buy = controller.get();
        Finger.tap(buy.findViewById(R.id.btnNext));
        Finger.tap(buy.findViewById(R.id.rlyt_pickup));
        Finger.tap(buy.findViewById(R.id.btnSelectPickup));
        SelfCollectActivity collect = Robolectric.buildActivity(SelfCollectActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();
        Finger.tap(collect.findViewById(R.id.btnShowList));
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(collect.findViewById(R.id.btnShowAll));
        RecyclerView list = collect.findViewById(R.id.list);
        TestBackend.waitForCall("getLocations", 1, () -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card));
        Finger.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnSelect));
        // As in the other collection test, the resume is what makes the chosen place's Next
        // clickable.
        controller.pause().resume();
        assertTrue(buy.findViewById(R.id.btnNext2).isClickable());
        Finger.tap(buy.findViewById(R.id.btnNext2));
        Finger.tap(buy.findViewById(R.id.btnConfirm));
        assertEquals("SELF_COLLECT", purchased(buy).get("deliveryCollectionType").getAsString());
    }

    @Test
    public void aRowScrolledIntoViewShowsItsOwnTick() {
        // Thirty rows of 1.00 each, so the list needs scrolling and its row views are recycled.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"prescriptionItemId\":\"PI-").append(i).append("\",\"inventoryItemId\":\"INV-").append(i)
                    .append("\",\"type\":\"MEDICINE\",\"name\":\"Item ").append(i).append("\",\"quantity\":1,\"amount\":1.0,\"currency\":\"SGD\"}");
        }
        backend.setReference("getPrescription", JsonParser.parseString("{\"prescriptionSource\":\"CONSULT\",\"amount\":30.0,"
                + "\"currency\":\"SGD\",\"isBuyMedication\":true,\"prescriptionDetails\":[" + rows + "]}"));
        PurchaseActivity buy = open().get();
        RecyclerView items = buy.findViewById(R.id.prescription_rcv);
        // Unticking the first row drops the total from 30.00 to 29.00, which shows that rows start
        // ticked.
        Finger.tap(items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbPrescription));
        assertTrue(text(buy, R.id.tvTotal).endsWith("29.00"));
        // The list is scrolled one row at a time, with one frame each. Every attached row except
        // position 0 must show a tick, so a recycled view must not carry over the first row's
        // unticked state.
        for (int row = 1; row < 30; row++) { // a finger's swipe down the list, row by row
            items.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Only rows currently attached to the RecyclerView are checked; rows scrolled out of
            // view have no child view.
            for (int i = 0; i < items.getChildCount(); i++) {
                View shown = items.getChildAt(i);
                assertEquals(items.getChildAdapterPosition(shown) != 0, ((CheckBox) shown.findViewById(R.id.cbPrescription)).isChecked());
            }
        }
    }
}
