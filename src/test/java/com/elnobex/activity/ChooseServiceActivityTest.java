package com.elnobex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.appointment.AppointmentActivity;
import com.elnobex.appointment.SpecialistAppointmentActivity;
import com.elnobex.backend.Backend;
import com.elnobex.data.ServiceDesc;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.fragment.MOHDialogFragment;
import com.elnobex.fragment.specialist.SpecialistFragment;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.utils.AppUtils;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who the consult is for and which service: the specialist list, the booking options, the MOH notice. */
@RunWith(RobolectricTestRunner.class)
public class ChooseServiceActivityTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        TestBackend.signIn("choose@example.com", "secret-pw1");
        backend.setReference("getDeliveryNote", JsonParser.parseString("{\"message\":\"Medicine delivered within 3 hours\"}"));
        // What the services grid of the home sets before it opens a service.
        DAWApp.getInstance().setUserGroup(new UserGroup());
        ServiceDesc desc = new ServiceDesc();
        desc.setServiceDesc("General Practitioner");
        DAWApp.getInstance().setSelectedServiceDesc(desc);
    }

    @Test
    public void pickingASpecialityOpensItsBookingOptionsWithTheDeliveryNote() {
        // One speciality, T7, with its price displayed, a 20-minute slot and a single consult
        // price of 80.0.
        backend.setReference("getSpecialistType", JsonParser.parseString("{\"isPriceDisplayed\":true,\"types\":[{\"id\":\"T7\","
                + "\"sepcialistTypeName\":\"Dermatology\",\"timeSlot\":20,\"consultPrices\":[80.0]}]}"));
        DAWApp.getInstance().setSelectedService("specialist");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so the grid can be found at once.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SpecialistFragment()).commitNow();
        GridView grid = home.findViewById(R.id.services_gridview);
        // Waits for the one getSpecialistType call and for the grid to get its adapter before
        // tapping a tile.
        TestBackend.waitForCall("getSpecialistType", 1, () -> grid.getAdapter() != null);

        // Tapping the first tile opens the booking options and makes the speciality's first
        // consult price, 80.0, the selected price.
        Finger.tap(grid.getChildAt(0).findViewById(R.id.service_item_layout));
        Intent options = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseServiceActivity.class.getName(), options.getComponent().getClassName());
        assertEquals(80.0, DAWApp.getInstance().getSelectedServicePriceValue(), 0);

        // The screen is built from the very intent the list started.
        ChooseServiceActivity screen = Robolectric.buildActivity(ChooseServiceActivity.class, options).setup().get();
        TextView note = screen.findViewById(R.id.dec_text);
        TestBackend.waitForCall("getDeliveryNote", 1, () -> "Medicine delivered within 3 hours".equals(note.getText().toString()));
        // The delivery-note request carries the selected service as its serviceType.
        assertEquals("specialist", backend.received("getDeliveryNote").get(0).body.getAsJsonObject().get("serviceType").getAsString());
        assertEquals("Dermatology", ((TextView) screen.findViewById(R.id.service_item_title_tv)).getText().toString());
        // A specialist offers no instant booking, so that row is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.rlyt_instant_book).getVisibility());
        // The see-a-doctor-now and offline-clinic options go with their rows.
        assertFalse(screen.findViewById(R.id.choose_service_tv_nap).isShown());
        assertFalse(screen.findViewById(R.id.choose_service_tv_lap).isShown());

        Finger.tap(screen.findViewById(R.id.rlyt_book));
        Intent book = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecialistAppointmentActivity.class.getName(), book.getComponent().getClassName());
        // The speciality's id travels to the booking screen as the SPECIALISTTYPEID extra.
        assertEquals("T7", book.getStringExtra("SPECIALISTTYPEID"));
    }

    @Test
    public void leavingTheSpecialistListBeforeItArrivesOpensNoDeepLinkedSpeciality() {
        backend.setReference("getSpecialistType", JsonParser.parseString("{\"types\":[{\"id\":\"T7\","
                + "\"sepcialistTypeName\":\"Dermatology\",\"consultPrices\":[80.0]}]}"));
        DAWApp.getInstance().setSelectedService("specialist");
        // The deep-linked speciality matches the listed one; the test checks that leaving the list
        // first opens nothing.
        DAWApp.getInstance().setDeeplinkSpecialistType("dermatology");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The backend's answers wait while the test holds it, as on a slow network.
        synchronized (backend) {
            // commit plus addToBackStack lets the back arrow pop the fragment; the idle runs the
            // pending transaction while the backend's reply still waits.
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SpecialistFragment()).addToBackStack(null).commit();
            shadowOf(Looper.getMainLooper()).idle();
            // The back arrow pops the list before its reply, so the grid is gone.
            Finger.tap(home.findViewById(R.id.iv_back_arrow));
            assertNull(home.findViewById(R.id.services_gridview));
        }
        // Once the lock is released the reply arrives and DAWApp stores the specialities.
        TestBackend.waitFor("the specialities", () -> DAWApp.getInstance().getSpecialistType() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once the stored specialities arrive, the check confirms that nothing started and the
        // deep link still holds dermatology.
        assertEquals("dermatology", DAWApp.getInstance().getDeeplinkSpecialistType()); // kept for the list's next showing
    }

    @Test
    public void seeingAGpNowShowsTheMohNoticeFirstThenTheQuestionnaire() {
        // A GP with see-a-doctor-now shown, the MOH popup on and a profile marked YES: the states
        // this path reads.
        DAWApp.getInstance().setSelectedService("generalPractitioner");
        DAWApp.getInstance().setShowSeeDocNow(true);
        DAWApp.getInstance().setShowMOHpopup(true);
        DAWApp.getInstance().setProfileUpdated("YES");
        ChooseServiceActivity screen = Robolectric.buildActivity(ChooseServiceActivity.class,
                new Intent(app, ChooseServiceActivity.class)).setup().get();
        // The condition is always true, so this waits only for the delivery-note call.
        TestBackend.waitForCall("getDeliveryNote", 1, () -> true);

        Finger.tap(screen.findViewById(R.id.rlyt_instant_book));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment moh = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MOH");
        assertNotNull(moh);
        TextView text = moh.getDialog().findViewById(R.id.tvDescription);
        // The notice text is the on-demand GP string formatted with the emergency number.
        assertEquals(String.format(screen.getString(R.string.moh_gp_ondemand), AppUtils.getEmergencyNumber()), text.getText().toString());

        Finger.tap(moh.getDialog().findViewById(R.id.button_next));
        // The questionnaire is started for a result from the screen, so it is read from the
        // activity's shadow rather than the application's.
        Intent fsp = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FSPActivity.class.getName(), fsp.getComponent().getClassName());
    }

    @Test
    public void aTapOnVisitAClinicOpensTheClinicList() {
        DAWApp.getInstance().setSelectedService("generalPractitioner");
        // The offline-GP flag makes the "Visit a clinic" row show.
        DAWApp.getInstance().setOfflineGP(true);
        ChooseServiceActivity screen = Robolectric.buildActivity(ChooseServiceActivity.class,
                new Intent(app, ChooseServiceActivity.class)).setup().get();
        TestBackend.waitForCall("getDeliveryNote", 1, () -> true);

        TextView words = screen.findViewById(R.id.choose_service_tv_lap);
        assertEquals("Visit a clinic", words.getText().toString());
        Finger.tap(words);
        Intent clinics = shadowOf(app).getNextStartedActivity();
        assertEquals(AppointmentActivity.class.getName(), clinics.getComponent().getClassName());
        // The clinic list gets the OFFLINE_CLINICS type, and the service route becomes vcClinic.
        assertEquals(ChooseServiceActivity.OFFLINE_CLINICS, clinics.getStringExtra("type"));
        assertEquals("vcClinic", DAWApp.getInstance().getServiceRoute());
    }

    @Test
    public void aBookedPsychologistSlotShowsTheServersConsentBeforeTheQuestionnaire() {
        // The server's consent text, which should replace the notice's description.
        backend.setReference("getPreConsultConsentMessage", JsonParser.parseString("{\"consentMessage\":\"I consent to a video session.\"}"));
        DAWApp.getInstance().setSelectedService("mentalWellness");
        ChooseServiceActivity screen = Robolectric.buildActivity(ChooseServiceActivity.class,
                new Intent(app, ChooseServiceActivity.class)).setup().get();
        DialogFragment moh = showBookedSlotNotice(screen);
        TextView text = moh.getDialog().findViewById(R.id.tvDescription);
        // Waits for the consent fetch and for the dialog text to become the server's message.
        TestBackend.waitForCall("getPreConsultConsentMessage", 1, () -> "I consent to a video session.".equals(text.getText().toString()));
        assertEquals("mentalWellness", backend.received("getPreConsultConsentMessage").get(0).body.getAsJsonObject().get("serviceType").getAsString());
        assertEquals(screen.getString(R.string.moh_title_psychologist), ((TextView) moh.getDialog().findViewById(R.id.tv_title)).getText().toString());

        Finger.tap(moh.getDialog().findViewById(R.id.button_next));
        Intent fsp = shadowOf(app).getNextStartedActivity();
        assertEquals(FSPActivity.class.getName(), fsp.getComponent().getClassName());
        assertEquals("D1", fsp.getStringExtra("DOCTOR_ID"));
        // D1 and 1800000 ms (30 minutes) come from the arguments showBookedSlotNotice passes to
        // the dialog.
        assertEquals(1800000, fsp.getIntExtra("consultSessionDuration", 0));
    }

    @Test
    public void aPsychologistNoticeClosedBeforeItsConsentArrivesOpensAgainWithIt() {
        DAWApp.getInstance().setSelectedService("mentalWellness");
        ChooseServiceActivity screen = Robolectric.buildActivity(ChooseServiceActivity.class,
                new Intent(app, ChooseServiceActivity.class)).setup().get();
        TestBackend.waitForCall("getDeliveryNote", 1, () -> true);
        // The backend answers only once the notice is closed (its answers wait on its lock).
        synchronized (backend) {
            // The notice is closed while the consent reply is held back by the lock.
            Finger.tap(showBookedSlotNotice(screen).getDialog().findViewById(R.id.cancel_image));
        }

        // The reopened notice makes a second consent fetch; with no consent reply set, its text
        // settles on the local psychologist consent string with "30" minutes.
        TextView text = showBookedSlotNotice(screen).getDialog().findViewById(R.id.tvDescription);
        TestBackend.waitForCall("getPreConsultConsentMessage", 2,
                () -> String.format(screen.getString(R.string.moh_consent_msg_psychologist), "30").equals(text.getText().toString()));
    }

    @Test
    public void aThirtyMinuteNutritionSlotReadsThirtyMinutesInTheNotice() {
        // The 1800000 ms slot shows as "30" in the nutrition notice.
        DAWApp.getInstance().setSelectedService("nutrition");
        ChooseServiceActivity screen = Robolectric.buildActivity(ChooseServiceActivity.class,
                new Intent(app, ChooseServiceActivity.class)).setup().get();
        DialogFragment moh = showBookedSlotNotice(screen);
        assertEquals(String.format(screen.getString(R.string.moh_nutrition), "30", AppUtils.getEmergencyNumber()),
                ((TextView) moh.getDialog().findViewById(R.id.tvDescription)).getText().toString());
    }

    /** The notice for a booked 30-minute slot, as the appointment confirmation opens it. */
    private static DialogFragment showBookedSlotNotice(ChooseServiceActivity screen) {
        // D1 becomes the DOCTOR_ID extra, and 1800000 ms (30 minutes) is the duration the tests
        // read back.
        MOHDialogFragment.newInstance(false, false, true, "D1", "C1", "2026-12-20T02:00:00Z", 1800000, true, AppUtils.ALL_PROGRAMMES)
                .show(screen.getSupportFragmentManager(), "MOH");
        // Idling commits the show transaction, so findFragmentByTag finds the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MOH");
    }
}
