/*
 * End-to-end Robolectric tests of booking a clinic appointment against a fake backend. setUp
 * starts TestBackend, signs in and puts the selected service and its description on the DAWApp
 * singleton. It also seeds two clinics and two doctors, with one free period for doctor D1
 * starting tomorrow at 10:00. Each test then builds every screen from the Intent the previous
 * screen started, read with next(), and taps through it. Before checking lists, dialogs, extras
 * and request bodies, it waits for the named backend calls. The static helpers are also used from
 * CalendarRulesTest, and forgetEarlierScreens has to run before any screen of a test is built.
 */
package com.elnobex.appointment;

import static com.elnobex.activity.FSPActivityTest.click;
import static com.elnobex.activity.FSPActivityTest.step;
import static com.elnobex.document.ConsultDocumentsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brilevik.view.DADayView;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.ChooseServiceActivity;
import com.elnobex.activity.FSPActivity;
import com.elnobex.activity.PreferredProviderActivity;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.backend.Backend;
import com.elnobex.data.ServiceDesc;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.fragment.ChasDialogFragment;
import com.elnobex.fragment.fsp.ChooseAllergyFragment;
import com.elnobex.fragment.fsp.ChooseMedicationFragment;
import com.elnobex.fragment.fsp.ChooseSymptomsFragment;
import com.elnobex.fragment.fsp.PaymentInfoFragment;
import com.elnobex.fragment.fsp.PaymentReceivedFragment;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.views.tagView.TagView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** Booking a clinic appointment: clinic, its doctor, a day and time, then through the consult wizard to the receipt. */
@RunWith(RobolectricTestRunner.class)
public class BookAppointmentTest {

