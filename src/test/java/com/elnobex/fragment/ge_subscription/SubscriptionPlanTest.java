/*
 * Tests the buying flow up to the eligibility check. setUp seeds one plan (id 5, ages 18 to 60,
 * check required, self purchase only) and its one policy 51. openEligibilityCheck loads the list,
 * unfolds the plan's card and taps Subscribe to bring up the form. check and pickDateOfBirth then
 * fill the ID and the date through the real DatePickerDialog. The tests assert on the requests the
 * backend received and on which activity, if any, the screen starts. Two tests replace the plan
 * reference before opening the list, and one holds the backend's monitor so that an answer arrives
 * after the screen is gone.
 */
package com.elnobex.fragment.ge_subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.testing.Finger;
import com.elnobex.data.network.model.subscription.Policy;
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
import org.robolectric.shadows.ShadowDialog;

/** Buying a health plan: the plan list, the eligibility check of who it is for, and the rules the check applies. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPlanTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = TestBackend.start();
        TestBackend.signIn("buyer@example.com", "secret123");
        DAWApp.getInstance().setCountry("SG");
        DAWApp.getInstance().setCurrency("SGD");
        // minAge and maxAge give the 18 to 60 range that the 1950 birth date below falls outside.
        // eligibilityCheckRequired true routes Subscribe to the form rather than straight to the
        // policies.
        backend.setReference("getSubscriptionPlans", JsonParser.parseString("{\"plans\":[{\"planId\":5,\"subscriptionType\":\"plan\",\"title\":\"Care Plus\","
                + "\"startPrice\":120.0,\"eligibilityCheckRequired\":true,\"subscriberDetailsRequired\":false,\"selfPurchaseOnly\":true,"
                + "\"minAge\":18,\"maxAge\":60,\"tncUrl\":\"https://plans.example/tnc\"}]}"));
        // Policy 51 is what the eligible path passes on as the "policy" extra.
        backend.setReference("getSubscriptionPolicies", JsonParser.parseString("[{\"policyId\":51,\"title\":\"Care Plus yearly\","
                + "\"price\":120.0,\"frequency\":\"yearly\",\"autoRenewalAllowed\":false,\"description\":{\"summary\":\"GP visits\"}}]"));
    }

    /** Opens the plan list, unfolds the plan and taps its Subscribe; returns the plan screen. */
    private GeSubscriptionMainActivity openEligibilityCheck() {
        GeSubscriptionMainActivity screen = Robolectric.buildActivity(GeSubscriptionMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeSubscriptionMainActivity.class)).setup().get();
        // Rows exist only after the plans answer is bound, so the wait needs both the one received
        // call and one laid-out child.
        TestBackend.waitForCall("getSubscriptionPlans", 1, () -> ((RecyclerView) screen.findViewById(R.id.rvPlans)).getChildCount() == 1);
        assertEquals("SG", backend.received("getSubscriptionPlans").get(0).query.get("country"));
        RecyclerView plans = screen.findViewById(R.id.rvPlans);
        assertEquals("Care Plus", ((TextView) plans.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // Tapping the card unfolds it. Subscribe (btnSave) is then tapped on the same row.
        Finger.tap(plans.getChildAt(0).findViewById(R.id.clCard));
        Finger.tap(plans.getChildAt(0).findViewById(R.id.btnSave));
        // etId stays null until the form fragment is attached.
        TestBackend.waitFor("the eligibility form", () -> screen.findViewById(R.id.etId) != null);
        return screen;
    }

    /**
     * dob is given as yyyy-MM-dd, and split yields year, month and day. DatePicker months are
     * zero-based, so "1990-03-05" becomes updateDate(1990, 2, 5). A null dob skips the picker and
     * leaves the date empty. Confirm is tapped in every case.
     */
    private void check(GeSubscriptionMainActivity screen, String id, String dob) {
        EditText idField = screen.findViewById(R.id.etId);
        idField.setText(id);
        if (dob != null) {
            String[] p = dob.split("-");
            Finger.tap(screen.findViewById(R.id.etDOB));
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
            Finger.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
            // Runs anything the positive button posted to the main looper, so the date is in place
            // before Confirm is tapped.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Finger.tap(screen.findViewById(R.id.btnConfirm));
    }

    @Test
    public void anEligibleBuyerIsTakenToThePlansPolicy() {
        GeSubscriptionMainActivity screen = openEligibilityCheck();
        // The form is added over the plan list: a finger on its blank part over the plan's Subscribe stays on the form.
        Fragment form = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A second tap under the form must neither replace the fragment nor push another entry.
        // The same fragment and a back stack of 1 prove this.
        Finger.tap(((RecyclerView) screen.findViewById(R.id.rvPlans)).getChildAt(0).findViewById(R.id.btnSave));
        assertEquals(form, screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
        check(screen, "S1234567D", "1990-03-05");
        // The check shows its progress spinner until the answer comes.
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The spinner is recognised by the custom loading image in its layout.
        assertNotNull(spinner.findViewById(R.id.custom_loading_imageView));
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        TestBackend.waitForCall("checkEligibilityForPlans", 1, () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertFalse(spinner.isShowing());

        Backend.Call call = backend.received("checkEligibilityForPlans").get(0);
        // The plan id travels as a query parameter, as the string "5".
        assertEquals("5", call.query.get("planId"));
        JsonObject sent = call.body.getAsJsonObject();
        assertEquals("S1234567D", sent.get("idNumber").getAsString());
        // The date goes out in yyyy-MM-dd form, the same date the picker was set to.
        assertEquals("1990-03-05", sent.get("dob").getAsString());
        assertTrue(sent.get("selfPurchase").getAsBoolean());

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GeSubscriptionEligibilityActivity.class.getName(), next.getComponent().getClassName());
        // The Policy arrives as a Serializable extra and carries id 51 from setUp.
        assertEquals(51, (int) ((Policy) next.getSerializableExtra("policy")).getPolicyId());
        assertEquals("S1234567D", next.getStringExtra("NRIC"));
    }

    @Test
    public void theIdAndDateOfBirthAreCheckedBeforeAnyoneIsTold() {
        GeSubscriptionMainActivity screen = openEligibilityCheck();
        // Confirm waits for input; with the ID but no date of birth only the date is asked for.
        assertTrue(!screen.findViewById(R.id.btnConfirm).isEnabled());
        check(screen, "S1234567D", null);
        // With the ID typed, Confirm is enabled. Tapping it without a date shows only the date
        // error.
        assertTrue(screen.findViewById(R.id.btnConfirm).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvDOBError).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tvIdError).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Idling first gives any posted request the chance to go out, so the empty list shows that
        // local validation stopped the call.
        assertTrue(backend.received("checkEligibilityForPlans").isEmpty());

        // An NRIC whose check letter is wrong: the backend refuses it and its message is shown.
        check(screen, "S1234567A", "1990-03-05");
        TestBackend.waitForCall("checkEligibilityForPlans", 1, () -> screen.findViewById(R.id.tvErrorMain).getVisibility() == View.VISIBLE);
        assertEquals("Please provide a valid NRIC/FIN number.", ((TextView) screen.findViewById(R.id.tvErrorMain)).getText().toString());
        // No intent was started, so the buyer stays on the form.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void someoneOutsideThePlansAgesIsNotEligible() {
        GeSubscriptionMainActivity screen = openEligibilityCheck();
        // A 1950 birth date puts the age above the plan's maxAge of 60, so the backend's refusal
        // message is expected.
        check(screen, "S1234567D", "1950-01-01");
        TestBackend.waitForCall("checkEligibilityForPlans", 1, () -> screen.findViewById(R.id.tvErrorMain).getVisibility() == View.VISIBLE);
        assertEquals("You are not eligible for this plan.", ((TextView) screen.findViewById(R.id.tvErrorMain)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aDatePickedForSomeoneElseIsNotSentAsTheBuyersOwn() {
        // selfPurchaseOnly false makes the Myself/Others choice available for rbOthers to be
        // tapped. It is set before openEligibilityCheck because the list is loaded when the screen
        // opens.
        backend.setReference("getSubscriptionPlans", JsonParser.parseString("{\"plans\":[{\"planId\":5,\"subscriptionType\":\"plan\",\"title\":\"Care Plus\","
                + "\"startPrice\":120.0,\"eligibilityCheckRequired\":true,\"subscriberDetailsRequired\":false,\"selfPurchaseOnly\":false,"
                + "\"minAge\":18,\"maxAge\":60,\"tncUrl\":\"https://plans.example/tnc\"}]}"));
        GeSubscriptionMainActivity screen = openEligibilityCheck();
        ((EditText) screen.findViewById(R.id.etId)).setText("S1234567D");
        // Month 2 is zero-based March, so the field later reads "05-Mar-1990" and the request
        // carries "1990-03-05".
        pickDateOfBirth(screen, 1990, 2, 5);
        // The buyer looks at buying for someone else, picks their date, then goes back to buying for oneself.
        Finger.tap(screen.findViewById(R.id.rbOthers));
        // The other person's date is 1 January 1985 (month 0). It must not replace the buyer's
        // date once Myself is chosen again.
        pickDateOfBirth(screen, 1985, 0, 1);
        Finger.tap(screen.findViewById(R.id.rbMyself));
        // The field shows dd-MMM-yyyy, while the request uses yyyy-MM-dd.
        assertEquals("05-Mar-1990", ((TextView) screen.findViewById(R.id.etDOB)).getText().toString());
        Finger.tap(screen.findViewById(R.id.btnConfirm));
        TestBackend.waitForCall("checkEligibilityForPlans", 1, () -> shadowOf(screen).peekNextStartedActivity() != null);

        JsonObject sent = backend.received("checkEligibilityForPlans").get(0).body.getAsJsonObject();
        assertEquals("S1234567D", sent.get("idNumber").getAsString());
        assertEquals("1990-03-05", sent.get("dob").getAsString());
        assertTrue(sent.get("selfPurchase").getAsBoolean());
    }

    @Test
    public void leavingThePlanListBeforeItsPoliciesComeBackOpensNothing() {
        // No eligibility check is required here, so Subscribe goes straight to fetching the plan's
        // policies, which the test later waits for.
        backend.setReference("getSubscriptionPlans", JsonParser.parseString("{\"plans\":[{\"planId\":5,\"subscriptionType\":\"plan\",\"title\":\"Care Plus\","
                + "\"startPrice\":120.0,\"eligibilityCheckRequired\":false,\"subscriberDetailsRequired\":false,\"selfPurchaseOnly\":true}]}"));
        ActivityController<GeSubscriptionMainActivity> shown = Robolectric.buildActivity(GeSubscriptionMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeSubscriptionMainActivity.class)).setup();
        RecyclerView plans = shown.get().findViewById(R.id.rvPlans);
        TestBackend.waitForCall("getSubscriptionPlans", 1, () -> plans.getChildCount() == 1);
        Finger.tap(plans.getChildAt(0).findViewById(R.id.clCard));
        // The backend's answers wait while the test holds it, as on a slow network: the user
        // leaves, and the plan's policy comes back after the list has gone.
        synchronized (backend) {
            // Inside the block the backend cannot deliver answers, so the policies request is
            // still pending when the user presses back and the activity is destroyed.
            Finger.tap(plans.getChildAt(0).findViewById(R.id.btnSave));
            shown.get().onBackPressed();
            // The lifecycle is driven all the way to destroyed before the monitor is released.
            shown.pause().stop().destroy();
        }
        // Returns as soon as the policies call has been received.
        TestBackend.waitForCall("getSubscriptionPolicies", 1, () -> true);
        // No event marks an answer that was handled and ignored, so the test waits a fixed 500 ms.
        // Any late start would show as a next started activity.
        long handled = System.currentTimeMillis() + 500;
        TestBackend.waitFor("the policy's answer", () -> System.currentTimeMillis() > handled);
        assertNull(shadowOf(shown.get()).getNextStartedActivity());
    }

    /**
     * Unlike check, this takes a zero-based month as an int, as DatePickerDialog.updateDate does.
     */
    private static void pickDateOfBirth(GeSubscriptionMainActivity screen, int year, int month, int day) {
        Finger.tap(screen.findViewById(R.id.etDOB));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        Finger.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
