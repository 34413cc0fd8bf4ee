/*
 * Drives the appointment detail and reschedule screens under Robolectric against a test backend
 * that is started and signed in before each test, with one appointment for doctor D1 booked at
 * setUp and a single free window for D1 at another time. The static helpers book and upcoming call
 * the API directly and block until an answer lands in an AtomicReference; the specialist tests
 * reuse them. openDetail hands the last listed appointment to the detail screen. chooseFreeTime
 * and rescheduleToFreeTime go from its reschedule button through the day screen to the
 * confirmation dialog, keeping that screen's controller in days so tests can then pause, stop or
 * recreate it.
 */
package com.elnobex.appointment;

import static com.elnobex.appointment.BookAppointmentTest.at10;
import static com.elnobex.appointment.BookAppointmentTest.list;
import static com.elnobex.appointment.BookAppointmentTest.next;
import static com.elnobex.appointment.BookAppointmentTest.shown;
import static com.elnobex.appointment.BookAppointmentTest.showTimesOf;
import static com.elnobex.appointment.BookAppointmentTest.utc;
import static com.elnobex.document.ConsultDocumentsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.SearchProvider;
import com.elnobex.data.network.model.appointment.Appointment;
import com.elnobex.data.network.model.appointment.AppointmentModel;
import com.elnobex.data.network.model.appointment.ConsultFee;
import com.elnobex.document.DocumentRequest;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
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

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** An upcoming appointment: seen in detail, cancelled, moved to another time, or not when that time is gone. */
@RunWith(RobolectricTestRunner.class)
public class ManageAppointmentTest {

    private Application app;
    private Backend backend;
    private String uid;
    /**
     * Time of the appointment setUp books, so every test starts with exactly this one upcoming
     * appointment.
     */
    private final Calendar booked = at10(2);
    /**
     * Start of D1's only free window in setUp, and the time a successful reschedule must end up
     * at.
     */
    private final Calendar free = at10(1);
    /**
     * Set by chooseFreeTime and read after it, so it is null until a test goes through that
     * helper.
     */
    private ActivityController<RescheduleAppointmentActivity> days;

    @Before
    public void setUp() throws ReflectiveOperationException {
        BookAppointmentTest.forgetEarlierScreens();
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        // The window runs from free to free plus 20 * 60_000 = 1,200,000 ms, which is 20 minutes
        // against the doctor's 15-minute sessions.
        freeFrom("\"" + free.getTimeInMillis() + "\":\"" + (free.getTimeInMillis() + 20 * 60_000) + "\"");
        backend.setReference("clinics", JsonParser.parseString("[{\"clinicId\":\"C1\",\"clinicName\":\"Orchard Clinic\",\"primaryAddress\":\"1 Orchard Rd\"}]"));
        uid = TestBackend.signIn("upcoming@example.com", "secret-pw1");
        // Booked through the API rather than the screens, so the detail tests start straight from
        // an existing appointment.
        book("D1", utc(booked));
    }

    /** Doctor D1 with the given free times, "start":"end" in millis. */
    private void freeFrom(String freeTimes) {
        // The 60-minute reschedule lock and the 24-hour no-refund period are the figures the first
        // test checks against an appointment 30 minutes away.
        backend.setReference("doctors", JsonParser.parseString("[{\"doctorId\":\"D1\",\"clinicId\":\"C1\",\"firstName\":\"Jo\","
                + "\"lastName\":\"Tan\",\"consultSessionDuration\":\"900000\",\"lockReschedulingPeriodInMinutes\":60,\"noRefundPeriodForCancelInHours\":24,\"freeTimes\":{"
                + freeTimes + "}}]"));
    }

    /** Books through the API, as the consult wizard's last step does. */
    static void book(String doctorId, String time) {
        SearchProvider request = new SearchProvider();
        request.doctorId = doctorId;
        request.clinicId = "C1";
        request.appointmentTime = time;
        AtomicReference<Object> answer = new AtomicReference<>();
        NetworkClient.ConsultAPI.bookAppointment(TestBackend.cachedToken(), request, callback(answer));
        TestBackend.waitFor("a booking", () -> answer.get() != null);
    }

    /**
     * Either outcome makes the reference non-null, which is what the waits in book and upcoming
     * poll for.
     */
    private static Callback<JsonObject> callback(AtomicReference<Object> answer) {
        return new Callback<JsonObject>() {
            public void success(JsonObject json, Response response) {
                answer.set(json);
            }

            public void failure(RetrofitError error) {
                answer.set(error);
            }
        };
    }

    /** The appointment list's last entry, as the appointments tab hands it to the detail screen. */
    static Appointment upcoming() {
        AtomicReference<Object> answer = new AtomicReference<>();
        DocumentRequest request = new DocumentRequest();
        request.filterBy = "ALL";
        NetworkClient.ConsultAPI.getUpcomingAppointments(TestBackend.cachedToken(), request, callback(answer));
        TestBackend.waitFor("the appointments", () -> answer.get() != null);
        // The stored answer is turned back into text and parsed by Gson into the app's own list
        // model.
        AppointmentModel model = new Gson().fromJson(answer.get().toString(), AppointmentModel.class);
        return model.getAppointments().isEmpty() ? null : model.getAppointments().get(model.getAppointments().size() - 1);
    }

