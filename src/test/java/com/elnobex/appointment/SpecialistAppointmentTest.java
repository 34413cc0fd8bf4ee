/*
 * Exercises the specialist list and its filter screen, specialist links, the specialist calendar,
 * and rescheduling from the detail screen, all under Robolectric against a test backend. setUp
 * stores app-wide selections on DAWApp as the services screen would. It then loads two type ST1
 * specialists at clinic C9: S1 with one 30-minute free window at slot, and S2 with no free times.
 * confirmFirstTime is the shared path from a calendar screen's times through the confirmation
 * dialog's primary button. Helpers from BookAppointmentTest and ManageAppointmentTest find screens
 * and book through the API.
 */
package com.elnobex.appointment;

import static com.elnobex.appointment.BookAppointmentTest.at10;
import static com.elnobex.appointment.BookAppointmentTest.list;
import static com.elnobex.appointment.BookAppointmentTest.next;
import static com.elnobex.appointment.BookAppointmentTest.shown;
import static com.elnobex.appointment.BookAppointmentTest.showTimesOf;
import static com.elnobex.appointment.BookAppointmentTest.utc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.FSPActivity;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.backend.Backend;
import com.elnobex.data.ServiceDesc;
import com.elnobex.dialogs.MessageDialog;
import com.elnobex.fragment.MOHDialogFragment;
import com.elnobex.fragment.specialist.CallSpecialistDialogFragment;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.views.tagView.TagView;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** Booking a specialist: the list and its filter, a specialist's link, and rescheduling on the specialist calendar. */
@RunWith(RobolectricTestRunner.class)
public class SpecialistAppointmentTest {

    private Application app;
    private Backend backend;
    /**
     * Start of S1's only free window. Bookings and moves made through the calendar are expected to
     * land on it.
     */
    private final Calendar slot = at10(1);

    @Before
    public void setUp() throws ReflectiveOperationException {
        BookAppointmentTest.forgetEarlierScreens();
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        TestBackend.signIn("specialist@example.com", "secret-pw1");
        // What the specialist services screen sets before it opens the list.
        DAWApp.getInstance().setSelectedService("specialist");
        ServiceDesc desc = new ServiceDesc();
        desc.setFavTag("Your specialists");
        DAWApp.getInstance().setSelectedServiceDesc(desc);
        DAWApp.getInstance().setProfileUpdated("YES");
        // The window lasts 30 * 60_000 = 1,800,000 ms, from slot to 30 minutes after it.
        String free = "\"freeTimes\":{\"" + slot.getTimeInMillis() + "\":\"" + (slot.getTimeInMillis() + 30 * 60_000) + "\"}";
        // Both specialists are FEMALE, so the gender filter alone keeps both rows. Only the day
        // filter drops S2, which has no freeTimes.
        backend.setReference("specialists", JsonParser.parseString("[{\"id\":\"S1\",\"clinicId\":\"C9\",\"firstName\":\"Mei\",\"lastName\":\"Ong\","
                + "\"gender\":\"FEMALE\",\"specialistTypeId\":\"ST1\"," + free + "},"
                + "{\"id\":\"S2\",\"clinicId\":\"C9\",\"firstName\":\"Raj\",\"lastName\":\"Kumar\",\"gender\":\"FEMALE\",\"specialistTypeId\":\"ST1\"}]"));
    }

    /**
     * Works on any FragmentActivity showing the calendar. It waits for the specialist-availability
     * call, chooses the first time and confirms it.
     */
    private void confirmFirstTime(FragmentActivity days) {
        showTimesOf(days, slot, "getSpecialistAvailability");
        Finger.tap(days.findViewById(R.id.txt_select));
        Finger.tap(shown(days, AppointmentConfirmationDialog.class).getView().findViewById(R.id.generic_dialog_button_primary));
    }

