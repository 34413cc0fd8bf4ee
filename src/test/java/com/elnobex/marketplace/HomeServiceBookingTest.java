/*
 * Robolectric drives the home-service booking screens end to end against a test backend, from
 * postal code and date through slot choice and summary into checkout and payment. setUp starts the
 * backend, signs a user in and opens the booking activity with one service item. top() and text()
 * always read whichever fragment fills the container at that moment, so assertions follow the
 * screen as it changes. askForSlots is the shared first half: it fills the form, asks for
 * availability and waits until the slots screen has replaced the form. The tests then continue
 * into the checkout activity built from the intent the summary started, or probe single cases: no
 * slots, a code edited mid-request, a checkout torn down early and a recreated screen.
 */
package com.elnobex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.DAWApp;
import com.elnobex.data.network.model.marketplace.CartItemDetail;
import com.elnobex.fragment.marketplace.MPPackageFragment;
import com.elnobex.fragment.marketplace.MPScheduleClinicFragment;
import com.elnobex.fragment.marketplace.MPWalletPaymentFragment;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.KeyboardUtils;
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
import org.robolectric.shadows.ShadowLooper;

/** Book a home-service slot: postal code and date, the free slots, one picked, the summary, checked out and paid. */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceBookingTest {

    /**
     * Started afresh in each setUp; tests set its replies, wallet and payment state before the
     * request goes out, and read back what it received.
     */
    private Backend backend;
    /**
     * Kept from signIn so the wallet balance can be set for this user.
     */
    private String uid;
    private MPBookAppointmentActivity book;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        uid = TestBackend.signIn("booker@example.com", "secret123");
        // Gson parses the unquoted keys leniently; price equals priceBeforeDiscount, and this 80
        // is what the purchase later sends as "80.00".
        CartItemDetail item = new Gson().fromJson("{itemId:77,name:'Home nursing',price:80,priceBeforeDiscount:80,"
                + "categoryItemType:'SERVICE',is6ME:true,requireConsult:false,allowProviderSelection:false}", CartItemDetail.class);
        // setup() runs the activity through its start-up, so the first step is already showing
        // when a test begins.
        book = Robolectric.buildActivity(MPBookAppointmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MPBookAppointmentActivity.class).putExtra("ITEM", item)).setup().get();
    }

    private View top() {
        // Looked up on each call rather than cached, so after navigation it returns the new
        // screen's view; askForSlots compares these views to notice that the screen changed.
        Fragment f = book.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return f.getView();
    }

    private String text(int id) {
        // Throws if the current screen has no view with this id.
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** Postal code typed, a date picked, availability asked; waits for the slots screen. */
    private void askForSlots() {
        View check = top();
        ((EditText) check.findViewById(R.id.postal_et)).setText("123456");
        // A postal code alone is not enough; the button waits for the date as well.
        assertFalse(check.findViewById(R.id.btnCheckAvailability).isEnabled());
        // A tap beside the fields puts the keyboard away.
        KeyboardUtils.showSoftInput(check.findViewById(R.id.postal_et), book);
        // The keyboard is first shown so the tap below has something to hide.
        InputMethodManager keyboard = (InputMethodManager) book.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        Finger.tap(check.findViewById(R.id.mainContainer));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        Finger.tap(check.findViewById(R.id.dob_et));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 0 is January; the request must carry "2030-01-15".
        picker.updateDate(2030, 0, 15);
        Finger.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Lets the date callback run before the button's state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(check.findViewById(R.id.btnCheckAvailability).isEnabled());
        Finger.tap(check.findViewById(R.id.btnCheckAvailability));
        // Waits for one slot request and for the container to hold a view other than the form,
        // meaning the slots screen is up.
        TestBackend.waitForCall("getAvailableTimeSlots", 1, () -> top() != check);
        Backend.Call asked = backend.received("getAvailableTimeSlots").get(0);
        assertEquals("123456", asked.query.get("postalCode"));
        assertEquals("2030-01-15", asked.query.get("dob"));
    }

    @Test
    public void aFreeSlotIsPickedSummedUpCheckedOutAndPaid() {
        // Both slots share one date; position 1 is S-2 at 02:00 PM, which the summary and purchase
        // checks below expect.
        backend.setReference("getAvailableTimeSlots", JsonParser.parseString("[{timeSlotId:'S-1',calenderDate:1894665600000,slotLocalTime:'09:00 AM'},"
                + "{timeSlotId:'S-2',calenderDate:1894665600000,slotLocalTime:'02:00 PM'}]"));
        askForSlots();
        // Lets the adapter bind its rows before counting them.
        ShadowLooper.idleMainLooper();
        RecyclerView slots = top().findViewById(R.id.rcv);
        assertEquals(2, slots.getAdapter().getItemCount());
        // Confirm stays disabled until a slot is tapped.
        assertFalse(top().findViewById(R.id.btnConfirm).isEnabled());
        assertFalse(top().findViewById(R.id.btnBack).isShown());
        Finger.tap(slots.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_slot));
        assertTrue(top().findViewById(R.id.btnConfirm).isEnabled());
        Finger.tap(top().findViewById(R.id.btnConfirm));
        ShadowLooper.idleMainLooper();

        assertEquals("123456", text(R.id.tvPostalCode));
        // The date picked as 2030, 0, 15 is shown spelled out on the summary.
        assertEquals("15 January 2030", text(R.id.tvDueDate));
        assertTrue(text(R.id.tvPreferredDate).endsWith("02:00 PM"));
        Finger.tap(top().findViewById(R.id.btnCheckout));
        // getNextStartedActivity consumes the intent; it is reused to build the checkout activity.
        Intent checkout = shadowOf(book).getNextStartedActivity();
        assertEquals(MPPrescriptionPurchaseActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("S-2", checkout.getStringExtra("SLOT_ID"));
        assertEquals("2030-01-15", checkout.getStringExtra("SELECTED_DATE_API"));
        assertEquals("123456", checkout.getStringExtra("POSTAL_CODE"));
        assertEquals("Home nursing", ((CartItemDetail) checkout.getParcelableExtra("ITEM")).getName());

        // Checked out: the package, the appointment at the profile's address, paid from the wallet.
        DAWApp.getInstance().setShowWallet(true);
        // The saved profile's postal code matches the booked one, which the disclaimer check below
        // relies on.
        AppUtils.saveUserData(RuntimeEnvironment.getApplication(), "{\"address\":{\"street1\":\"1 Main Street\",\"postalCode\":\"123456\"}}");
        // A balance of 100 covers the price of 80.
        backend.setWalletBalance(uid, 100);
        backend.setPaymentsPaid(true);
        MPPrescriptionPurchaseActivity buy = Robolectric.buildActivity(MPPrescriptionPurchaseActivity.class, checkout).setup().get();
        // The profile address and the wallet balance fill in independently, so both are awaited
        // before the steps are inspected.
        TestBackend.waitForCall("getDirectDeliveryCollectionOptions", 1, () -> ((TextView) CheckoutTest.step(buy, MPScheduleClinicFragment.class)
                .findViewById(R.id.txt_address)).getText().toString().startsWith("1 Main Street")
                && ((TextView) CheckoutTest.step(buy, MPWalletPaymentFragment.class).findViewById(R.id.tv_wallet_balance)).length() > 0);
        CheckoutTest.loaded();
        View visit = CheckoutTest.step(buy, MPScheduleClinicFragment.class);
        assertFalse(visit.findViewById(R.id.close_disc).isShown()); // the postal codes match: no disclaimer
        assertFalse(visit.findViewById(R.id.txt_address_clinic).isShown()); // at home, not at a clinic
        // The steps are advanced in order: package, then visit, then wallet confirm.
        Finger.tap(CheckoutTest.step(buy, MPPackageFragment.class).findViewById(R.id.btnNext));
        CheckoutTest.loaded();
        Finger.tap(CheckoutTest.step(buy, MPScheduleClinicFragment.class).findViewById(R.id.btnNext1));
        ShadowLooper.idleMainLooper();
        Finger.tap(CheckoutTest.step(buy, MPWalletPaymentFragment.class).findViewById(R.id.btnConfirm));
        // Waits for the purchase request and for the screen that follows it.
        TestBackend.waitForCall("purchaseWithoutConsult", 1, () -> shadowOf(buy).peekNextStartedActivity() != null);
        JsonObject sent = backend.received("purchaseWithoutConsult").get(0).body.getAsJsonObject();
        assertEquals("APPOINTMENT", sent.get("deliveryCollectionType").getAsString());
        assertEquals("80.00", sent.get("totalPrice").getAsString());
        assertEquals("123456", sent.get("postalCode").getAsString());
        assertTrue(sent.get("deliveryAddress").getAsString().startsWith("1 Main Street"));
        // The chosen slot and the booked date travel inside the first purchase item.
        JsonObject slot = sent.getAsJsonArray("purchaseItems").get(0).getAsJsonObject().getAsJsonObject("appointmentDetail");
        assertEquals("S-2", slot.get("timeSlotId").getAsString());
        assertEquals("2030-01-15", slot.getAsJsonObject("helperDetails").get("dueDate").getAsString());
        // The next screen is told the delivery type of what was bought.
        assertEquals("APPOINTMENT", shadowOf(buy).getNextStartedActivity().getStringExtra("DELIVERYTYPE"));
    }

    @Test
    public void theVisitsAddressArrivingAfterTheCheckoutIsLeftIsLetBe() {
        // Only the item is passed, with no slot extras, since the test cares only about the
        // teardown.
        Intent checkout = new Intent(RuntimeEnvironment.getApplication(), MPPrescriptionPurchaseActivity.class)
                .putExtra("ITEM", (CartItemDetail) book.getIntent().getParcelableExtra("ITEM"));
        ActivityController<MPPrescriptionPurchaseActivity> buy;
        // The checkout is set up and destroyed while the backend object's monitor is held; its
        // collection options request is only awaited after the block, and the activity must stay
        // destroyed.
        synchronized (backend) {
            buy = Robolectric.buildActivity(MPPrescriptionPurchaseActivity.class, checkout).setup();
            buy.pause().stop().destroy();
        }
        // The condition is always true, so this waits only for the request count.
        TestBackend.waitForCall("getDirectDeliveryCollectionOptions", 1, () -> true);
        CheckoutTest.loaded();
        assertTrue(buy.get().isDestroyed());
    }

    @Test
    public void noFreeSlotShowsTheEmptyNotice() {
        // No slot reply is set here, unlike the other tests, and the slots screen shows its empty
        // notice.
        askForSlots();
        assertEquals(View.VISIBLE, top().findViewById(R.id.container_empty).getVisibility());
        assertEquals(View.GONE, top().findViewById(R.id.container_slots).getVisibility());
        assertFalse(top().findViewById(R.id.btnConfirm).isShown());
    }

    @Test
    public void theSlotsGoOnWithThePostalCodeTheyWereAskedFor() {
        // A single slot, at position 0.
        backend.setReference("getAvailableTimeSlots", JsonParser.parseString("[{timeSlotId:'S-1',calenderDate:1894665600000,slotLocalTime:'09:00 AM'}]"));
        View check = top();
        ((EditText) check.findViewById(R.id.postal_et)).setText("123456");
        Finger.tap(check.findViewById(R.id.dob_et));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2030, 0, 15);
        Finger.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        Finger.tap(check.findViewById(R.id.btnCheckAvailability));
        // The code is changed while the slots for 123456 are on their way.
        ((EditText) check.findViewById(R.id.postal_et)).setText("654321");
        // The reply for 123456 arrives after the field was edited to 654321.
        TestBackend.waitForCall("getAvailableTimeSlots", 1, () -> top() != check);
        Finger.tap(((RecyclerView) top().findViewById(R.id.rcv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_slot));
        Finger.tap(top().findViewById(R.id.btnConfirm));
        ShadowLooper.idleMainLooper();
        // The summary keeps the code the slots were requested with, not the edited field.
        assertEquals("123456", text(R.id.tvPostalCode));
    }

    @Test
    public void aTurnedScreenKeepsOneFirstStep() {
        // A second booking activity on the same intent, recreated as on a configuration change.
        ActivityController<MPBookAppointmentActivity> turned = Robolectric.buildActivity(MPBookAppointmentActivity.class, book.getIntent()).setup();
        turned.recreate();
        ShadowLooper.idleMainLooper();
        // Back on the first step closes the booking, as it did before the turn.
        turned.get().onBackPressed();
        // A single back press finishing the activity is how the test tells that one first step
        // survived the recreation.
        assertTrue(turned.get().isFinishing());
    }
}
