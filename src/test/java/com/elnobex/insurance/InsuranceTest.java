/*
 * Exercises linking an insurer from the insurance screen against the test backend, whose provider
 * list setUp sets to one insurer. pickInsurer opens the screen, waits for the list, expands the
 * insurer and selects it. The tests then go different ways by country. With country PH, the member
 * id and a picked birth date are sent in setCurrentInsuranceProvider. With SG, a consent dialog
 * tagged Dhipaya appears; declining it sends nothing and starts the home screen, and this still
 * works after the activity is recreated.
 */
package com.elnobex.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.backend.Backend;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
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

/** Linking an insurer from the profile: the insurer list, its form and the consent some countries ask for. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    /**
     * Started anew by setUp before each test; the tests read from it the calls it received.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        TestBackend.signIn("insured@example.com", "secret123");
        // One insurer with isTermsAndConditionDisplay false, whose image URL points at the test
        // backend's own base URL.
        backend.setReference("getAllInsuranceProviders", JsonParser.parseString("{\"total\":1,\"insurers\":[{\"insurerName\":\"Adept Health\","
                + "\"insurerCode\":\"ADEPT\",\"programCode\":\"CORP\",\"insurerType\":\"ADEPT\",\"insurerImg\":\"" + backend.baseUrl() + "adept.png\","
                + "\"insurerDesc\":\"Corporate plans\",\"isTermsAndConditionDisplay\":false}]}"));
    }

    /** Opens the insurance screen as the profile does and picks the insurer; returns the screen. */
    private InsuranceActivity pickInsurer() {
        // showConsent false is the extra that the profile path passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceActivity.class).putExtra("showConsent", false);
        InsuranceActivity screen = Robolectric.buildActivity(InsuranceActivity.class, intent).setup().get();
        Finger.tap(screen.findViewById(R.id.btnPurchase));
        // The list appears only after the provider call answers, so the check allows it to be null
        // as well as empty.
        TestBackend.waitForCall("getAllInsuranceProviders", 1, () -> {
            RecyclerView list = screen.findViewById(R.id.insurer_list);
            return list != null && list.getChildCount() == 1;
        });
        RecyclerView list = screen.findViewById(R.id.insurer_list);
        assertEquals("Adept Health", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // A tap on the insurer's row opens what it says about itself; Select picks it.
        Finger.tap(list.getChildAt(0).findViewById(R.id.card));
        // The first tap expands the row's profile, and the second, on fav_button, selects the
        // insurer.
        assertTrue(list.getChildAt(0).findViewById(R.id.ins_profile).isShown());
        Finger.tap(list.getChildAt(0).findViewById(R.id.fav_button));
        return screen;
    }

    @Test
    public void anInsurerIsLinkedWithTheMembersIdAndDateOfBirth() {
        // The country is set before the screen opens, because it decides whether the consent step
        // follows.
        DAWApp.getInstance().setCountry("PH");
        InsuranceActivity screen = pickInsurer();
        ((EditText) screen.findViewById(R.id.id_et)).setText("A1234567");
        Finger.tap(screen.findViewById(R.id.dob_et));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March and the field reads 1990-03-05.
        picker.updateDate(1990, 2, 5);
        Finger.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-03-05", ((TextView) screen.findViewById(R.id.dob_et)).getText().toString());
        Finger.tap(screen.findViewById(R.id.btnConfirm));
        // btnDone exists only on the view shown after linking, so its appearance marks the answer
        // as handled.
        TestBackend.waitForCall("setCurrentInsuranceProvider", 1, () -> screen.findViewById(R.id.btnDone) != null);

        JsonObject sent = backend.received("setCurrentInsuranceProvider").get(0).body.getAsJsonObject();
        assertEquals("ADEPT", sent.get("insurerCode").getAsString());
        assertEquals("A1234567", sent.getAsJsonObject("insuranceDetails").get("idPassportNum").getAsString());
        assertEquals("1990-03-05", sent.getAsJsonObject("insuranceDetails").get("dateOfBirth").getAsString());
        Finger.tap(screen.findViewById(R.id.btnDone));
        // Done finishes the screen instead of starting another.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void declinedConsentLinksNothingAndReturnsHome() {
        // Under SG, selecting the insurer shows the consent fragment tagged Dhipaya.
        DAWApp.getInstance().setCountry("SG");
        InsuranceActivity screen = pickInsurer();
        DialogFragment consent = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Dhipaya");
        Finger.tap(consent.getView().findViewById(R.id.bDecline));
        // Idling lets the decline's posted work run before the queued intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        // An empty list of received calls shows that nothing was linked.
        assertTrue(backend.received("setCurrentInsuranceProvider").isEmpty());
    }

    @Test
    public void theConsentStillAnswersAfterTheScreenTurns() {
        DAWApp.getInstance().setCountry("SG");
        // The steps of pickInsurer are repeated inline because this test needs the controller in
        // order to recreate the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceActivity.class).putExtra("showConsent", false);
        ActivityController<InsuranceActivity> controller = Robolectric.buildActivity(InsuranceActivity.class, intent).setup();
        Finger.tap(controller.get().findViewById(R.id.btnPurchase));
        TestBackend.waitForCall("getAllInsuranceProviders", 1, () -> {
            RecyclerView list = controller.get().findViewById(R.id.insurer_list);
            return list != null && list.getChildCount() == 1;
        });
        RecyclerView list = controller.get().findViewById(R.id.insurer_list);
        Finger.tap(list.getChildAt(0).findViewById(R.id.card));
        Finger.tap(list.getChildAt(0).findViewById(R.id.fav_button));

        // The screen turns while the consent is asked for: it asks the same, and Decline closes it.
        controller.recreate();
        InsuranceActivity screen = controller.get();
        DialogFragment consent = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Dhipaya");
        // The restored dialog must still show the consent text for new registration.
        assertEquals(screen.getString(R.string.consent_terms_text_new_reg),
                ((TextView) consent.getView().findViewById(R.id.tvDescription)).getText().toString());
        Finger.tap(consent.getView().findViewById(R.id.bDecline));
        shadowOf(Looper.getMainLooper()).idle();
        // After Decline, the dialog is gone from the new activity's manager.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("Dhipaya"));
        assertTrue(backend.received("setCurrentInsuranceProvider").isEmpty());
    }
}