    @Test
    public void aFilteredSpecialistIsBookedThroughTheMohNotice() {
        SpecialistAppointmentActivity specialists = Robolectric.buildActivity(SpecialistAppointmentActivity.class,
                new Intent(app, SpecialistAppointmentActivity.class).putExtra("SPECIALISTTYPEID", "ST1")).setup().get();
        // Waits for the first list call and for both specialists to show. The type in the query
        // comes from the SPECIALISTTYPEID extra.
        TestBackend.waitForCall("getSpecialist", 1, () -> list(specialists).getAdapter().getItemCount() == 2);
        assertEquals("ST1", backend.received("getSpecialist").get(0).query.get("specialistTypeId"));
        View first = list(specialists).findViewHolderForAdapterPosition(0).itemView;
        // The expected text is built from slot formatted in UTC with a US-locale pattern, so the
        // row must show S1's earliest free start in that form.
        SimpleDateFormat utc = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(app.getString(R.string.earliest_availability, utc.format(slot.getTime())),
                ((TextView) first.findViewById(R.id.txt_availability)).getText().toString());
        // No specialist type shows prices: neither the rows nor the filter show a price.
        assertEquals(View.GONE, first.findViewById(R.id.txt_consult_price).getVisibility());
        assertFalse(specialists.findViewById(R.id.imgClear).isShown()); // nothing typed to clear

        Finger.tap(specialists.findViewById(R.id.imgFilter));
        // The filter screen is built from the intent the list screen started, with the same
        // extras.
        Activity filter = Robolectric.buildActivity(SpecialistSearchActivity.class, next(SpecialistSearchActivity.class)).setup().get();
        assertEquals(View.GONE, filter.findViewById(R.id.tvPrice).getVisibility());
        // Gender tag 2 gives gender FEMALE and day tag 1 gives MORNING in the second list query,
        // as the asserts below check.
        Finger.tap(((TagView) filter.findViewById(R.id.tagviewGender)).getChildAt(2));
        Finger.tap(((TagView) filter.findViewById(R.id.tagviewDay)).getChildAt(1)); // mornings: S2 has no free time
        Finger.tap(filter.findViewById(R.id.btnApply));
        // Runs main-looper tasks due within the next second, so work posted when Apply is tapped
        // can run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second call carries the filter, and only S1 is left in the list.
        TestBackend.waitForCall("getSpecialist", 2, () -> list(specialists).getAdapter().getItemCount() == 1);
        assertEquals("FEMALE", backend.received("getSpecialist").get(1).query.get("gender"));
        assertEquals("MORNING", backend.received("getSpecialist").get(1).query.get("day"));

        BookAppointmentTest.selectFirstRow(specialists);
        // Choosing the row opens the calendar for S1 rather than booking directly.
        Intent calendar = next(SpecialistCalendarActivity.class);
        assertEquals("S1", calendar.getStringExtra("doctorID"));
        SpecialistCalendarActivity days = Robolectric.buildActivity(SpecialistCalendarActivity.class, calendar).setup().get();
        confirmFirstTime(days);
        // After the time is confirmed, the MOH notice shows; its next button opens the booking
        // wizard with the specialist and the chosen time.
        Finger.tap(shown(days, MOHDialogFragment.class).getView().findViewById(R.id.button_next));

        Intent wizard = next(FSPActivity.class);
        assertEquals("S1", wizard.getStringExtra("DOCTOR_ID"));
        assertEquals(utc(slot), wizard.getStringExtra("APPOINTMENT_TIME"));
    }

