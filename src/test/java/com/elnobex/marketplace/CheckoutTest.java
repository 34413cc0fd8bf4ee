/*
 * Walks the marketplace checkout end to end against the test backend. setUp signs in, saves a
 * profile address, and stores catalogue item 42 at 12.50, a delivery price of 5.00 and a wallet of
 * 100. Helpers open an item's page, check out from it, and find each checkout step's view among
 * the purchase activity's fragments. Most waits pair a named backend call with a visible result,
 * and loaded then lets the steps' progress dialogs close before the next tap. Tests cover
 * delivery, service and consult items, rating after payment, refused payment, an incomplete
 * profile, an empty cart, a short wallet, late answers, the device clock and screen turns.
 */
package com.elnobex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnobex.DAWApp;
import com.elnobex.activity.FSPActivity;
import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.fragment.marketplace.MPDeliveryFragment;
import com.elnobex.fragment.marketplace.MPFixedDeliveryFragment;
import com.elnobex.fragment.marketplace.MPItemFragment;
import com.elnobex.fragment.marketplace.MPPackageFragment;
import com.elnobex.fragment.marketplace.MPScheduleHomeFragment;
import com.elnobex.fragment.marketplace.MPWalletPaymentFragment;
import com.elnobex.fragment.purchase.PurchaseWalletDialogFragment;
import com.elnobex.manager.LocationManager;
import com.elnobex.testing.FileProviders;
import com.elnobex.testing.Finger;
import com.elnobex.testing.LocalBroadcasts;
import com.elnobex.testing.TestBackend;
import com.elnobex.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Check out the cart: cart, delivery, wallet payment, the order confirmed and rated; the rules on the way. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private Backend backend;
    private String uid;
    /**
     * Kept so a test can recreate the item's page.
     */
    private ActivityController<MarketplaceHomeMainActivity> shopScreen;
    private MarketplaceHomeMainActivity shop;
    /**
     * The purchase activity under test; the step helpers read its fragments, so it must be set
     * before they are used.
     */
    private MPPrescriptionPurchaseActivity buy;

    @Before
    public void setUp() {
        // Runs before a new backend starts; one test calls setUp a second time partway through, so
        // everything here runs twice in that test.
        FileProviders.forget();
        LocalBroadcasts.forget();
        backend = TestBackend.start();
        uid = TestBackend.signIn("checkout@example.com", "secret123");
        // A Location built with only a provider name has a latitude and longitude of 0.
        LocationManager.getInstance().onLocationChanged(new Location("fused"));
        DAWApp.getInstance().setShowWallet(true);
        // The delivery and home-service steps use this saved address; saving {} instead makes the
        // delivery step show its address error.
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(),
                "{\"address\":{\"street1\":\"1 Main Street\",\"country\":\"Singapore\",\"postalCode\":\"123456\"}}");
        // Gson's lenient parsing accepts these unquoted keys and single-quoted strings.
        backend.addCatalogueItem("42", JsonParser.parseString("{name:'Vitamin C',price:12.5,priceBeforeDiscount:12.5,categoryId:7,"
                + "categoryItemType:'PRODUCT',imgUrl:'',availableInRegion:true,requireConsult:false}").getAsJsonObject());
        // Delivery costs 5.00, so the delivered total for item 42 is 12.50 + 5.00 = 17.50.
        backend.setReference("getDirectDeliveryCollectionOptions",
                JsonParser.parseString("{delivery:{price:5.0},collection:{pharmacies:[]}}"));
        // 100 covers 17.50; one test lowers it to 10 so the wallet falls short.
        backend.setWalletBalance(uid, 100);
    }

    private View step(Class<? extends Fragment> type) {
        return step(buy, type);
    }

    /** The view of the checkout's step (a page of its pager) of this type. */
    static View step(MPPrescriptionPurchaseActivity buy, Class<? extends Fragment> type) {
        // Only fragments of the activity's own manager are searched, in its order, and the first
        // instance of the type wins; child fragments are not included.
        for (Fragment f : buy.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // A missing step fails the test, naming the type's simple name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The steps fetch their data behind a progress dialog (again when Continue rebuilds them): waits,
     * as a user does, until no dialog shows, so the steps hold their answers before the next tap.
     */
    static void loaded() {
        // The condition also holds when no dialog was ever shown.
        TestBackend.waitFor("the steps' answers", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private String text(Class<? extends Fragment> type, int id) {
        // The cast assumes that the id names a TextView in that step.
        return ((TextView) step(type).findViewById(id)).getText().toString();
    }

    /** Express checkout from the item's page: one added to the cart, then the checkout opens on it and is paid. */
    private void checkoutFromTheItemsPage() {
        openCheckout();
        // The notes button is not shown until notes are opened.
        assertFalse(step(MPFixedDeliveryFragment.class).findViewById(R.id.btnNotesConfirm).isShown()); // no notes open yet
        Finger.tap(step(MPItemFragment.class).findViewById(R.id.btnNext));
        // Continue rebuilds the steps and they fetch again, so the test waits before using the
        // delivery step.
        loaded();
        Finger.tap(step(MPFixedDeliveryFragment.class).findViewById(R.id.btnNext1));
        // Idling completes the move to the payment page before its Confirm is tapped.
        ShadowLooper.idleMainLooper();
        Finger.tap(step(MPWalletPaymentFragment.class).findViewById(R.id.btnConfirm));
    }

    /** The item's page, opened as a cart line opens it. */
    private View itemPage(int id, String name) {
        // ITEMID is passed as an int, matching what a cart line sends.
        Intent fromCart = new Intent(RuntimeEnvironment.getApplication(), MarketplaceHomeMainActivity.class)
                .putExtra("FROM_CART", true).putExtra("ITEMID", id).putExtra("ITEMTYPE", "PRODUCT").putExtra("ITEMNAME", name);
        shopScreen = Robolectric.buildActivity(MarketplaceHomeMainActivity.class, fromCart).setup();
        shop = shopScreen.get();
        View details = shop.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // The page's name is filled from getItemDetails, so it shows that the details have loaded.
        TestBackend.waitForCall("getItemDetails", 1, () -> name.equals(((TextView) details.findViewById(R.id.tv_header_name)).getText().toString()));
        return details;
    }

    private void openCheckout() {
        Finger.tap(itemPage(42, "Vitamin C").findViewById(R.id.btnExpressCheckout));
        // Express checkout adds one unit to the cart first and then queues the purchase activity's
        // intent.
        TestBackend.waitForCall("addToCart", 1, () -> shadowOf(shop).peekNextStartedActivity() != null);
        buy = Robolectric.buildActivity(MPPrescriptionPurchaseActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        // A total ending in 17.50 shows that the delivery price was added, and a non-empty balance
        // shows that the wallet answer arrived.
        TestBackend.waitForCall("getDirectDeliveryCollectionOptions", 1, () -> text(MPFixedDeliveryFragment.class, R.id.tvTotal1).endsWith("17.50")
                && !text(MPWalletPaymentFragment.class, R.id.tv_wallet_balance).isEmpty());
        loaded();
        // The delivery options are asked for the item in the cart, id 42.
        assertEquals("42", backend.received("getDirectDeliveryCollectionOptions").get(0).body.getAsJsonObject().get("itemId").getAsString());
        assertTrue(text(MPItemFragment.class, R.id.tvTotal).endsWith("12.50"));
    }

    /** The checkout of item 42 opened with the item, its own steps loaded. */
    private void openCheckoutOf42() {
        // Building from the ITEM extra skips the item page and the cart.
        CartItemDetail item = new Gson().fromJson("{itemId:42,name:'Vitamin C',price:12.5,priceBeforeDiscount:12.5,"
                + "categoryItemType:'PRODUCT',requireConsult:false,allowProviderSelection:false}", CartItemDetail.class);
        buy = Robolectric.buildActivity(MPPrescriptionPurchaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MPPrescriptionPurchaseActivity.class).putExtra("ITEM", item)).setup().get();
        loaded();
    }

    /** The delivery step with a day and time carousel, shown over the checkout. */
    private MPDeliveryFragment showDeliverySlots() {
        MPDeliveryFragment slots = MPDeliveryFragment.newInstance(null, null);
        // commitNow attaches the fragment at once, so its view and pagers exist on return.
        buy.getSupportFragmentManager().beginTransaction().add(android.R.id.content, slots).commitNow();
        return slots;
    }

    /** Puts the device in the zone where the clock now reads hour:xx; returns the zone it was in. */
    private static TimeZone clockAt(int hour) {
        TimeZone zone = TimeZone.getDefault();
        // Finds the whole-hour offset from UTC that makes the local hour equal hour. At 09:xx UTC,
        // hour 17 gives floorMod(8, 24) = 8, so GMT+08:00. At 20:xx UTC, hour 14 gives
        // floorMod(-6, 24) = 18, which exceeds 12 and becomes -6, so GMT-06:00.
        int off = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        // %+03d writes a sign and two digits, such as +08 or -06; the minutes stay the same
        // because the offsets are whole hours.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", off > 12 ? off - 24 : off)));
        return zone;
    }

    @Test
    public void aDeliveryTodayChosenAfterFourPmStartsToday() {
        // The device's clock reads 17:xx: past 16:00, with today's evening slots still open.
        TimeZone zone = clockAt(17);
        try {
            openCheckoutOf42();
            showDeliverySlots();
            TestBackend.waitForCall("getDirectDeliveryCollectionOptions", 1, () -> true);
            loaded();
            // SimpleDateFormat uses the default zone that clockAt set, so today is the date the
            // device's clock shows.
            String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
            // deliveryStartDate holds a date, a space and a time, and only the date part is
            // compared.
            assertEquals(today, ((String) ReflectionHelpers.getField(buy, "deliveryStartDate")).split(" ")[0]);
        } finally {
            // Restoring the zone keeps the change from reaching later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aLaterSlotTodayThenTomorrowStartsAtTheWindowShown() {
        TimeZone zone = clockAt(14);
        try {
            openCheckoutOf42();
            MPDeliveryFragment slots = showDeliverySlots();
            TestBackend.waitForCall("getDirectDeliveryCollectionOptions", 1, () -> true);
            loaded();
            ((ViewPager) slots.getView().findViewById(R.id.timeViewPager)).setCurrentItem(3);
            ((ViewPager) slots.getView().findViewById(R.id.dateViewPager)).setCurrentItem(1);
            // Idling applies the two page changes: page 3 of the time carousel and page 1 of the
            // date carousel. With the clock at 14:xx, the shown window is 8am - 11am and the start
            // ends in 08:00.
            ShadowLooper.idleMainLooper();
            assertTrue(((TextView) slots.getView().findViewById(R.id.tvArrivalTime)).getText().toString().endsWith("8am - 11am"));
            assertTrue(((String) ReflectionHelpers.getField(buy, "deliveryStartDate")).endsWith(" 08:00"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theDeliveryOptionsArrivingAfterTheDeliveryStepIsGoneAreLetBe() {
        openCheckoutOf42();
        // The delivery step is added and removed while this thread holds the backend's monitor, so
        // code that synchronizes on the backend waits until the step is gone. The activity must
        // still be running after the late answer.
        synchronized (backend) {
            MPDeliveryFragment slots = showDeliverySlots();
            buy.getSupportFragmentManager().beginTransaction().remove(slots).commitNow();
        }
        TestBackend.waitForCall("getDirectDeliveryCollectionOptions", 1, () -> true);
        loaded();
        assertFalse(buy.isFinishing());
    }

    @Test
    public void theCartIsDeliveredPaidFromTheWalletConfirmedAndRated() {
        // Without this flag, the purchase answer is 402, as the unpaid test shows.
        backend.setPaymentsPaid(true);
        checkoutFromTheItemsPage();
        TestBackend.waitForCall("purchaseWithoutConsult", 1, () -> shadowOf(buy).peekNextStartedActivity() != null);
        JsonObject sent = backend.received("purchaseWithoutConsult").get(0).body.getAsJsonObject();
        // 17.50 is the item plus delivery, and quantity 1 comes from one express checkout.
        assertEquals("17.50", sent.get("totalPrice").getAsString());
        assertEquals("DELIVERY", sent.get("deliveryCollectionType").getAsString());
        assertEquals("DAWALLET", sent.get("paymentProviderType").getAsString());
        JsonObject line = sent.getAsJsonArray("purchaseItems").get(0).getAsJsonObject();
        assertEquals("42", line.get("itemId").getAsString());
        assertEquals(1, line.get("quantity").getAsInt());
        assertTrue(sent.has("deliveryStartDate"));

        // The payment-confirmed screen gets the delivery type and the purchase id from these
        // extras.
        Intent paid = shadowOf(buy).getNextStartedActivity();
        assertEquals(MPPaymentConfirmedActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("DELIVERY", paid.getStringExtra("DELIVERYTYPE"));
        MPPaymentConfirmedActivity confirmed = Robolectric.buildActivity(MPPaymentConfirmedActivity.class, paid).setup().get();
        // Opening the confirmed screen clears the cart.
        TestBackend.waitFor("the cart cleared", () -> backend.received("clearCart").size() == 1);
        assertEquals(200, backend.received("clearCart").get(0).status);
        // Advancing the main looper by 2100 ms runs tasks posted with delays up to that time;
        // after that, the confirmed screen has queued the rating screen.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);

        MPRatingActivity rate = Robolectric.buildActivity(MPRatingActivity.class, shadowOf(confirmed).getNextStartedActivity()).setup().get();
        ((ScaleRatingBar) rate.findViewById(R.id.simpleRatingBar)).setRating(5);
        Finger.tap(rate.findViewById(R.id.btnSubmit));
        TestBackend.waitForCall("ratePurchase", 1, rate::isFinishing);
        Backend.Call rating = backend.received("ratePurchase").get(0);
        // The rating refers to the purchase by the PURCHASEID that the payment-confirmed screen
        // was given.
        assertEquals(paid.getStringExtra("PURCHASEID"), rating.body.getAsJsonObject().get("purchaseListId").getAsString());
        assertEquals(200, rating.status);
    }

    @Test
    public void aCartLineOpensItsItemAndItsQuantityOffersTheChoices() {
        openCheckout();
        ShadowLooper.idleMainLooper();
        RecyclerView cart = step(MPItemFragment.class).findViewById(R.id.cart_rcv);
        // The cart's first line, since item 42 is its only item.
        View line = cart.findViewHolderForAdapterPosition(0).itemView;
        Finger.tap(line.findViewById(R.id.tvMedicine));
        Intent opened = shadowOf(buy).getNextStartedActivity();
        assertEquals(MarketplaceHomeMainActivity.class.getName(), opened.getComponent().getClassName());
        // The cart line opens the item page with the item's id as an int extra.
        assertEquals(42, opened.getIntExtra("ITEMID", 0));
        Finger.tap(line.findViewById(R.id.tvQuantity));
        // The quantity opens the quantity dialog under tag AA.
        assertTrue(buy.getSupportFragmentManager().findFragmentByTag("AA") instanceof UpdateCartItemDialogFragment);
    }

    @Test
    public void aQuantityPickedAfterTheScreenTurnsShowsOnTheItemsPage() {
        Finger.tap(itemPage(42, "Vitamin C").findViewById(R.id.btnAddToCart));
        // The screen turns while the quantity dialog opened by Add to cart is showing.
        shopScreen.recreate();
        shop = shopScreen.get();
        View details = shop.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // The recreated page loads the item again, which makes this the second getItemDetails
        // call; the page's view is looked up again after recreate.
        TestBackend.waitForCall("getItemDetails", 2, () -> "Vitamin C".equals(((TextView) details.findViewById(R.id.tv_header_name)).getText().toString()));
        // The dialog restored under tag AA is found on the new activity, and row 2 is quantity 3.
        RecyclerView list = shop.getSupportFragmentManager().findFragmentByTag("AA").getView().findViewById(R.id.quantity_list);
        list.scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        Finger.tap(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvQty));
        // The new page's quantity reads 3 once addToCart answers.
        TestBackend.waitForCall("addToCart", 1, () -> "3".equals(((TextView) details.findViewById(R.id.tvQuantity)).getText().toString()));
    }

    @Test
    public void anUnpaidAnswerShowsThePurchaseFailedAndStays() {
        checkoutFromTheItemsPage();
        // Payments are not marked as paid here, so the backend answers 402 and the activity shows
        // the failure dialog tagged DU_MD.
        TestBackend.waitForCall("purchaseWithoutConsult", 1, () -> buy.getSupportFragmentManager().findFragmentByTag("DU_MD") != null);
        assertEquals(402, backend.received("purchaseWithoutConsult").get(0).status);
        assertEquals(buy.getString(R.string.purchase_failed),
                buy.getSupportFragmentManager().findFragmentByTag("DU_MD").getArguments().getString("message"));
        assertFalse(buy.isFinishing());
        // Nothing was started from the purchase activity, so its queue is empty.
        assertEquals(null, shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void aHomeServiceIsBoughtFromItsPageForTheProfilesAddress() {
        // Item 45 is a service at 60 that allows provider selection.
        backend.addCatalogueItem("45", JsonParser.parseString("{name:'Physiotherapy at home',price:60,priceBeforeDiscount:60,categoryId:8,"
                + "categoryItemType:'SERVICE',imgUrl:'',availableInRegion:true,requireConsult:false,allowProviderSelection:true}").getAsJsonObject());
        backend.setPaymentsPaid(true);
        View details = itemPage(45, "Physiotherapy at home");
        // A service cannot be added to the cart; only express checkout is offered.
        assertEquals(View.GONE, details.findViewById(R.id.btnAddToCart).getVisibility());
        Finger.tap(details.findViewById(R.id.btnExpressCheckout));
        // There is no wait for addToCart, because a service goes straight to checkout and no
        // addToCart call is made at all.
        buy = Robolectric.buildActivity(MPPrescriptionPurchaseActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        TestBackend.waitForCall("getDirectDeliveryCollectionOptions", 1, () -> text(MPWalletPaymentFragment.class, R.id.tv_wallet_balance).length() > 0);
        loaded();
        // The home-service step shows the address saved in the profile.
        assertTrue(text(MPScheduleHomeFragment.class, R.id.txt_address).startsWith("1 Main Street"));
        Finger.tap(step(MPPackageFragment.class).findViewById(R.id.cvItem)); // the item's card leads back to its page
        // This consumes the card's intent, so the later wait sees only the one the purchase
        // starts.
        assertEquals(MarketplaceHomeMainActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(step(MPPackageFragment.class).findViewById(R.id.btnNext));
        loaded();
        Finger.tap(step(MPScheduleHomeFragment.class).findViewById(R.id.btnNext1));
        ShadowLooper.idleMainLooper();
        Finger.tap(step(MPWalletPaymentFragment.class).findViewById(R.id.btnConfirm));
        TestBackend.waitForCall("purchaseWithoutConsult", 1, () -> shadowOf(buy).peekNextStartedActivity() != null);
        JsonObject sent = backend.received("purchaseWithoutConsult").get(0).body.getAsJsonObject();
        assertEquals("APPOINTMENT", sent.get("deliveryCollectionType").getAsString());
        // No delivery price is added for an appointment, so the total is 60.00.
        assertEquals("60.00", sent.get("totalPrice").getAsString());
        assertEquals("SERVICE", sent.getAsJsonArray("purchaseItems").get(0).getAsJsonObject().get("type").getAsString());
        assertTrue(backend.received("addToCart").isEmpty());
    }

    @Test
    public void anItemThatNeedsAConsultIsBoughtThroughTheConsultNotice() {
        // Item 44 is a medicine that needs a consult.
        backend.addCatalogueItem("44", JsonParser.parseString("{name:'Antibiotic',price:20,priceBeforeDiscount:20,categoryId:7,categoryItemType:'MEDICINE',"
                + "imgUrl:'',availableInRegion:true,requireConsult:true,allowProviderSelection:false}").getAsJsonObject());
        // A completed profile lets the consult path go on to the purchase screen.
        DAWApp.getInstance().setProfileUpdated("YES");
        View details = itemPage(44, "Antibiotic");
        assertEquals(View.GONE, details.findViewById(R.id.btnAddToCart).getVisibility());
        // For this item, the need-advice view is shown and Add to cart is hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.view).getVisibility());
        // Its need-advice view starts a consult.
        Finger.tap(details.findViewById(R.id.view));
        assertEquals(FSPActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(details.findViewById(R.id.btnExpressCheckout));
        ShadowLooper.idleMainLooper();
        // Express checkout shows the MOH notice instead of starting checkout.
        Fragment notice = shop.getSupportFragmentManager().findFragmentByTag("MOH");
        assertTrue(notice instanceof MPDialogFragment);
        Finger.tap(notice.getView().findViewById(R.id.button_next));
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(MPPrescriptionPurchaseActivity.class.getName(), next.getComponent().getClassName());
        // The purchase screen receives the item as a parcelable, not through the cart.
        assertEquals("Antibiotic", ((CartItemDetail) next.getParcelableExtra("ITEM")).getName());
        // Going on from the notice sets the promo route to CONSULT.
        assertEquals("CONSULT", DAWApp.getInstance().getPromoRoute());
        assertTrue(backend.received("addToCart").isEmpty());
    }

    @Test
    public void aProfileNotYetCompletedIsCompletedFirst() {
        openCheckout();
        // Marking the profile incomplete after the checkout opens makes Continue go to the profile
        // activity.
        DAWApp.getInstance().setProfileUpdated("NO");
        Finger.tap(step(MPItemFragment.class).findViewById(R.id.btnNext));
        assertEquals(MPFSPActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        // Both routes are set for the marketplace before the profile step.
        assertEquals("marketplace", DAWApp.getInstance().getServiceRoute());
        assertEquals("MARKETPLACE", DAWApp.getInstance().getPromoRoute());
    }

    @Test
    public void theProfileStepsCameraIsHandedItsFileThroughTheAppsFileProvider() {
        // Granting location and camera permissions lets the camera button start its intent without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA);
        DAWApp.getInstance().setCountry("SG");
        DAWApp.getInstance().setProfileUpdated("NO");
        MPFSPActivity profile = Robolectric.buildActivity(MPFSPActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View step = profile.getSupportFragmentManager().findFragmentById(R.id.fsp_main_fragment_holder).getView();
        Finger.tap(step.findViewById(R.id.photo_upload_radio_button_other));
        Finger.tap(step.findViewById(R.id.photo_camera_button));
        // The photo's output Uri is read from the camera intent's EXTRA_OUTPUT.
        android.net.Uri photo = shadowOf(profile).getNextStartedActivity().getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The authority shows that the Uri comes from the app's FileProvider, not from a plain
        // file path.
        assertEquals("com.elnobex.provider", photo.getAuthority());
    }

    @Test
    public void anEmptyCartNoAddressOrTooLittleInTheWalletHoldsCheckoutBack() {
        // An empty profile has no address, so the delivery step shows its address error.
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(), "{}");
        // Without an ITEM extra, the checkout loads the signed-in user's cart, which is empty.
        buy = Robolectric.buildActivity(MPPrescriptionPurchaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MPPrescriptionPurchaseActivity.class)).setup().get();
        TestBackend.waitForCall("getCartItems", 1, () -> step(MPItemFragment.class).findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        assertFalse(step(MPItemFragment.class).findViewById(R.id.btnNext).isEnabled());
        assertEquals(View.VISIBLE, step(MPFixedDeliveryFragment.class).findViewById(R.id.tvErrorAddress).getVisibility());
        assertFalse(step(MPFixedDeliveryFragment.class).findViewById(R.id.btnNext1).isClickable());
        // The empty-cart view leads back to shopping by finishing the activity.
        Finger.tap(step(MPItemFragment.class).findViewById(R.id.empty_cart)); // back to shopping
        assertTrue(buy.isFinishing());

        // setUp runs again for a fresh backend, sign-in and saved address, and the wallet is then
        // lowered to 10, below the 17.50 total.
        setUp();
        backend.setWalletBalance(uid, 10);
        backend.setPaymentsPaid(true);
        checkoutFromTheItemsPage();
        ShadowLooper.idleMainLooper();
        // A short wallet shows the wallet dialog under tag AA and makes no purchase call.
        assertTrue(buy.getSupportFragmentManager().findFragmentByTag("AA") instanceof PurchaseWalletDialogFragment);
        assertTrue(backend.received("purchaseWithoutConsult").isEmpty());
    }

    @Test
    public void aConfirmBeforeTheWalletCameLoadsItAndThenPays() {
        backend.setPaymentsPaid(true);
        // The first wallet fetch fails with 500.
        backend.failNext("getWalletBalanceWithRewardFactor", 500);
        Finger.tap(itemPage(42, "Vitamin C").findViewById(R.id.btnExpressCheckout));
        TestBackend.waitForCall("addToCart", 1, () -> shadowOf(shop).peekNextStartedActivity() != null);
        buy = Robolectric.buildActivity(MPPrescriptionPurchaseActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        TestBackend.waitForCall("getWalletBalanceWithRewardFactor", 1, () -> true);
        loaded();
        backend.failNext("getWalletBalanceWithRewardFactor", 500); // Continue fetches it again, and that fails too
        Finger.tap(step(MPItemFragment.class).findViewById(R.id.btnNext));
        // The count reaches 2 with the fetch that Continue makes.
        TestBackend.waitForCall("getWalletBalanceWithRewardFactor", 2, () -> true);
        loaded();
        Finger.tap(step(MPFixedDeliveryFragment.class).findViewById(R.id.btnNext1));
        ShadowLooper.idleMainLooper();
        // Confirm with no balance loaded fetches the wallet a third time, and this fetch succeeds.
        Finger.tap(step(MPWalletPaymentFragment.class).findViewById(R.id.btnConfirm));
        TestBackend.waitForCall("getWalletBalanceWithRewardFactor", 3, () -> !text(MPWalletPaymentFragment.class, R.id.tv_wallet_balance).isEmpty());
        loaded();
        // The wallet option is chosen once its balance shows, and Confirm then pays.
        Finger.tap(step(MPWalletPaymentFragment.class).findViewById(R.id.rlyt_wallet));
        Finger.tap(step(MPWalletPaymentFragment.class).findViewById(R.id.btnConfirm));
        TestBackend.waitForCall("purchaseWithoutConsult", 1, () -> shadowOf(buy).peekNextStartedActivity() != null);
        JsonObject sent = backend.received("purchaseWithoutConsult").get(0).body.getAsJsonObject();
        assertEquals("DAWALLET", sent.get("paymentProviderType").getAsString());
        assertEquals("17.50", sent.get("totalPrice").getAsString());
    }
}