    private Application app;
    private Backend backend;
    /**
     * The start of D1's one free period, 10:00 tomorrow to the millisecond; the booking must send
     * exactly this time back.
     */
    private Calendar slot;
    /**
     * The signed-in user's id, used to fund that user's wallet.
     */
    private String uid;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Runs before any screen is built, so this test's screens register with a new broadcast
        // manager.
        forgetEarlierScreens();
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        uid = TestBackend.signIn("booking@example.com", "secret-pw1");
        // What the services screen sets before it opens the appointment screens.
        DAWApp.getInstance().setSelectedService("generalPractitioner");
        ServiceDesc desc = new ServiceDesc();
        desc.setFavTag("Your doctors");
        desc.setNoFavTag("No favourite doctors yet");
        DAWApp.getInstance().setSelectedServiceDesc(desc);
        DAWApp.getInstance().setProfileUpdated("YES");
        // Tomorrow at 10:00. The doctors seed below is built from this same Calendar, so the time
        // the calendar screen offers and the time asserted later agree.
        slot = at10(1);
        // Two clinics. C1 is not CHAS-eligible, so selecting it leads straight on to its doctors;
        // C2 only adds a second row to count.
        backend.setReference("clinics", JsonParser.parseString("[{\"clinicId\":\"C1\",\"clinicName\":\"Orchard Clinic\","
                + "\"primaryAddress\":\"1 Orchard Rd\",\"chasEligible\":false},{\"clinicId\":\"C2\",\"clinicName\":\"Bedok Clinic\"}]"));
        // D1 works at C1 with the selected specialty and has one freeTimes entry. Its key is the
        // slot in epoch milliseconds and its value is 20 minutes later. D2 is at C2 with another
        // specialty and no free times.
        backend.setReference("doctors", JsonParser.parseString("[{\"doctorId\":\"D1\",\"clinicId\":\"C1\",\"firstName\":\"Jo\","
                + "\"lastName\":\"Tan\",\"salutation\":\"Dr\",\"specialty\":\"generalPractitioner\",\"freeTimes\":{\""
                + slot.getTimeInMillis() + "\":\"" + (slot.getTimeInMillis() + 20 * 60_000) + "\"}},"
                + "{\"doctorId\":\"D2\",\"clinicId\":\"C2\",\"firstName\":\"Al\",\"lastName\":\"Lim\",\"specialty\":\"paediatrics\"}]"));
    }

    /**
     * The process has one LocalBroadcastManager and a list screen unregisters from it only when it is
     * destroyed, so a screen an earlier test left open would take this test's search filter too (and
     * answer after it).
     */
    static void forgetEarlierScreens() throws ReflectiveOperationException {
        // Reflection sets the static singleton field to null, so the next getInstance call builds
        // a fresh manager and receivers left on the old one never see this test's broadcasts.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** 10:00 local time, days from today. */
    static Calendar at10(int days) {
        Calendar slot = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so at10(1) on the last day of a month gives
        // the first of the next month at 10:00. A negative count goes back, as at10(-1) does for
        // yesterday.
        slot.add(Calendar.DAY_OF_MONTH, days);
        slot.set(Calendar.HOUR_OF_DAY, 10);
        slot.set(Calendar.MINUTE, 0);
        // Seconds and milliseconds are zeroed too, so the millis seeded into freeTimes and the UTC
        // string compared later both fall exactly on the hour.
        slot.set(Calendar.SECOND, 0);
        slot.set(Calendar.MILLISECOND, 0);
        return slot;
    }

    static String utc(Calendar time) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // Formats in UTC with a literal Z, so a 10:00 slot in a zone eight hours ahead of UTC
        // comes out as "…T02:00:00Z" of the same day. The wizard extra and the booking body are
        // compared against this string.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(time.getTime());
    }

    /** Waits for a calendar screen's times, turning to the slot's month first when it is the next. */
    static void showTimesOf(Activity screen, Calendar slot, String path) {
        // The first availability call is for the current month. If the slot falls in another
        // month, the helper makes one tap on next month and waits for a second call. Since only
        // one tap is made, the slot must lie in this month or the next.
        TestBackend.waitForCall(path, 1, () -> true);
        if (slot.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            Finger.tap(screen.findViewById(R.id.calendar_next_month));
            TestBackend.waitForCall(path, 2, () -> true);
        }
        // The carousel shows (empty) before the answer is in: wait for its times.
        ViewPager times = screen.findViewById(R.id.carroselViewPager);
        TestBackend.waitFor("the day's times", () -> times.getVisibility() == View.VISIBLE
                && times.getAdapter() != null && times.getAdapter().getCount() > 0);
    }

    static RecyclerView list(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        // A measure with both specs 0 (UNSPECIFIED) and a layout at 1080 by 1920 run right away.
        // Rows are created, so getChildAt and view-holder lookups work before the screen's first
        // frame.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.requestLayout(); // back where the screen lays it out on the next frame, not over the views a finger touches
        return list;
    }

    /** Expands the first row of the screen's list and presses its Select button. */
    static void selectFirstRow(Activity screen) {
        selectRow(screen, 0);
    }

    /** Touches a row's name, which expands it, then its Select button. */
    static void selectRow(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        Finger.tap(row(list, position).findViewById(R.id.txt_dr_name));
        Finger.tap(row(list, position).findViewById(R.id.txt_select));
    }

    /** The cell of a day of the shown month that can be chosen. */
    private static DADayView freeDay(View view, int dayOfMonth) {
        // Depth-first over the view tree, returning the first DADayView that is enabled and whose
        // text is the day number. Disabled cells are passed over, and null comes back when no
        // enabled cell matches.
        if (view instanceof DADayView && view.isEnabled()
                && ((DADayView) view).getText().toString().equals(String.valueOf(dayOfMonth))) {
            return (DADayView) view;
        }
        // The instanceof test sits in the loop condition, so a plain View ends the search of that
        // branch without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DADayView found = freeDay(((ViewGroup) view).getChildAt(i), dayOfMonth);
            if (found != null) return found;
        }
        return null;
    }

    static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        // Idles the main looper first so pending fragment transactions, such as a dialog just
        // shown, are committed before the fragments are listed. The first fragment of the given
        // type wins.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    static Intent next(Class<?> expected) {
        // getNextStartedActivity takes the intent off the application's queue of started
        // activities, so successive calls check successive starts in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void bookingAtAClinicHandsTheChosenDoctorAndTimeToTheConsultWizard() {
        // By finger alone: 'Visit a clinic' among the GP's booking options, the clinic, its doctor, the day, Select,
        // the confirmation, then the consult wizard's steps and Confirm, paid from the wallet, to the receipt.
        backend.setWalletBalance(uid, 100);
        // Location was allowed before (the system's own prompt is no screen of the app): the wizard starts on its steps.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        backend.setReference("getCommonSymptomsAndExclusions", JsonParser.parseString("{\"symptoms\":[\"Fever\",\"Cough\"]}"));
        // App-wide state for this path: a blank user group, offline GP on, the wallet shown and a
        // service price of 25.0. The wallet funded with 100 above covers that price.
        DAWApp.getInstance().setUserGroup(new UserGroup());
        DAWApp.getInstance().setOfflineGP(true);
        DAWApp.getInstance().setShowWallet(true);
        DAWApp.getInstance().setSelectedServicePrice(25.0);
        ChooseServiceActivity options = Robolectric.buildActivity(ChooseServiceActivity.class,
                new Intent(app, ChooseServiceActivity.class)).setup().get();
        // The options screen fetches a delivery note when it starts; taps are made only after that
        // call has arrived.
        TestBackend.waitForCall("getDeliveryNote", 1, () -> true);
        Finger.tap(options.findViewById(R.id.choose_service_tv_lap));
        // The clinic-visit option starts AppointmentActivity in its clinic-list mode, marked by
        // the "type" extra.
        Intent visit = next(AppointmentActivity.class);
        assertEquals("offline_clinic", visit.getStringExtra("type"));

        AppointmentActivity clinics = Robolectric.buildActivity(AppointmentActivity.class, visit).setup().get();
        TestBackend.waitForCall("getClinicList", 1, () -> list(clinics).getAdapter().getItemCount() == 2);
        assertFalse(clinics.findViewById(R.id.close_bubble).isShown()); // the programme bubble is the doctor list's
        assertFalse(list(clinics).getChildAt(0).findViewById(R.id.profile_title).isShown()); // a clinic has no profile
        selectFirstRow(clinics);
        Intent clinic = next(AppointmentActivity.class);
        assertEquals("C1", clinic.getStringExtra("clinicId"));

        AppointmentActivity doctors = Robolectric.buildActivity(AppointmentActivity.class, clinic).setup().get();
        // Only D1 is at C1, so one row is expected, and the request body must carry the clinic id
        // C1.
        TestBackend.waitForCall("getDoctorsByClinic", 1, () -> list(doctors).getAdapter().getItemCount() == 1);
        assertEquals("C1", backend.received("getDoctorsByClinic").get(0).body.getAsJsonObject().get("clinicId").getAsString());
        selectFirstRow(doctors);
        Intent calendar = next(CalendarActivity.class);
        assertEquals("D1", calendar.getStringExtra("doctorID"));

        CalendarActivity days = Robolectric.buildActivity(CalendarActivity.class, calendar).setup().get();
        showTimesOf(days, slot, "getDoctorAvailability");
        // Only a day with free times is an enabled cell, so finding tomorrow's cell through
        // freeDay also shows that the slot's day is open.
        Finger.tap(freeDay(days.findViewById(R.id.calendar_view), slot.get(Calendar.DAY_OF_MONTH)));
        assertTrue(((ViewPager) days.findViewById(R.id.carroselViewPager)).getAdapter().getCount() > 0);
        Finger.tap(days.findViewById(R.id.txt_select));
        // Select with a time chosen opens the confirmation dialog rather than a screen; its
        // primary button is what starts the wizard.
        AppointmentConfirmationDialog confirm = shown(days, AppointmentConfirmationDialog.class);
        Finger.tap(confirm.getView().findViewById(R.id.generic_dialog_button_primary));

        Intent wizard = next(FSPActivity.class);
        assertEquals(utc(slot), wizard.getStringExtra("APPOINTMENT_TIME"));
        assertEquals("D1", wizard.getStringExtra("DOCTOR_ID"));
        assertEquals("C1", wizard.getStringExtra("CLINIC_ID"));
        // Only the presence of FLOW_REPEATED is checked, not its value.
        assertTrue(wizard.hasExtra("FLOW_REPEATED"));

        FSPActivity consult = Robolectric.buildActivity(FSPActivity.class, wizard).setup().get();
        // The wizard's first step is used only after the symptoms reference call has been
        // received.
        TestBackend.waitForCall("getCommonSymptomsAndExclusions", 1, () -> true);
        // The wizard opens on the symptoms step. The text typed into its search view next is what
        // the booking later sends as the only symptom; the seeded Fever and Cough are not picked.
        assertTrue(step(consult) instanceof ChooseSymptomsFragment);
        ((EditText) step(consult).getView().findViewById(R.id.choose_symptoms_seach_view)).setText("Headache");
        click(consult, R.id.btnNext);
        assertTrue(step(consult) instanceof ChooseAllergyFragment);
        // Each of these two steps is answered with No before Next, leaving no allergies or
        // medications to enter.
        click(consult, R.id.choose_allergy_btn_no);
        click(consult, R.id.btnNext);
        assertTrue(step(consult) instanceof ChooseMedicationFragment);
        click(consult, R.id.choose_medication_btn_no);
        click(consult, R.id.btnNext);
        // Waits until the wallet balance with reward factor has been fetched and stored on the
        // singleton before the payment step is checked.
        TestBackend.waitForCall("getWalletBalanceWithRewardFactor", 1, () -> DAWApp.getInstance().getWalletWithRewardFactor() != null);
        assertTrue(step(consult) instanceof PaymentInfoFragment);
        click(consult, R.id.rlyt_wallet);
        click(consult, R.id.btnConfirm);
        // Confirm opens an identity check as a dialog fragment under the tag "AA"; its confirm
        // button leads to the booking call.
        DialogFragment idCheck = (DialogFragment) consult.getSupportFragmentManager().findFragmentByTag("AA");
        Finger.tap(idCheck.getDialog().findViewById(R.id.btn_confirm_id));
        // The booking is done once bookAppointment has been received and the wizard shows the
        // payment-received step.
        TestBackend.waitForCall("bookAppointment", 1, () -> step(consult) instanceof PaymentReceivedFragment);
        assertTrue(step(consult).getView().findViewById(R.id.payment_received_sub_title).isShown());

        JsonObject sent = backend.received("bookAppointment").get(0).body.getAsJsonObject();
        assertEquals("D1", sent.get("doctorId").getAsString());
        assertEquals("C1", sent.get("clinicId").getAsString());
        assertEquals(utc(slot), sent.get("appointmentTime").getAsString());
        // The wallet row chosen on the payment step is sent as provider type DAWALLET.
        assertEquals("DAWALLET", sent.get("paymentProviderType").getAsString());
        assertEquals("vcClinic", sent.get("serviceRoute").getAsString());
        assertEquals("[\"Headache\"]", sent.getAsJsonObject("patientDetails").get("symptoms").toString());
        // Advances the main looper's clock by two seconds so the delayed start of the home screen
        // runs before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(next(HomeScreenActivity.class).getBooleanExtra("BOOK_APPOINTMENT", false));
    }

    @Test
    public void aChasClinicShowsItsNoticeFirstUntilToldNotTo() {
        // Replaces the clinics seed with a single CHAS-eligible clinic, C3.
        backend.setReference("clinics", JsonParser.parseString("[{\"clinicId\":\"C3\",\"clinicName\":\"CHAS Clinic\",\"chasEligible\":true}]"));
        AppointmentActivity clinics = Robolectric.buildActivity(AppointmentActivity.class,
                new Intent(app, AppointmentActivity.class).putExtra("type", "offline_clinic")).setup().get();
        TestBackend.waitForCall("getClinicList", 1, () -> list(clinics).getAdapter().getItemCount() == 1);
        selectFirstRow(clinics);
        // Selecting that clinic shows the CHAS notice and starts no screen yet.
        ChasDialogFragment notice = shown(clinics, ChasDialogFragment.class);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The box is ticked before Next. The second Select below then starts the clinic screen
        // straight away, with no notice to pass first.
        Finger.tap(notice.getView().findViewById(R.id.checkbox));
        assertTrue(((CheckBox) notice.getView().findViewById(R.id.checkbox)).isChecked());
        Finger.tap(notice.getView().findViewById(R.id.button_next));
        assertEquals("C3", next(AppointmentActivity.class).getStringExtra("clinicId"));

        Finger.tap(row(list(clinics), 0).findViewById(R.id.txt_select));
        assertEquals("C3", next(AppointmentActivity.class).getStringExtra("clinicId"));

        Finger.tap(clinics.findViewById(R.id.ll_back));
        assertTrue(clinics.isFinishing());
    }

    @Test
    public void aProgrammeChosenInTheFilterNarrowsTheDoctors() {
        backend.setReference("getPrograms", JsonParser.parseString("[{\"programmeId\":7,\"programmeName\":\"Healthier SG\"}]"));
        // Two doctors with no clinic or specialty: D1 is in no programme and D3 is in programme 7,
        // so filtering by 7 leaves D3 alone.
        backend.setReference("doctors", JsonParser.parseString("[{\"doctorId\":\"D1\",\"firstName\":\"Jo\"},{\"doctorId\":\"D3\","
                + "\"firstName\":\"Su\",\"programDetailData\":[{\"programmeId\":7,\"programmeName\":\"Healthier SG\"}]}]"));
        // With no "type" extra, the screen lists doctors through getDoctorList instead of clinics.
        AppointmentActivity doctors = Robolectric.buildActivity(AppointmentActivity.class, new Intent(app, AppointmentActivity.class)).setup().get();
        TestBackend.waitForCall("getDoctorList", 1, () -> list(doctors).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, doctors.findViewById(R.id.programme_bubble).getVisibility());
        assertFalse(doctors.findViewById(R.id.imgClear).isShown()); // nothing typed to clear
        Finger.tap(doctors.findViewById(R.id.close_bubble));
        assertFalse(doctors.findViewById(R.id.close_bubble).isShown());

        Finger.tap(doctors.findViewById(R.id.imgFilter));
        // The filter screen is built from the intent that the filter icon started.
        Activity filter = Robolectric.buildActivity(SearchProgrammeActivity.class, next(SearchProgrammeActivity.class)).setup().get();
        // Taps the tag view's second child; the next doctor request is then expected to carry
        // programme id 7.
        Finger.tap(((TagView) filter.findViewById(R.id.tagview)).getChildAt(1));
        Finger.tap(filter.findViewById(R.id.btnApply));
        assertTrue(filter.isFinishing());
        // Advances the main looper by one second before waiting for the second doctor-list
        // request. That request must carry programmeIds [7] and return D3 alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.waitForCall("getDoctorList", 2, () -> list(doctors).getAdapter().getItemCount() == 1);

        assertEquals("[7]", backend.received("getDoctorList").get(1).body.getAsJsonObject().get("programmeIds").toString());
        View row = list(doctors).findViewHolderForAdapterPosition(0).itemView;
        // D3 belongs to the chosen programme, so its row shows the eligible label.
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_eligible).getVisibility());

        EditText search = doctors.findViewById(R.id.edt_search);
        // With text typed, the clear icon now shows and empties the search field.
        search.setText("Su");
        Finger.tap(doctors.findViewById(R.id.imgClear));
        assertEquals("", search.getText().toString());
    }

    @Test
    public void aDoctorMadeFavouriteIsListedAsPreferredUntilRemoved() {
        backend.setReference("getPrograms", JsonParser.parseString("[{\"programmeId\":7,\"programmeName\":\"Healthier SG\"}]"));
        // With the setUp doctors, only D1 has the selected specialty that the first request
        // carries, so a single row is listed.
        AppointmentActivity all = Robolectric.buildActivity(AppointmentActivity.class, new Intent(app, AppointmentActivity.class)).setup().get();
        TestBackend.waitForCall("getDoctorList", 1, () -> list(all).getAdapter().getItemCount() == 1);
        assertEquals("generalPractitioner", backend.received("getDoctorList").get(0).body.getAsJsonObject().get("specialty").getAsString());
        // The heart tap sends updateFavouriteDoctor with the row's doctor id, D1.
        Finger.tap(row(list(all), 0).findViewById(R.id.img_fav));
        TestBackend.waitForCall("updateFavouriteDoctor", 1, () -> true);
        assertEquals("D1", backend.received("updateFavouriteDoctor").get(0).body.getAsJsonObject().get("doctorId").getAsString());

        PreferredProviderActivity preferred = Robolectric.buildActivity(PreferredProviderActivity.class,
                new Intent(app, PreferredProviderActivity.class)).setup().get();
        // The preferred screen asks for the doctor list again, this time with favouriteOnly true,
        // and gets D1 back.
        TestBackend.waitForCall("getDoctorList", 2, () -> list(preferred).getAdapter() != null);
        assertTrue(backend.received("getDoctorList").get(1).body.getAsJsonObject().get("favouriteOnly").getAsBoolean());
        assertEquals(1, list(preferred).getAdapter().getItemCount());
        // While the list is not empty, the title is the favTag of the ServiceDesc set in setUp.
        assertEquals("Your doctors", ((TextView) preferred.findViewById(R.id.tvTitle)).getText().toString());
        // Clear sits beside the filter, not under it: a tap on it empties the search and opens no filter.
        EditText search = preferred.findViewById(R.id.edt_search);
        search.setText("Jo");
        Finger.tap(preferred.findViewById(R.id.imgClear));
        assertEquals("", search.getText().toString());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // the list held its row before the reload: its answer has landed once the spinner is gone
        TestBackend.waitForCall("getDoctorList", 3, () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)
                && list(preferred).getAdapter().getItemCount() == 1);
        // Select on a favourite leads to the calendar for that doctor too.
        selectFirstRow(preferred);
        assertEquals("D1", next(CalendarActivity.class).getStringExtra("doctorID"));

        // A second heart tap removes the favourite. Once the list is empty, the title switches to
        // the noFavTag text and the list turns INVISIBLE.
        Finger.tap(row(list(preferred), 0).findViewById(R.id.img_fav));
        TestBackend.waitForCall("updateFavouriteDoctor", 2, () -> list(preferred).getAdapter().getItemCount() == 0);
        assertEquals("No favourite doctors yet", ((TextView) preferred.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.INVISIBLE, preferred.findViewById(R.id.recycler_list).getVisibility());
        Finger.tap(preferred.findViewById(R.id.ll_back));
        assertTrue(preferred.isFinishing());
    }
}