    @Test
    public void aSpecialistWithNoFreeDaysOffersTheHotlineInstead() {
        SpecialistAppointmentActivity specialists = Robolectric.buildActivity(SpecialistAppointmentActivity.class,
                new Intent(app, SpecialistAppointmentActivity.class).putExtra("SPECIALISTTYPEID", "ST1")).setup().get();
        TestBackend.waitForCall("getSpecialist", 1, () -> list(specialists).getAdapter().getItemCount() == 2);
        // Row 1 is S2. With no free times it brings up the call dialog and starts no screen.
        BookAppointmentTest.selectRow(specialists, 1);

        shown(specialists, CallSpecialistDialogFragment.class);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aSpecialistsLinkOpensTheirCalendar() {
        // The link id is set on the app before the list opens. The list then asks for that
        // specialist's details and opens the calendar directly.
        DAWApp.getInstance().setDeeplinkSpecialistId("S1");
        Robolectric.buildActivity(SpecialistAppointmentActivity.class, new Intent(app, SpecialistAppointmentActivity.class)).setup();
        TestBackend.waitForCall("getSpecialistDetail", 1, () -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals("S1", backend.received("getSpecialistDetail").get(0).query.get("specialistId"));
        // The clinic extra is C9, taken from S1's record on the backend.
        assertEquals("C9", next(SpecialistCalendarActivity.class).getStringExtra("CLINIC_ID"));
    }

    @Test
    public void aSpecialistAppointmentIsRescheduledOnTheSpecialistCalendar() {
        // The appointment is with S1, so the detail screen's reschedule button opens the
        // specialist calendar rather than the doctor reschedule screen.
        ManageAppointmentTest.book("S1", utc(at10(3)));
        Intent detail = new Intent(app, AppointmentDetailActivity.class).putExtra("Appointment", ManageAppointmentTest.upcoming());
        Finger.tap(Robolectric.buildActivity(AppointmentDetailActivity.class, detail).setup().get().findViewById(R.id.btnReschedule));
        Intent calendar = next(SpecialistCalendarActivity.class);
        // RESCHEDULE marks the calendar so its confirm moves the existing appointment instead of
        // starting a new booking.
        assertTrue(calendar.getBooleanExtra("RESCHEDULE", false));

        confirmFirstTime(Robolectric.buildActivity(SpecialistCalendarActivity.class, calendar).setup().get());
        TestBackend.waitForCall("rescheduleAppointment", 1, () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeScreenActivity.class.getName(), next(HomeScreenActivity.class).getComponent().getClassName());
        // The server now holds the appointment at slot.
        assertEquals(utc(slot), ManageAppointmentTest.upcoming().getAppointmentDetails().getAppointmentTime());
    }

    @Test
    public void aLinkToASpecialistNoLongerListedOpensTheList() {
        // S9 is not among the specialists, so the detail call gets a 404 and the list loads as
        // usual with both rows.
        DAWApp.getInstance().setDeeplinkSpecialistId("S9");
        SpecialistAppointmentActivity specialists = Robolectric.buildActivity(SpecialistAppointmentActivity.class,
                new Intent(app, SpecialistAppointmentActivity.class).putExtra("SPECIALISTTYPEID", "ST1")).setup().get();
        TestBackend.waitForCall("getSpecialist", 1, () -> list(specialists).getAdapter().getItemCount() == 2);
        assertEquals(404, backend.received("getSpecialistDetail").get(0).status);
    }

    @Test
    public void aMonthWithoutFreeTimesOffersNoTimeOfTheMonthBefore() {
        // Opens the calendar directly with the extras the list would pass for S1.
        SpecialistCalendarActivity days = Robolectric.buildActivity(SpecialistCalendarActivity.class,
                new Intent(app, SpecialistCalendarActivity.class).putExtra("doctorID", "S1").putExtra("CLINIC_ID", "C9")).setup().get();
        showTimesOf(days, slot, "getSpecialistAvailability");
        Finger.tap(days.findViewById(R.id.txt_select));
        // Dismissing leaves the earlier choice behind, so the later tap must not reuse it.
        shown(days, AppointmentConfirmationDialog.class).dismiss(); // not this time after all
        Finger.tap(days.findViewById(R.id.calendar_next_month)); // a month with no free times
        // An INVISIBLE carousel is how the test tells that the next month has no times to show.
        TestBackend.waitFor("the next month's times", () -> days.findViewById(R.id.carroselViewPager).getVisibility() == View.INVISIBLE);
        Finger.tap(days.findViewById(R.id.txt_select));
        // Select with no time in view shows the please_choose_time message instead of a
        // confirmation.
        TextView told = shown(days, MessageDialog.class).getView().findViewById(R.id.tv_message);
        assertEquals(days.getString(R.string.please_choose_time), told.getText().toString());
    }
}
