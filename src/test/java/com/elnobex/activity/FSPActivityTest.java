/*
 * Robolectric tests that drive FSPActivity's step-by-step questionnaire against a TestBackend
 * started fresh for each test, then check the requests the backend received and the activity
 * started next. setUp signs a user in, seeds reference data and fills the DAWApp singleton with a
 * default service, price and country. Tests change that singleton before opening the screen,
 * because the activity reads it when it is built. The helpers open the screen, find the step on
 * top of the fragment holder, and tap or type within that step. step() idles the main looper
 * before every read, so pending fragment transactions have run by the time a test looks at the
 * screen.
 */
package com.elnobex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.activity.consult.SearchProviderActivity;
import com.elnobex.backend.Backend;
import com.elnobex.data.ServiceDesc;
import com.elnobex.data.network.model.SearchProviderResult;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.fragment.fsp.ChooseAllergyFragment;
import com.elnobex.fragment.fsp.ChooseMedicationFragment;
import com.elnobex.fragment.fsp.ChooseNationalityFragment;
import com.elnobex.fragment.fsp.CovidInteractionFragment;
import com.elnobex.fragment.fsp.EnterCardDetailsFragment;
import com.elnobex.fragment.fsp.MentalHealthFragment;
import com.elnobex.fragment.fsp.OTPFragment;
import com.elnobex.fragment.fsp.PaymentInfoFragment;
import com.elnobex.fragment.fsp.PaymentReceivedFragment;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.views.PinView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** See a GP now: the questionnaire's steps from ChooseServiceActivity's intent to the doctor search, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class FSPActivityTest {

    /**
     * The Robolectric application. Its shadow grants permissions and reports the next activity the
     * screens started.
     */
    private Application app;
    /**
     * A backend started anew in setUp. Tests seed its reference replies and wallet balances, and
     * read back the request bodies it received, grouped by call name.
     */
    private Backend backend;
    /**
     * Id of the user signed in during setUp, which setWalletBalance needs.
     */
    private String uid;

    /**
     * The backend is started and the user signed in before any DAWApp state is set. The symptoms
     * reference is seeded before any screen opens, so the first step's fetch of common symptoms
     * gets this reply. The defaults (SG, generalPractitioner, price 25.0, wallet shown) suit the
     * plain GP flow. Tests pick another service or route before calling open().
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        uid = TestBackend.signIn("gp-now@example.com", "secret-pw1");
        // Once granted on the shadow application, checkSelfPermission reports these two
        // permissions as granted, so no permission request comes up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // Gives the first step two common symptoms to offer. Tests wait for this call before they
        // type a symptom of their own.
        backend.setReference("getCommonSymptomsAndExclusions", JsonParser.parseString("{\"symptoms\":[\"Fever\",\"Cough\"]}"));
        DAWApp.getInstance().setCountry("SG");
        DAWApp.getInstance().setSelectedService("generalPractitioner");
        DAWApp.getInstance().setSelectedServicePrice(25.0);
        DAWApp.getInstance().setShowWallet(true);
        // A UserGroup with nothing set on it.
        DAWApp.getInstance().setUserGroup(new UserGroup());
        // The service description carries only the prompt shown above the symptoms field.
        ServiceDesc desc = new ServiceDesc();
        desc.setSymptomTag("What are your symptoms?");
        DAWApp.getInstance().setSelectedServiceDesc(desc);
    }

    /** A new process starts with no local receivers: drop those this test's screens left registered. */
    @After
    public void dropLocalReceivers() throws ReflectiveOperationException {
        // Holds the manager's private static singleton, which outlives a single test. Clearing it
        // means the next getInstance builds a new manager with no receivers from earlier screens.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * "YES" opens straight on the questionnaire, and "NO" opens the onboarding step with its ID
     * and date-of-birth fields, as the tests below show. The flag is set before the activity is
     * built because it decides the first step. setup() runs the activity through create, start,
     * resume and visible. The idle then lets the first step's transaction commit.
     */
    private FSPActivity open(String profile) {
        DAWApp.getInstance().setProfileUpdated(profile);
        FSPActivity screen = Robolectric.buildActivity(FSPActivity.class,
                new Intent(app, FSPActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Idling first commits any pending transaction. findFragmentById then returns the fragment
     * most recently added to the holder, which is the step on top, since each step is added over
     * the one before.
     */
    public static Fragment step(FSPActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.fsp_main_fragment_holder);
    }

    /**
     * The id is looked up only inside the current step's view. Views on the activity's own bar,
     * such as back_arrow or cancel_button, are therefore tapped through Finger.tap on the screen
     * instead. The idle afterwards lets whatever the tap posted, such as the next step's
     * transaction, run before the caller reads the screen.
     */
    public static void click(FSPActivity screen, int id) {
        Finger.tap(step(screen).getView().findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does not idle. The click or step() that follows idles, and the step reads the text when Next
     * is pressed.
     */
    private void type(FSPActivity screen, int id, String text) {
        ((EditText) step(screen).getView().findViewById(id)).setText(text);
    }

    /** On the price step: pay from the wallet, confirm the ID, and wait past the payment-received screen. */
    private void payFromWallet(FSPActivity screen, String call) {
        // Advancing the main looper's clock by two seconds runs the payment-received screen's
        // delayed move to whatever comes after it.
        payFromWalletUntilReceived(screen, call);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** As payFromWallet, but stops while the payment-received screen shows, before it moves on. */
    private void payFromWalletUntilReceived(FSPActivity screen, String call) {
        // Blocks on the first wallet-balance call until DAWApp holds the wallet with its reward
        // factor, so the price step has its figures before its views are checked.
        TestBackend.waitForCall("getWalletBalanceWithRewardFactor", 1, () -> DAWApp.getInstance().getWalletWithRewardFactor() != null);
        assertTrue(step(screen) instanceof PaymentInfoFragment);
        // No promo code or plan is applied, so neither promo line nor plan points show.
        for (int line : new int[] {R.id.tv_promo, R.id.tv_promo1, R.id.iv_remove_promo1, R.id.tv_points_for_plan}) {
            assertEquals(View.GONE, step(screen).getView().findViewById(line).getVisibility());
        }
        View page = step(screen).getView();
        assertFalse(page.findViewById(R.id.swtch).isShown()); // no plan, so no auto-renew switch
        // Tapping card and then wallet checks that the choice can be switched. Wallet, selected
        // last, is the one paid with, and the request later carries DAWALLET as its payment
        // provider.
        Finger.tap(page.findViewById(R.id.rlyt_card));
        Finger.tap(page.findViewById(R.id.rlyt_wallet));
        // With the wallet chosen, Confirm opens the dialog fragment tagged "AA" to confirm the
        // user's ID, and does not open the card form.
        click(screen, R.id.btnConfirm);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AA");
        Finger.tap(confirm.getDialog().findViewById(R.id.btn_confirm_id));
        // Waits for the caller's call, searchForProvider for a search or bookAppointment for a
        // booked slot, and for the payment-received step to be on top.
        TestBackend.waitForCall(call, 1, () -> step(screen) instanceof PaymentReceivedFragment);
    }

    /**
     * A balance of 100 covers the price of 25.0 set in setUp. This test walks the full GP flow,
     * checks that the chosen answer's row is coloured, and reads back the search request.
     */
    @Test
    public void answersAndWalletPaymentStartTheDoctorSearch() {
        backend.setWalletBalance(uid, 100);
        FSPActivity screen = open("YES");

        TestBackend.waitForCall("getCommonSymptomsAndExclusions", 1, () -> true);
        type(screen, R.id.choose_symptoms_seach_view, "Headache");
        click(screen, R.id.btnNext);
        assertTrue(step(screen) instanceof ChooseAllergyFragment);
        click(screen, R.id.choose_allergy_btn_no);
        click(screen, R.id.btnNext);
        assertTrue(step(screen) instanceof ChooseMedicationFragment);
        click(screen, R.id.choose_medication_btn_yes);
        // The chosen answer's white words lie on its row's chosen colour, which the other answer's row does not take.
        View medication = step(screen).getView();
        // The "Yes" row has just been tapped, so its drawable is in its selected state and fill()
        // reads that state's colour.
        int chosen = fill(medication.findViewById(R.id.choose_medication_btn_yes));
        assertNotEquals(((TextView) medication.findViewById(R.id.tv_medication_yes)).getCurrentTextColor(), chosen);
        assertNotEquals(fill(medication.findViewById(R.id.choose_medication_btn_no)), chosen);
        type(screen, R.id.choose_medication_et, "Paracetamol");
        click(screen, R.id.btnNext);

        payFromWallet(screen, "searchForProvider");

        // The first and only search request. The body is what the screen built from the answers
        // and the chosen payment.
        JsonObject sent = backend.received("searchForProvider").get(0).body.getAsJsonObject();
        assertEquals("generalPractitioner", sent.get("serviceType").getAsString());
        assertEquals("DAWALLET", sent.get("paymentProviderType").getAsString());
        JsonObject patient = sent.getAsJsonObject("patientDetails");
        // Only the typed symptom is sent. The two common symptoms seeded in setUp were offered but
        // never chosen.
        assertEquals("[\"Headache\"]", patient.get("symptoms").toString());
        // Answering "No" to allergies is sent as false, not as an empty list.
        assertEquals(false, patient.get("existingAllergies").getAsBoolean());
        assertEquals("[\"Paracetamol\"]", patient.get("existingMedsDesc").toString());
        // After the two-second wait, the screen started the doctor search and finished itself, so
        // back does not return to the questionnaire.
        Intent waiting = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchProviderActivity.class.getName(), waiting.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** From the first step: a headache, no allergies, no medication, paid from the wallet, up to the payment-received screen. */
    private void payForAHeadacheUntilReceived(FSPActivity screen) {
        // Waits for the symptom reference first, so the symptoms step is ready to read what is
        // typed.
        TestBackend.waitForCall("getCommonSymptomsAndExclusions", 1, () -> true);
        type(screen, R.id.choose_symptoms_seach_view, "Headache");
        click(screen, R.id.btnNext);
        click(screen, R.id.choose_allergy_btn_no);
        click(screen, R.id.btnNext);
        click(screen, R.id.choose_medication_btn_no);
        click(screen, R.id.btnNext);
        payFromWalletUntilReceived(screen, "searchForProvider");
    }

    /**
     * The back arrow is tapped while the received screen still waits for its delay. After two more
     * seconds the screen has left that step and started no activity. Since nothing else was
     * started earlier in this test, the null from getNextStartedActivity means none was started at
     * all.
     */
    @Test
    public void goingBackFromThePaymentReceivedScreenBeforeItMovesOnOpensNothing() {
        backend.setWalletBalance(uid, 100);
        FSPActivity screen = open("YES");
        payForAHeadacheUntilReceived(screen);

        Finger.tap(screen.findViewById(R.id.back_arrow));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(step(screen) instanceof PaymentReceivedFragment);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A controller is kept so the same activity can be recreated. After recreation, the restored
     * payment-received step must still start the search screen. It must also pass along the search
     * result, whose consult id shows it belongs to the consult paid for before the turn.
     */
    @Test
    public void aPaymentReceivedScreenTheSystemRecreatedStillOpensTheSearchForThePaidConsult() {
        backend.setWalletBalance(uid, 100);
        DAWApp.getInstance().setProfileUpdated("YES");
        ActivityController<FSPActivity> turned = Robolectric.buildActivity(FSPActivity.class, new Intent(app, FSPActivity.class)).setup();
        FSPActivity screen = turned.get();
        payForAHeadacheUntilReceived(screen);

        // recreate() saves state, destroys the instance and builds a new one from that state. The
        // two-second idle that follows lets the restored received step run its delayed move.
        turned.recreate(); // the phone turned
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent waiting = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchProviderActivity.class.getName(), waiting.getComponent().getClassName());
        SearchProviderResult paid = (SearchProviderResult) waiting.getSerializableExtra("status");
        assertNotNull(paid);
        assertNotNull(paid.consultId);
    }

    /** The colour a row's background takes in the row's current state. */
    private static int fill(View row) {
        // getCurrent() picks the drawable of the row's current state when the background is a
        // state list. The cast expects a shape drawable with a solid colour, and getDefaultColor()
        // reads that colour. A background of any other kind makes the cast throw, failing the
        // test.
        return ((GradientDrawable) row.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /**
     * With no card saved, choosing card opens an empty card form. Taps on blank parts of a step
     * must not reach the step beneath it.
     */
    @Test
    public void aTapOnTheCardChoiceWithNoSavedCardOpensAnEmptyCardForm() {
        backend.setWalletBalance(uid, 100);
        FSPActivity screen = open("YES");
        TestBackend.waitForCall("getCommonSymptomsAndExclusions", 1, () -> true);
        type(screen, R.id.choose_symptoms_seach_view, "Headache");
        click(screen, R.id.btnNext);
        click(screen, R.id.choose_allergy_btn_no);
        click(screen, R.id.btnNext);
        // Kept so the medication step's Next button can be located later, while it lies under the
        // payment page.
        Fragment medication = step(screen);
        click(screen, R.id.choose_medication_btn_no);
        click(screen, R.id.btnNext);
        TestBackend.waitForCall("getWalletBalanceWithRewardFactor", 1, () -> DAWApp.getInstance().getWalletWithRewardFactor() != null);
        // The payment page's view is kept so its choices can still be checked after the card form
        // covers it.
        View payment = step(screen).getView();
        assertTrue(step(screen) instanceof PaymentInfoFragment);
        // The payment page's top lies over the medication step's Next.
        tapOver(screen, medication.getView().findViewById(R.id.btnNext));
        // Confirm with the card chosen opens the card form directly, unlike the wallet path, which
        // asks for the ID first.
        Finger.tap(payment.findViewById(R.id.rlyt_card));
        click(screen, R.id.btnConfirm);
        assertTrue(step(screen) instanceof EnterCardDetailsFragment);
        View card = step(screen).getView();
        assertTrue(card.findViewById(R.id.card_details_card_number).isShown());
        assertFalse(card.findViewById(R.id.card_number_tv).isShown()); // no saved-card panel before a card is saved
        // The card form lies over the payment page, whose wallet choice is under a blank part of it.
        tapOver(screen, payment.findViewById(R.id.rlyt_wallet));
        assertTrue(payment.findViewById(R.id.rlyt_card).isSelected());
        assertFalse(payment.findViewById(R.id.rlyt_wallet).isSelected());
    }

    /**
     * A finger on a blank point of the step shown (no view of it there but the page) that lies over a view of a step
     * beneath, as each step is added over the one before, reaches nothing beneath: the step stays, nothing is added or sent.
     */
    private void tapOver(FSPActivity screen, View beneath) {
        // Scans down the vertical centre line of the view beneath, starting at its top, for the
        // first point that no shown, touchable view of the top step covers. For example, if
        // beneath spans y 1000 to 1100 and one of the step's buttons covers 1000 to 1039, the tap
        // lands at y 1040. If every point up to the bottom is covered, the assert fails with the
        // view named.
        Fragment shown = step(screen);
        Rect under = inWindow(beneath);
        int y = under.top;
        while (y < under.bottom && takes((ViewGroup) shown.getView(), under.centerX(), y)) {
            y++;
        }
        assertTrue("no blank point of the step shown over " + beneath, y < under.bottom);
        // The back-stack size and the count of backend requests are recorded before the tap, so
        // the asserts after it show that no step was added and no request was sent.
        int steps = screen.getSupportFragmentManager().getBackStackEntryCount();
        int sent = backend.received().size();
        // Finger taps a view's centre; here the finger lands on that point of the step shown.
        View root = beneath.getRootView();
        // Both events share one down time, as a real press and lift do. Each event is recycled
        // once it has been dispatched.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, under.centerX(), y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        // One second gives any delayed reaction to the tap time to run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(shown, step(screen));
        assertEquals(steps, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(sent, backend.received().size());
    }

    /** Whether a view in the group, shown and at that point of the window, takes a touch. */
    private static boolean takes(ViewGroup group, int x, int y) {
        // Only the children of the group are tested, never the group itself. The top step's own
        // page therefore does not count as taking the touch. A child counts when it is shown,
        // holds the point, and is clickable or long-clickable itself, or holds such a view
        // somewhere below it. A view that is neither, such as plain text, counts only through such
        // a descendant.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isShown() && inWindow(child).contains(x, y) && (child.isClickable() || child.isLongClickable()
                    || child instanceof ViewGroup && takes((ViewGroup) child, x, y))) {
                return true;
            }
        }
        return false;
    }

    /**
     * getLocationInWindow gives the left and top offsets. Width and height complete the bounds, so
     * views in different parents can be compared in window coordinates.
     */
    private static Rect inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * The doctor, clinic and time passed in the intent turn the flow into a booking. The screen
     * opens on the allergy step, and the payment ends in bookAppointment with those values, then
     * goes home. No search is made.
     */
    @Test
    public void aBookedSlotIsBookedWithItsDoctorAndTimeInsteadOfSearched() {
        backend.setWalletBalance(uid, 100);
        DAWApp.getInstance().setProfileUpdated("YES");
        // With reports shown, a documents step follows medication before the payment page.
        DAWApp.getInstance().setShowReports(true);
        Intent intent = new Intent(app, FSPActivity.class).putExtra("DOCTOR_ID", "D1").putExtra("CLINIC_ID", "C1")
                .putExtra("APPOINTMENT_TIME", "2026-12-20T02:00:00Z").putExtra("FLOW_REPEATED", true);
        FSPActivity screen = Robolectric.buildActivity(FSPActivity.class, intent).setup().get();
        // No symptoms step comes first in this flow.
        assertTrue(step(screen) instanceof ChooseAllergyFragment);
        click(screen, R.id.choose_allergy_btn_no);
        click(screen, R.id.btnNext);
        click(screen, R.id.choose_medication_btn_no);
        click(screen, R.id.btnNext);
        // Reports are offered: the documents step's upload form shows only once the patient says Yes.
        assertFalse(step(screen).getView().findViewById(R.id.photo_upload_button).isShown());
        click(screen, R.id.btn_yes);
        assertTrue(step(screen).getView().findViewById(R.id.photo_upload_button).isShown());
        click(screen, R.id.btn_no);
        click(screen, R.id.btnNext);
        payFromWallet(screen, "bookAppointment");

        JsonObject sent = backend.received("bookAppointment").get(0).body.getAsJsonObject();
        assertEquals("D1", sent.get("doctorId").getAsString());
        assertEquals("C1", sent.get("clinicId").getAsString());
        assertEquals("2026-12-20T02:00:00Z", sent.get("appointmentTime").getAsString());
        assertEquals(0, backend.received("searchForProvider").size());
        Intent home = shadowOf(app).getNextStartedActivity();
        // The home screen is told, through its extra, that an appointment was booked.
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("BOOK_APPOINTMENT", false));
    }

    /**
     * One test covers two screens. The onboarding screen opened with "NO" checks the ID and
     * date-of-birth errors. The questionnaire opened with "YES" checks that each answer required
     * on the allergy and medication steps blocks Next until it is filled in.
     */
    @Test
    public void anInvalidIdOrARequiredAnswerLeftEmptyKeepsTheStepWithItsError() {
        FSPActivity onboarding = open("NO");
        assertEquals(View.GONE, step(onboarding).getView().findViewById(R.id.tvDobError).getVisibility());
        click(onboarding, R.id.photo_upload_radio_button_other);
        // Pressing Done on the keyboard starts the ID check without Next being pressed.
        type(onboarding, R.id.etID, "S1234567A");
        ((EditText) step(onboarding).getView().findViewById(R.id.etID)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView idError = step(onboarding).getView().findViewById(R.id.tvIDError);
        String invalid = onboarding.getString(R.string.pls_provide_valid_nric_passport_num);
        // Waits for the validateId call and for the error field to show the invalid-ID message.
        TestBackend.waitForCall("validateId", 1, () -> invalid.equals(idError.getText().toString()));
        assertEquals(View.VISIBLE, idError.getVisibility());
        assertEquals("NRIC", backend.received("validateId").get(0).body.getAsJsonObject().get("idType").getAsString());
        Finger.tap(step(onboarding).getView().findViewById(R.id.rbFemale));
        assertTrue(((android.widget.RadioButton) step(onboarding).getView().findViewById(R.id.rbFemale)).isChecked());
        // A gender is chosen but no date of birth is given, so Next shows the date-of-birth error.
        Finger.tap(step(onboarding).getView().findViewById(R.id.btnNext));
        assertEquals(View.VISIBLE, step(onboarding).getView().findViewById(R.id.tvDobError).getVisibility());

        FSPActivity screen = open("YES");
        // Next on the symptoms step with nothing typed still moves on to the allergy step, whose
        // error starts invisible, keeping its space.
        click(screen, R.id.btnNext);
        assertEquals(View.INVISIBLE, step(screen).getView().findViewById(R.id.choose_allergy_error_tv).getVisibility());
        assertFalse(step(screen).getView().findViewById(R.id.choose_allergy_et).isShown());
        click(screen, R.id.btnNext);
        assertEquals(View.VISIBLE, step(screen).getView().findViewById(R.id.choose_allergy_error_tv).getVisibility());
        // "Yes" reveals the allergy field. Next with that field empty shows a separate error,
        // which differs from the one shown when no answer is chosen.
        click(screen, R.id.choose_allergy_btn_yes);
        assertTrue(step(screen).getView().findViewById(R.id.choose_allergy_et).isShown());
        click(screen, R.id.btnNext);
        assertEquals(View.VISIBLE, step(screen).getView().findViewById(R.id.empty_allergy_error_tv).getVisibility());
        type(screen, R.id.choose_allergy_et, "Peanuts");
        click(screen, R.id.btnNext);
        assertTrue(step(screen) instanceof ChooseMedicationFragment);
        assertFalse(step(screen).getView().findViewById(R.id.choose_medication_et).isShown());
        click(screen, R.id.btnNext);
        assertEquals(View.VISIBLE, step(screen).getView().findViewById(R.id.choose_medication_error_tv).getVisibility());
        click(screen, R.id.tv_medication_yes); // the words take no clicks: the tap reaches the view that holds them
        click(screen, R.id.btnNext);
        assertEquals(View.VISIBLE, step(screen).getView().findViewById(R.id.empty_medication_error_tv).getVisibility());
        assertTrue(step(screen) instanceof ChooseMedicationFragment);
        // Every failed Next kept the user on the questionnaire, so no search was ever sent.
        assertEquals(0, backend.received("searchForProvider").size());
    }

    /**
     * For the covid19_gp service, Next on symptoms leads to the covid step. There, a "Yes" to
     * travel needs a country, and each question plus the declaration needs an answer before Next
     * moves on to allergies.
     */
    @Test
    public void theCovidQuestionsWantEveryAnswerAndTheCountryVisited() {
        DAWApp.getInstance().setSelectedService("covid19_gp");
        FSPActivity screen = open("YES");
        click(screen, R.id.btnNext);
        assertTrue(step(screen) instanceof CovidInteractionFragment);
        assertFalse(step(screen).getView().findViewById(R.id.contact_list).isShown());
        // Next is pressed with travel answered "Yes" but no country typed, and with contact and
        // declaration left unanswered, so all three errors show together.
        click(screen, R.id.choose_country_btn_yes);
        click(screen, R.id.btnNext);
        View covid = step(screen).getView();
        assertEquals(screen.getString(R.string.please_enter_the_country_you_visited_in_last_14_days),
                ((TextView) covid.findViewById(R.id.choose_travel_error_tv)).getText().toString());
        assertEquals(View.VISIBLE, covid.findViewById(R.id.choose_contact_error_tv).getVisibility());
        assertEquals(View.VISIBLE, covid.findViewById(R.id.choose_declaration_error_tv).getVisibility());

        type(screen, R.id.travel_et, "Malaysia");
        click(screen, R.id.choose_contact_btn_no);
        click(screen, R.id.choose_occupation_btn_no);
        // The acknowledgement is tapped directly, with no idle, and the Next click that follows
        // idles.
        Finger.tap(step(screen).getView().findViewById(R.id.acknowledgement));
        click(screen, R.id.btnNext);
        assertTrue(step(screen) instanceof ChooseAllergyFragment);
    }

    /**
     * For the mentalWellness service, Next on symptoms first sends the typed symptoms to
     * verifySymptoms, and the wellbeing questions appear only after that call.
     */
    @Test
    public void mentalWellnessSymptomsAreCheckedBeforeTheWellbeingQuestions() {
        DAWApp.getInstance().setSelectedService("mentalWellness");
        FSPActivity screen = open("YES");
        TestBackend.waitForCall("getCommonSymptomsAndExclusions", 1, () -> true);
        type(screen, R.id.choose_symptoms_seach_view, "Low mood");
        click(screen, R.id.btnNext);
        // Waits for verifySymptoms and for the mental-health step to be on top.
        TestBackend.waitForCall("verifySymptoms", 1, () -> step(screen) instanceof MentalHealthFragment);
        assertEquals(View.INVISIBLE, step(screen).getView().findViewById(R.id.choose_therapy_error_tv).getVisibility());
        // Each question's answers list shows only once its answer box is tapped.
        assertFalse(step(screen).getView().findViewById(R.id.panic_list).isShown());
        click(screen, R.id.choose_panic_btn_yes);
        click(screen, R.id.panic_selector);
        assertTrue(step(screen).getView().findViewById(R.id.panic_list).isShown());
        // The emergency-contact heading, at the foot of the step, folds its fields away.
        Finger.tap(step(screen).getView().findViewById(R.id.tvEmergency));
        assertFalse(step(screen).getView().findViewById(R.id.etName).isShown());
        // The verification request carries only the symptom typed.
        assertEquals("[\"Low mood\"]", backend.received("verifySymptoms").get(0).body.getAsJsonObject().get("symptoms").toString());
    }

    /**
     * On the marketplace route, the allergies on record arrive through a second fetch of common
     * symptoms and exclusions. They must be kept on the activity even when the user has already
     * left the allergy step.
     */
    @Test
    public void leavingTheMarketplaceAllergyStepBeforeItsAllergiesArriveStillKeepsThem() {
        DAWApp.getInstance().setServiceRoute("marketplace");
        FSPActivity screen = open("YES");
        TestBackend.waitForCall("getCommonSymptomsAndExclusions", 1, () -> true);
        // Re-seeded after the first reply, so the next fetch returns allergies instead of
        // symptoms.
        backend.setReference("getCommonSymptomsAndExclusions", JsonParser.parseString("{\"existingAllergies\":[\"Dust\"]}"));
        type(screen, R.id.choose_symptoms_seach_view, "Headache");
        // The backend's answers wait while the test holds it, as on a slow network.
        synchronized (backend) {
            click(screen, R.id.btnNext);
            assertTrue(step(screen) instanceof ChooseAllergyFragment);
            Finger.tap(screen.findViewById(R.id.back_arrow));
        }
        // Once the monitor is released, the reply arrives. The list still reaches the activity
        // after the step that asked for it is gone.
        TestBackend.waitFor("the allergies on record", () -> screen.getAllergyList() != null && screen.getAllergyList().contains("Dust"));
        assertFalse(step(screen) instanceof ChooseAllergyFragment);
    }

    /**
     * Recreation restores the symptoms step and starts a new first step over it. After going back
     * to the restored step, what is typed there is still saved to the activity on Next.
     */
    @Test
    public void symptomsTypedOnAStepTheSystemRecreatedAreSavedOnNext() {
        DAWApp.getInstance().setProfileUpdated("YES");
        ActivityController<FSPActivity> turned = Robolectric.buildActivity(FSPActivity.class, new Intent(app, FSPActivity.class)).setup();
        // The first fetch is awaited before the turn, so the restored step was built after the
        // reference data came in.
        TestBackend.waitForCall("getCommonSymptomsAndExclusions", 1, () -> true);
        turned.recreate(); // the phone turned
        FSPActivity screen = turned.get();
        // The activity starts its first step again over the one the system brought back: back shows that one.
        Finger.tap(screen.findViewById(R.id.back_arrow));
        type(screen, R.id.choose_symptoms_seach_view, "Headache");
        click(screen, R.id.btnNext);
        // getSymptoms() holds exactly the one symptom typed on the restored step.
        assertEquals("[Headache]", screen.getSymptoms().toString());
    }

    /**
     * Typing only spaces counts as no symptom. Next still moves on, since the symptoms step needs
     * no answer, but nothing is added to the list.
     */
    @Test
    public void aSymptomOfOnlySpacesIsNotSaved() {
        FSPActivity screen = open("YES");
        TestBackend.waitForCall("getCommonSymptomsAndExclusions", 1, () -> true);
        type(screen, R.id.choose_symptoms_seach_view, "   ");
        click(screen, R.id.btnNext);
        assertTrue(step(screen) instanceof ChooseAllergyFragment);
        assertTrue(screen.getSymptoms().isEmpty());
    }

    /**
     * Picking "Other" after another occupation answer asks for a comment. With none given, Next
     * keeps the covid step and shows the comments message in the occupation error.
     */
    @Test
    public void anOccupationSwitchedToOtherWantsAComment() {
        DAWApp.getInstance().setSelectedService("covid19_gp");
        FSPActivity screen = open("YES");
        click(screen, R.id.btnNext);
        click(screen, R.id.choose_country_btn_no);
        click(screen, R.id.choose_contact_btn_no);
        click(screen, R.id.choose_occupation_btn_yes);
        Finger.tap(step(screen).getView().findViewById(R.id.acknowledgement));
        // The answers list is opened twice, once for each pick, because choosing an answer closes
        // the list.
        click(screen, R.id.occupation_selector);
        Finger.tap(answer(screen, "Healthcare worker"));
        click(screen, R.id.occupation_selector);
        Finger.tap(answer(screen, "Other"));
        click(screen, R.id.btnNext);
        assertTrue(step(screen) instanceof CovidInteractionFragment);
        TextView error = step(screen).getView().findViewById(R.id.choose_occupation_error_tv);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.please_add_comments), error.getText().toString());
    }

    /** The row of the occupation answers list that shows the text. */
    private static View answer(FSPActivity screen, String text) {
        // Each child row is searched for its R.id.text view. If no row shows the text, an
        // AssertionError fails the test and names the missing answer.
        ViewGroup list = step(screen).getView().findViewById(R.id.occupation_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.text);
            if (text.equals(row.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no answer " + text);
    }

    /**
     * An ID that passed the Done check and is then edited is checked again when Next is pressed.
     * The second validateId request carries the edited number.
     */
    @Test
    public void anIdEditedAfterItWasAcceptedIsCheckedAgainOnNext() {
        FSPActivity onboarding = open("NO");
        click(onboarding, R.id.photo_upload_radio_button_other);
        type(onboarding, R.id.etID, "S1234567D");
        ((EditText) step(onboarding).getView().findViewById(R.id.etID)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The spinner covers the step until the first answer is handled.
        TestBackend.waitForCall("validateId", 1, () -> !ShadowDialog.getLatestDialog().isShowing());
        type(onboarding, R.id.etID, "S1234567A");
        click(onboarding, R.id.btnNext);
        TextView idError = step(onboarding).getView().findViewById(R.id.tvIDError);
        String invalid = onboarding.getString(R.string.pls_provide_valid_nric_passport_num);
        // Waits for the second validateId call and for the invalid-ID message to show.
        TestBackend.waitForCall("validateId", 2, () -> invalid.equals(idError.getText().toString()));
        assertEquals("S1234567A", backend.received("validateId").get(1).body.getAsJsonObject().get("idNumber").getAsString());
    }

    /**
     * After the cross is tapped and the user continues, the consult is still booked for the
     * dependent set before opening. The search request then carries the dependent flag and id.
     */
    @Test
    public void continuingAfterTheCrossStillBooksForTheDependent() {
        backend.setWalletBalance(uid, 100);
        DAWApp.getInstance().setDependent(true);
        DAWApp.getInstance().setDependentID("DEP1");
        FSPActivity screen = open("YES");
        TestBackend.waitForCall("getCommonSymptomsAndExclusions", 1, () -> true);
        type(screen, R.id.choose_symptoms_seach_view, "Headache");
        click(screen, R.id.btnNext);
        // The cross opens a dialog, and "continue" there keeps the user on the questionnaire.
        Finger.tap(screen.findViewById(R.id.cancel_button));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.fsp_dialog_btn_continue));
        click(screen, R.id.choose_allergy_btn_no);
        click(screen, R.id.btnNext);
        click(screen, R.id.choose_medication_btn_no);
        click(screen, R.id.btnNext);

        payFromWallet(screen, "searchForProvider");

        JsonObject sent = backend.received("searchForProvider").get(0).body.getAsJsonObject();
        assertTrue(sent.get("isConsultForDependent").getAsBoolean());
        assertEquals("DEP1", sent.get("dependentId").getAsString());
    }

    /**
     * The nationality step is restored after recreation. The nationality typed there is saved on
     * the activity's user details when Next is pressed.
     */
    @Test
    public void aNationalityStepTheSystemRecreatedSavesTheNationalityOnNext() {
        // One country in the reference list lets the typed name match it.
        backend.setReference("getCountryList", JsonParser.parseString("[{\"countryFullName\":\"Singapore\",\"countryShortName\":\"SG\"}]"));
        DAWApp.getInstance().setProfileUpdated("YES");
        ActivityController<FSPActivity> turned = Robolectric.buildActivity(FSPActivity.class, new Intent(app, FSPActivity.class)).setup();
        // The nationality step is put up as the wizard puts up each of its steps.
        turned.get().displayFragment(ChooseNationalityFragment.getInstance(turned.get(), turned.get(), null));
        shadowOf(Looper.getMainLooper()).idle();
        turned.recreate(); // the phone turned
        FSPActivity screen = turned.get();
        // The activity starts its first step again over the one the system brought back: back shows that one.
        Finger.tap(screen.findViewById(R.id.back_arrow));
        // Waits for a second getCountryList call and until the activity holds country names, which
        // the typed nationality is matched against.
        TestBackend.waitForCall("getCountryList", 2, () -> !screen.getCountryNamesOnly().isEmpty());
        type(screen, R.id.choose_nationality_et, "Singapore");
        click(screen, R.id.btnNext);
        assertEquals("Singapore", screen.getDAUserDetails().nationality);
    }

    /**
     * The OTP step is restored after recreation. The code entered there is sent as the otp field
     * of updateUserDetails when Next is pressed.
     */
    @Test
    public void aCodeTypedOnAnOtpStepTheSystemRecreatedIsSentOnNext() {
        DAWApp.getInstance().setProfileUpdated("YES");
        ActivityController<FSPActivity> turned = Robolectric.buildActivity(FSPActivity.class, new Intent(app, FSPActivity.class)).setup();
        turned.get().displayFragment(OTPFragment.getInstance(turned.get(), turned.get()));
        shadowOf(Looper.getMainLooper()).idle();
        turned.recreate(); // the phone turned
        FSPActivity screen = turned.get();
        // The activity starts its first step again over the one the system brought back: back shows that one.
        Finger.tap(screen.findViewById(R.id.back_arrow));
        ((PinView) step(screen).getView().findViewById(R.id.pinview)).setValue("123456");
        click(screen, R.id.btnNext);
        // The condition is always true, so this waits only for the call itself.
        TestBackend.waitForCall("updateUserDetails", 1, () -> true);
        assertEquals("123456", backend.received("updateUserDetails").get(0).body.getAsJsonObject().get("otp").getAsString());
    }

    /**
     * Opens the screen and puts the OTP step on top while Robolectric checks receiver export
     * flags. If either registered a receiver without a flag, the registration would throw and the
     * test would fail.
     */
    @Test
    public void theConsultStepsOpenOnAnAndroidThatRefusesUnmarkedReceivers() {
        // Android 14 refuses a receiver registered without an export flag by an app targeting 34.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            FSPActivity screen = open("YES");
            screen.displayFragment(OTPFragment.getInstance(screen, screen));
            assertTrue(step(screen) instanceof OTPFragment);
        } finally {
            // Cleared in finally, so the check does not stay on for other tests run in the same
            // JVM, even when this one fails.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }
}