    /**
     * The appointment is read fresh and passed under the "Appointment" extra; setup() takes the
     * screen through create, start and resume.
     */
    private AppointmentDetailActivity openDetail() {
        return Robolectric.buildActivity(AppointmentDetailActivity.class,
                new Intent(app, AppointmentDetailActivity.class).putExtra("Appointment", upcoming())).setup().get();
    }

    /**
     * The setUp appointment is far enough out that rescheduling shows and cancelling asks the
     * plain question. One booked 30 minutes ahead falls inside both the 60-minute lock and the
     * 24-hour period.
     */
    @Test
    public void soonTheAppointmentCanNoLongerBeMovedAndCancellingItIsNotRefunded() {
        AppointmentDetailActivity later = openDetail();
        assertEquals(View.VISIBLE, later.findViewById(R.id.btnReschedule).getVisibility());
        Finger.tap(later.findViewById(R.id.btnCancel));
        assertEquals(later.getString(R.string.are_you_sure_you_want_to_cancel), message());

        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 30);
        // openDetail then takes the last list entry, which this test treats as the new
        // appointment.
        book("D1", utc(soon));
        AppointmentDetailActivity detail = openDetail();
        // Hidden as INVISIBLE, not GONE, so the button still holds its place in the layout.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnReschedule).getVisibility());
        Finger.tap(detail.findViewById(R.id.btnCancel));
        // The "24" is the doctor's noRefundPeriodForCancelInHours filled into the message.
        assertEquals(detail.getString(R.string.are_you_sure_you_want_to_cancel_no_refund, "24"), message());
    }

    /**
     * Reads the message of whichever dialog was shown last, so it must be called right after the
     * tap that opens it.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void cancellingAsksFirstThenCancelsAndCloses() {
        AppointmentDetailActivity detail = openDetail();
        View clinic = list(detail).findViewHolderForAdapterPosition(1).itemView; // the booked clinic's row
        assertEquals("Orchard Clinic", ((TextView) clinic.findViewById(R.id.txt_clinic_name)).getText().toString());
        Finger.tap(detail.findViewById(R.id.btnCancel));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.fsp_dialog_btn_cancel));
        // Waits both for the cancel call to be recorded and for the detail screen to finish.
        TestBackend.waitForCall("cancelAppointment", 1, detail::isFinishing);

        JsonObject sent = backend.received("cancelAppointment").get(0).body.getAsJsonObject();
        assertEquals("D1", sent.get("doctorId").getAsString());
        // With the only appointment cancelled, the list comes back empty and upcoming() returns
        // null.
        assertNull(upcoming());
    }

    @Test
    public void aPaidAppointmentsFeeOpensToHowItWasPaid() {
        // The fee is set on this local copy only and reaches the screen through the intent, never
        // through the backend.
        Appointment paid = upcoming();
        ConsultFee fee = new ConsultFee();
        fee.setAmount(25.0);
        fee.setPaymentProviderType("DAWALLET");
        paid.setConsultFee(fee);
        AppointmentDetailActivity detail = Robolectric.buildActivity(AppointmentDetailActivity.class,
                new Intent(app, AppointmentDetailActivity.class).putExtra("Appointment", paid)).setup().get();
        RecyclerView sections = detail.findViewById(R.id.recycler_list);
        // Scrolling first makes the list bind row 2 before row() reads it.
        sections.scrollToPosition(2); // the fee, after the doctor and the clinic
        View feeRow = row(sections, 2);
        assertFalse(feeRow.findViewById(R.id.txt_paid_name).isShown());
        // The payment name stays hidden until the fee card is tapped. "DAWALLET" then shows as the
        // da_wallet string.
        Finger.tap(feeRow.findViewById(R.id.cardview));
        assertTrue(feeRow.findViewById(R.id.txt_paid_name).isShown());
        assertEquals(detail.getString(R.string.da_wallet), ((TextView) feeRow.findViewById(R.id.txt_paid_name)).getText().toString());
    }

    /** Chooses the first free time on the reschedule screen the detail screen opens (kept in days); its confirmation shows. */
    private AppointmentConfirmationDialog chooseFreeTime() {
        Finger.tap(openDetail().findViewById(R.id.btnReschedule));
        Intent intent = next(RescheduleAppointmentActivity.class);
        // The doctor's "900000" string arrives as an int extra: 900,000 ms is 15 minutes.
        assertEquals(900000, intent.getIntExtra("consultSessionDuration", 0)); // the doctor's 15-minute sessions
        days = Robolectric.buildActivity(RescheduleAppointmentActivity.class, intent).setup();
        // Waits for the doctor-availability call and shows the times on the day of free.
        showTimesOf(days.get(), free, "getDoctorAvailability");
        Finger.tap(days.get().findViewById(R.id.txt_select));
        return shown(days.get(), AppointmentConfirmationDialog.class);
    }

    /** Chooses the first free time and confirms it. */
    private RescheduleAppointmentActivity rescheduleToFreeTime(Runnable beforeConfirming) {
        AppointmentConfirmationDialog confirm = chooseFreeTime();
        beforeConfirming.run();
        // beforeConfirming has already run, so anything it changes on the backend is in place
        // before the move is sent.
        Finger.tap(confirm.getView().findViewById(R.id.generic_dialog_button_primary));
        return days.get();
    }

    @Test
    public void reschedulingMovesTheAppointmentToTheChosenTime() {
        // An empty runnable: nothing happens between the dialog showing and the confirm tap.
        rescheduleToFreeTime(() -> { });
        // Waits for the reschedule call to be recorded and for the screen to start the next
        // activity.
        TestBackend.waitForCall("rescheduleAppointment", 1, () -> shadowOf(app).peekNextStartedActivity() != null);

        Intent home = next(HomeScreenActivity.class);
        assertTrue(home.getBooleanExtra("RESCHEDULE", false));
        assertEquals(utc(free), upcoming().getAppointmentDetails().getAppointmentTime());
    }

    @Test
    public void aMoveConfirmedJustBeforeLeavingTheAppStillGoesHome() {
        AppointmentConfirmationDialog confirm = chooseFreeTime();
        // The confirm tap and the pause and stop happen together inside one block synchronized on
        // the backend. The answer is waited for only after the block ends.
        synchronized (backend) {
            Finger.tap(confirm.getView().findViewById(R.id.generic_dialog_button_primary));
            days.pause().stop();
        }
        // The home screen must still be started although the reschedule screen was stopped before
        // the answer came.
        TestBackend.waitFor("home", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(next(HomeScreenActivity.class).getBooleanExtra("RESCHEDULE", false));
    }

    @Test
    public void aMoveConfirmedAsTheScreenTurnsIsMadeWithoutACrash() {
        AppointmentConfirmationDialog confirm = chooseFreeTime();
        Dialog spinner;
        synchronized (backend) {
            Finger.tap(confirm.getView().findViewById(R.id.generic_dialog_button_primary));
            // The dialog shown last right after the tap is taken as the progress spinner. The
            // reference is kept because recreate() replaces the activity.
            spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            days.recreate();
        }
        // Waits on the spinner from before the recreate, then checks on the server that the move
        // was made.
        TestBackend.waitFor("the move's answer", () -> !spinner.isShowing());
        assertEquals(utc(free), upcoming().getAppointmentDetails().getAppointmentTime());
    }

    @Test
    public void lastNightsFreeTimeRunningIntoTodaysPastDoesNotHideTomorrowsTimes() {
        // at10(-1) with the hour set to 23 gives the start of a window that ends at the current
        // moment.
        Calendar lateYesterday = at10(-1);
        lateYesterday.set(Calendar.HOUR_OF_DAY, 23);
        // Two windows: one from late the day before up to now, leaving no future time, and the
        // usual 20-minute window at free. The full reschedule test must still pass.
        freeFrom("\"" + lateYesterday.getTimeInMillis() + "\":\"" + System.currentTimeMillis() + "\",\""
                + free.getTimeInMillis() + "\":\"" + (free.getTimeInMillis() + 20 * 60_000) + "\"");
        reschedulingMovesTheAppointmentToTheChosenTime();
    }

    @Test
    public void aTimeTakenMeanwhileIsRefusedAndTheAppointmentStays() {
        // Between the times showing and the confirm tap, a second user books free itself. Signing
        // back in as the first user means the reschedule is sent with that user's token.
        RescheduleAppointmentActivity days = rescheduleToFreeTime(() -> {
            TestBackend.signIn("someone-else@example.com", "secret-pw2");
            book("D1", utc(free));
            TestBackend.signIn("upcoming@example.com", "secret-pw1");
        });
        // The condition is always true, so this waits only for one reschedule call to be recorded.
        TestBackend.waitForCall("rescheduleAppointment", 1, () -> true);

        // A 409 answer leaves no new screen started, the appointment at booked, and the reschedule
        // screen open.
        assertEquals(409, backend.received("rescheduleAppointment").get(0).status);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(utc(booked), upcoming().getAppointmentDetails().getAppointmentTime());
        assertTrue(!days.isFinishing());
    }

    @Test
    public void anAppointmentWithoutItsDoctorsDetailsCanStillBeMoved() {
        // at10(3) differs from both booked and free. The test treats the last list entry as this
        // D9 appointment.
        book("D9", utc(at10(3))); // a doctor the directory does not list: the appointment comes without provider info
        Appointment appointment = upcoming();
        assertNull(appointment.getProviderInfo());
        Finger.tap(Robolectric.buildActivity(AppointmentDetailActivity.class,
                new Intent(app, AppointmentDetailActivity.class).putExtra("Appointment", appointment)).setup().get().findViewById(R.id.btnReschedule));
        // Without provider info the reschedule screen still opens, and its "consultantId" extra
        // carries the appointment id.
        assertEquals(appointment.getAppointmentDetails().getAppointmentId(), next(RescheduleAppointmentActivity.class).getStringExtra("consultantId"));
    }
}
