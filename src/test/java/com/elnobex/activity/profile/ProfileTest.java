/*
 * Covers the profile screens under Robolectric against the test backend: password, about me,
 * address, emergency contact, FAQ, membership, family and dependants, log-out, my info, support,
 * and terms and policy. setUp gives each test a fresh signed-in account. A test fills a screen
 * with type(), taps with Finger, then waits on a named backend call and a screen condition before
 * reading request bodies or the stored profile. message() reads the dialog tagged DU_MD, and
 * ContactDetailsTest reuses it and type(). storedUser() seeds the country list and the saved user
 * that screens read at creation, so it runs before they are built.
 */
package com.elnobex.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.backend.Backend;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.fragment.dependant.DependantSubscriptionAddDialog;
import com.elnobex.testing.Finger;
import com.elnobex.testing.TestBackend;
import com.elnobex.utils.AppUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The profile screens (P1): password, about me, address, emergency contact, FAQ, membership. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Application app;
    private Backend backend;
    private String uid;
    private String email;
    private static int n;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        email = "pat" + (++n) + "@example.com";
        uid = TestBackend.signIn(email, "secret12");
    }

    /**
     * Finds the dialog fragment tagged DU_MD and returns its message argument. With no such dialog
     * it returns null, which the waits read as no answer shown yet.
     */
    static String message(AppCompatActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("DU_MD");
        return f == null ? null : f.getArguments().getString("message");
    }

    /**
     * Sets the text directly with no key events, so only text watchers and later reads of the
     * field see it.
     */
    static void type(AppCompatActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordReauthenticatesThenUpdatesIt() {
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(a, R.id.etCurrentPassword, "secret12");
        type(a, R.id.etNewPassword, "better34");
        type(a, R.id.etConfirmPassword, "better34");

        Finger.tap(a.findViewById(R.id.btnSave));
        // The screen checks the current password before changing it, and the wait ends once a
        // dialog shows.
        TestBackend.waitFor("the update", () -> message(a) != null);

        assertEquals(a.getString(R.string.user_password_updated), message(a));
        // Signing out and in again checks the change on the auth side: the old password fails and
        // the new one works.
        FirebaseAuth.getInstance().signOut();
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret12").isSuccessful());
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "better34").isSuccessful());
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPasswordOrAMismatch() {
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(a, R.id.etCurrentPassword, "secret12");
        type(a, R.id.etNewPassword, "better34");
        type(a, R.id.etConfirmPassword, "better35");
        // A mismatch between new and confirm (better34 vs better35) is caught on screen by the
        // third error line.
        Finger.tap(a.findViewById(R.id.btnSave));
        TextView error3 = a.findViewById(R.id.tvPasswordError3);
        assertEquals(View.VISIBLE, error3.getVisibility());
        assertEquals(a.getString(R.string.pass_dont_match), error3.getText().toString());

        // With matching new passwords but a wrong current one, the incorrect-password dialog shows
        // and the old password still signs in.
        type(a, R.id.etCurrentPassword, "wrong999");
        type(a, R.id.etConfirmPassword, "better34");
        Finger.tap(a.findViewById(R.id.btnSave));
        TestBackend.waitFor("the refusal", () -> message(a) != null);
        assertEquals(a.getString(R.string.incorrect_pass), message(a));
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret12").isSuccessful());
    }

    /**
     * Seeds one country (Singapore, SG, 65) and a stored user with name, gender, passport ID,
     * nationality and birth date.
     */
    private void storedUser() {
        DAWApp.getInstance().setCountries(new com.google.gson.Gson().fromJson(
                "[{\"countryFullName\":\"Singapore\",\"countryShortName\":\"SG\",\"idd\":\"65\"}]",
                com.elnobex.data.network.model.Country[].class));
        AppUtils.saveUserData(app, "{\"firstName\":\"Pat\",\"lastName\":\"Lee\",\"gender\":\"Female\","
                + "\"idType\":\"PASSPORT\",\"idNumber\":\"E1234567\",\"nationality\":\"Singapore\",\"dob\":\"01-Jan-1990\"}");
    }

    @Test
    public void aboutMeSendsTheChangedNameAndTheId() {
        storedUser();
        // The app starts at the splash, which takes the start-up info (the care team's address among it).
        app.getSharedPreferences("DA_Preferences", 0).edit().putBoolean("onboarding_complete", true).commit();
        // The splash is built only so it fetches the start-up info. Its starting the next screen
        // marks that the fetch is done.
        Robolectric.buildActivity(com.elnobex.activity.loginsignup.LinkMainActivity.class).setup();
        TestBackend.waitForCall("getStartUpInfo", 1, () -> shadowOf(app).peekNextStartedActivity() != null);
        AboutMeActivity a = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        assertEquals("Pat", ((EditText) a.findViewById(R.id.etFirstName)).getText().toString());
        String info = ((TextView) a.findViewById(R.id.tvInfo)).getText().toString();
        // The info text must carry the support address from that start-up info, which is why the
        // splash ran first.
        assertTrue(info, info.contains("care team at " + backend.supportEmail() + " "));
        type(a, R.id.etFirstName, "Patricia");

        Finger.tap(a.findViewById(R.id.btnSave));
        TestBackend.waitForCall("updateUserDetails", 1, () -> message(a) != null);

        // Only the changed first name and the ID are sent. The unchanged last name is left out,
        // while idNumber goes even though it is unchanged.
        JsonObject sent = backend.received("updateUserDetails").get(0).body.getAsJsonObject();
        assertEquals("Patricia", sent.get("firstName").getAsString());
        assertFalse(sent.has("lastName"));
        assertEquals("E1234567", sent.get("idNumber").getAsString());
        assertEquals("Patricia", backend.profile(uid).get("firstName").getAsString());
        assertEquals(a.getString(R.string.profile_updated), message(a));
    }

    @Test
    public void aboutMeWithoutANameSendsNothing() {
        storedUser();
        AboutMeActivity a = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // A name of only spaces counts as none: the inline error shows and updateUserDetails is
        // never called.
        type(a, R.id.etFirstName, "  ");

        Finger.tap(a.findViewById(R.id.btnSave));
        TestBackend.waitFor("the name error", () -> a.findViewById(R.id.error_first_name).getVisibility() == View.VISIBLE);

        assertEquals(0, backend.received("updateUserDetails").size());
    }

    /** The row of the emergency contact's relationship list that shows the given relationship. */
    private static View relation(AppCompatActivity a, String relationship) {
        // One 16 ms frame lets the list lay out its rows. Only laid-out children are searched, so
        // a row off screen ends in the AssertionError with the child count.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        RecyclerView list = a.findViewById(R.id.relation_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text);
            if (relationship.equals(text.getText().toString())) {
                return text;
            }
        }
        throw new AssertionError("no row " + relationship + " among " + list.getChildCount());
    }

    @Test
    public void emergencyContactIsSavedToTheProfileAndItsRelationshipChangedLater() {
        EmergencyContactDetailsActivity a = Robolectric.buildActivity(EmergencyContactDetailsActivity.class).setup().get();
        type(a, R.id.etFname, "Sam Lee");
        type(a, R.id.etCountryCode, "+65");
        type(a, R.id.etPhone, "91234567");
        // Tapping the selector opens the relationship list, and tapping a row closes it and writes
        // the choice into the selector.
        Finger.tap(a.findViewById(R.id.relationship_selector));
        Finger.tap(relation(a, "Spouse"));
        TextView chosen = a.findViewById(R.id.relationship_selector);
        assertEquals("Spouse", chosen.getText().toString());
        assertTrue(chosen.isShown()); // the choice stays in view once the list closes
        assertFalse(a.findViewById(R.id.relation_list).isShown());

        Finger.tap(a.findViewById(R.id.btnSave));
        // After the save the screen refetches the profile with getDetails, and the next wait runs
        // until the updated dialog shows.
        TestBackend.waitForCall("updateUserDetails", 1, () -> backend.received("getDetails").size() >= 1);
        TestBackend.waitFor("the stored profile", () -> a.getString(R.string.profile_updated).equals(message(a)));

        JsonObject contact = backend.profile(uid).getAsJsonObject("emergencyContact");
        assertEquals("Sam Lee", contact.get("fullName").getAsString());
        assertEquals("91234567", contact.get("mobileNumber").getAsString());
        assertEquals("Spouse", contact.get("relationship").getAsString());

        // Opened again, the screen shows the saved relationship, and a finger changes it.
        EmergencyContactDetailsActivity b = Robolectric.buildActivity(EmergencyContactDetailsActivity.class).setup().get();
        TextView selector = b.findViewById(R.id.relationship_selector);
        assertEquals("Sam Lee", ((EditText) b.findViewById(R.id.etFname)).getText().toString());
        assertEquals("Spouse", selector.getText().toString());
        // The restored selector must open the list again even though it already holds a value.
        Finger.tap(selector);
        Finger.tap(relation(b, "Friend"));
        assertEquals("Friend", selector.getText().toString());
        assertTrue(selector.isShown());
        Finger.tap(b.findViewById(R.id.btnSave));
        // This is the second updateUserDetails call. Name and number must survive a change of
        // relationship alone.
        TestBackend.waitForCall("updateUserDetails", 2, () -> b.getString(R.string.profile_updated).equals(message(b)));

        contact = backend.profile(uid).getAsJsonObject("emergencyContact");
        assertEquals("Friend", contact.get("relationship").getAsString());
        assertEquals("Sam Lee", contact.get("fullName").getAsString());
        assertEquals("91234567", contact.get("mobileNumber").getAsString());
    }

    @Test
    public void faqListsTheBackendsQuestions() {
        // One question is primed, so exactly one row is expected.
        backend.setReference("getFAQ", JsonParser.parseString(
                "[{\"question\":\"How do I pay?\",\"description\":\"By card.\"}]"));
        FAQActivity a = Robolectric.buildActivity(FAQActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_list);
        TestBackend.waitForCall("getFAQ", 1, () -> list.getAdapter() != null && list.getChildCount() == 1);

        assertEquals("How do I pay?", ((TextView) list.getChildAt(0).findViewById(R.id.txt_question)).getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imgClear).getVisibility()); // nothing to clear yet
        // The FAQ request is tied to the signed-in user's uid.
        assertEquals(uid, backend.received("getFAQ").get(0).uid);
    }

    @Test
    public void membershipShowsTheGroupItsBenefitsAndItsClinics() {
        // The group has a name and an id but no expiry, so the expiry line stays hidden.
        UserGroup group = new UserGroup();
        group.groupName = "Acme Staff";
        group.groupId = "G1";
        DAWApp.getInstance().setUserGroup(group);
        MembershipActivity a = Robolectric.buildActivity(MembershipActivity.class).setup().get();

        assertEquals("Acme Staff", ((TextView) a.findViewById(R.id.tv_groupname)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_expiry).getVisibility());
        Finger.tap(a.findViewById(R.id.rlyt_benefits));
        // The benefits tile starts ShowBenefitsActivity with no dialog, and that intent is reused
        // to build the benefits screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowBenefitsActivity.class.getName(), next.getComponent().getClassName());
        assertNull(message(a));
        // The user is stored only now, before the benefits screen reads it and joins first and
        // last name as Pat Lee.
        storedUser();
        ShowBenefitsActivity benefits = Robolectric.buildActivity(ShowBenefitsActivity.class, next).setup().get();
        assertEquals("Pat Lee", ((TextView) benefits.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Acme Staff", ((TextView) benefits.findViewById(R.id.tv_groupname)).getText().toString());

        // Two clinics are primed, and the request must carry the group id G1.
        backend.setReference("getUserGroupClinics", JsonParser.parseString("[{\"name\":\"North Clinic\",\"address\":\"1 North Rd\"},"
                + "{\"name\":\"South Clinic\",\"address\":\"2 South Rd\"}]"));
        Finger.tap(a.findViewById(R.id.rlyt_clinics));
        ShowClinicsActivity clinics = Robolectric.buildActivity(ShowClinicsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = clinics.findViewById(R.id.recycler_list);
        TestBackend.waitForCall("getUserGroupClinics", 1, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("G1", backend.received("getUserGroupClinics").get(0).body.getAsJsonObject().get("userGroupId").getAsString());
        assertEquals(View.INVISIBLE, clinics.findViewById(R.id.imgClear).getVisibility());
        // The search runs on the keyboard's search action: north keeps only North Clinic, and the
        // clear icon brings both back.
        type(clinics, R.id.edt_search, "north");
        ((EditText) clinics.findViewById(R.id.edt_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getItemCount());
        Finger.tap(clinics.findViewById(R.id.imgClear));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aChildAddedFromFamilyInfoIsListedThereAndOpensForEditing() {
        storedUser();
        FamilyInfoActivity family = Robolectric.buildActivity(FamilyInfoActivity.class).setup().get();
        // The always-true condition waits only for the first dependants fetch to happen.
        TestBackend.waitForCall("getDependentProfiles", 1, () -> true);
        Finger.tap(family.findViewById(R.id.cvAddMyChild));
        // Add my child is started for a result. Its intent builds the child screen and later
        // carries the result back.
        Intent add = shadowOf(family).getNextStartedActivityForResult().intent;
        AboutMyChildActivity a = Robolectric.buildActivity(AboutMyChildActivity.class, add).setup().get();
        type(a, R.id.etFirstName, "Kim");
        type(a, R.id.etLastName, "Lee");
        Finger.tap(a.findViewById(R.id.rbMale));
        Finger.tap(a.findViewById(R.id.rvPassport));
        type(a, R.id.etIDNumber, "K7654321");
        type(a, R.id.etNationality, "Singapore");
        type(a, R.id.etDob, "01-Jan-2015");
        type(a, R.id.etRelationship, a.getString(R.string.parent));

        Finger.tap(a.findViewById(R.id.btnSave));
        TestBackend.waitForCall("createDependent", 1, () -> message(a) != null);

        // The ID is checked with validateId before createDependent. The passport choice is sent as
        // Passport and male as M.
        assertEquals("K7654321", backend.received("validateId").get(0).body.getAsJsonObject().get("idNumber").getAsString());
        JsonObject sent = backend.received("createDependent").get(0).body.getAsJsonObject();
        assertEquals("Kim", sent.get("firstName").getAsString());
        assertEquals("Passport", sent.get("idType").getAsString());
        assertEquals("M", sent.get("gender").getAsString());
        assertEquals(a.getString(R.string.dependent_added_msg), message(a));

        // The child screen closes after a delay, which one second of main-looper time covers. Its
        // result code is then handed to the family screen, which fetches dependants a second time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
        shadowOf(family).receiveResult(add, shadowOf(a).getResultCode(), null);
        RecyclerView list = family.findViewById(R.id.rvDependants);
        TestBackend.waitForCall("getDependentProfiles", 2, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The list is measured and laid out by hand so a view holder exists for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kim Lee", ((TextView) row.findViewById(R.id.tvText)).getText().toString());
        Finger.tap(row.findViewById(R.id.tvText));
        // Tapping a listed child opens the same screen for a result, flagged as already added and
        // carrying the dependant's id, which starts with D.
        Intent edit = shadowOf(family).getNextStartedActivityForResult().intent;
        assertEquals(AboutMyChildActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isDependentAlreadyAdded", false));
        assertTrue(edit.getStringExtra("dependentId").startsWith("D"));

        AboutMyChildActivity e = Robolectric.buildActivity(AboutMyChildActivity.class, edit).setup().get();
        // The edit screen loads the child with getDependentDetails. The gender must come back as
        // the male button checked and be sent again as M.
        TestBackend.waitForCall("getDependentDetails", 1, () -> "Kim".equals(((EditText) e.findViewById(R.id.etFirstName)).getText().toString()));
        assertTrue(((android.widget.RadioButton) e.findViewById(R.id.rbMale)).isChecked());
        Finger.tap(e.findViewById(R.id.btnSave));
        TestBackend.waitForCall("updateDependent", 1, () -> message(e) != null);
        assertEquals("M", backend.received("updateDependent").get(0).body.getAsJsonObject().get("gender").getAsString());
    }

    @Test
    public void aDependantCompletedBeforeAConsultIsSavedThenTheConsultGoesOn() {
        // The doctor id given here must be passed on once the dependant is saved.
        com.elnobex.fragment.dependant.DependantOnboardingActivity d = Robolectric.buildActivity(
                com.elnobex.fragment.dependant.DependantOnboardingActivity.class, new Intent().putExtra("DOCTOR_ID", "DR1")).setup().get();
        type(d, R.id.etFirstName, "Kim");
        // With only a first name, Next shows the last-name error and goes no further.
        Finger.tap(d.findViewById(R.id.btnNext));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tvLNError).getVisibility());

        type(d, R.id.etLastName, "Lee");
        // With this ID the dependant goes out as idType NRIC, and female gender as the lowercase
        // word female.
        type(d, R.id.etID, "S1234567D");
        type(d, R.id.choose_nationality_et, "Singapore");
        ((TextView) d.findViewById(R.id.dob_fragment_tv)).setText("01-Jan-2015");
        Finger.tap(d.findViewById(R.id.rbFemale));
        type(d, R.id.choose_relationship_et, "Parent");
        Finger.tap(d.findViewById(R.id.btnNext));
        // Saving finishes the screen and starts FSPActivity with DOCTOR_ID DR1, and the new
        // dependant's id is kept on the app instance.
        TestBackend.waitForCall("createDependent", 1, d::isFinishing);

        JsonObject sent = backend.received("createDependent").get(0).body.getAsJsonObject();
        assertEquals("NRIC", sent.get("idType").getAsString());
        assertEquals("female", sent.get("gender").getAsString());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(com.elnobex.activity.FSPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DR1", next.getStringExtra("DOCTOR_ID"));
        assertTrue(DAWApp.getInstance().getDependentID().startsWith("D"));
    }

    @Test
    public void theAddressNeedsACityThenIsSavedToTheProfile() {
        AddressActivity a = Robolectric.buildActivity(AddressActivity.class, new Intent()).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.ll_state).getVisibility()); // states only in MY, TH, PH
        // The edit screen opens with both error lines, the country list and the state field
        // hidden.
        EditAddressActivity e = Robolectric.buildActivity(EditAddressActivity.class, new Intent()).setup().get();
        assertEquals(View.GONE, e.findViewById(R.id.tvAddressError).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.tvPostalError).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.rv_nationality_).getVisibility()); // the country list opens from its field
        assertFalse(e.findViewById(R.id.tvState).isShown());
        // Street, country and postal code without a city fail on screen, and no update is sent.
        type(a, R.id.etAddressLine1, "1 Orchard Road");
        type(a, R.id.etCountry, "Singapore");
        type(a, R.id.etPostal, "238823");
        Finger.tap(a.findViewById(R.id.btnSave));
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_city).getVisibility());
        assertEquals(0, backend.received("updateUserDetails").size());

        // With the city added, the address is saved under street1 and postalCode.
        type(a, R.id.etCity, "Singapore");
        Finger.tap(a.findViewById(R.id.btnSave));
        TestBackend.waitForCall("updateUserDetails", 1, () -> message(a) != null);

        JsonObject address = backend.profile(uid).getAsJsonObject("address");
        assertEquals("1 Orchard Road", address.get("street1").getAsString());
        assertEquals("238823", address.get("postalCode").getAsString());
        assertEquals(a.getString(R.string.address_updated), message(a));
    }

    @Test
    public void logOutFromTheProfileMenuAsksFirstThenEndsTheSession() {
        storedUser();
        // A bare host holds the profile fragment, added with commitNow so its view exists at once.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        com.elnobex.fragment.ProfileFragment f = new com.elnobex.fragment.ProfileFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        android.widget.GridView grid = f.getView().findViewById(R.id.profile_gridview);

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); // the grid lays out its tiles
        // getChildAt counts only visible children, so the first visible position is taken off
        // adapter position 4. With the grid scrolled to the top that is child 4.
        Finger.tap(grid.getChildAt(4 - grid.getFirstVisiblePosition())); // the last tile (no dependants): log out
        Fragment d = host.getSupportFragmentManager().findFragmentByTag("AA");
        assertEquals(app.getString(R.string.are_you_sure_logout),
                ((TextView) d.getView().findViewById(R.id.generic_dialog_tv_title)).getText().toString());
        // The secondary button closes the dialog, and the same user stays signed in.
        Finger.tap(d.getView().findViewById(R.id.generic_dialog_btn_secondary));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());

        Finger.tap(grid.getChildAt(4 - grid.getFirstVisiblePosition()));
        // The primary button confirms. It clears the auth session, the stored user data and the
        // cached token, starts WelcomeActivity and finishes the host.
        Finger.tap(host.getSupportFragmentManager().findFragmentByTag("AA").getView().findViewById(R.id.generic_dialog_button_primary));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AppUtils.getUserData(app));
        assertNull(TestBackend.cachedToken());
        assertEquals(com.elnobex.activity.loginsignup.WelcomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void myInfoKeepsTheDetailsAndOpensEachSection() {
        // One available language is primed for the language tile.
        backend.setReference("getlanguageDetails", JsonParser.parseString(
                "{\"currentLanguage\":\"en\",\"availableLanguages\":[{\"langCode\":\"en\",\"langName\":\"English\"}]}"));
        MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // Opening the screen fetches the details and saves them locally, and the saved data holds
        // the uid.
        TestBackend.waitForCall("getDetails", 1, () -> AppUtils.getUserData(app) != null);
        assertTrue(AppUtils.getUserData(app).contains(uid));
        assertEquals(View.GONE, a.findViewById(R.id.cv_emergency_contact).getVisibility()); // no MW role

        Finger.tap(a.findViewById(R.id.contactDetails));
        assertEquals(ContactDetailsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(a.findViewById(R.id.aboutMe));
        assertEquals(AboutMeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The language tile first calls getlanguageDetails. It then finishes this screen and
        // starts the selector with the answer in lang_body.
        Finger.tap(a.findViewById(R.id.language));
        TestBackend.waitForCall("getlanguageDetails", 1, a::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(com.elnobex.language.LanguageSelectorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("lang_body"));
    }

    @Test
    public void theSupportFormIsPrefilledAndClosesWhenSent() {
        storedUser();
        // The stored user is overwritten with a two-word last name and an email to check the URL
        // encoding.
        AppUtils.saveUserData(app, "{\"firstName\":\"Pat\",\"lastName\":\"Lee Ann\",\"email\":\"" + email + "\"}");
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
        android.webkit.WebView web = a.findViewById(R.id.webView);
        // Query values are form-encoded: the space in Lee Ann becomes + and the @ of the email
        // becomes %40.
        assertEquals("https://support.telehealth.example/ask-us.html?fname=Pat&lname=Lee+Ann&email=" + email.replace("@", "%40"),
                shadowOf(web).getLastLoadedUrl());
        // Ordinary links load in the web view, while the askusRedirect link is intercepted and
        // finishes the screen.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://support.telehealth.example/faq"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://support.telehealth.example/askusRedirect"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theTermsAndThePolicyShowTheServersTextAndABlankOneIsRefused() {
        // The terms come as HTML, and the policy as blanks only.
        backend.setReference("getTermsAndConditions", JsonParser.parseString("{\"terms\":\"<b>Terms</b> of use\"}"));
        backend.setReference("getPrivacyPolicy", JsonParser.parseString("{\"policy\":\"  \"}"));
        com.elnobex.activity.loginsignup.TermsAndConditions t = Robolectric.buildActivity(
                com.elnobex.activity.loginsignup.TermsAndConditions.class, new Intent().putExtra("policy", false)).setup().get();
        TextView text = t.findViewById(R.id.activity_tnc_tv);
        TestBackend.waitForCall("getTermsAndConditions", 1, () -> text.getText().length() > 0);
        // The bold tags are rendered rather than shown, so the text reads Terms of use.
        assertEquals("Terms of use", text.getText().toString());

        com.elnobex.activity.loginsignup.TermsAndConditions p = Robolectric.buildActivity(
                com.elnobex.activity.loginsignup.TermsAndConditions.class, new Intent().putExtra("policy", true)).setup().get();
        // A policy of only spaces counts as empty: the title still reads the privacy policy
        // string, but a try-again dialog shows instead of text.
        TestBackend.waitForCall("getPrivacyPolicy", 1, () -> message(p) != null);
        assertEquals(p.getString(R.string.privacy_policy), ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(p.getString(R.string.try_again), message(p));
    }

    @Test
    public void emergencyContactKeepsItsRelationshipWhenOnlyTheNameIsChanged() {
        // The stored contact has relationship Spouse, and the selector is never touched
        // afterwards.
        AppUtils.saveUserData(app, "{\"emergencyContact\":{\"fullName\":\"Sam Lee\",\"mobileCountryCode\":\"+65\","
                + "\"mobileNumber\":\"91234567\",\"relationship\":\"Spouse\"}}");
        EmergencyContactDetailsActivity a = Robolectric.buildActivity(EmergencyContactDetailsActivity.class).setup().get();
        type(a, R.id.etFname, "Sam Tan");

        Finger.tap(a.findViewById(R.id.btnSave));
        TestBackend.waitForCall("updateUserDetails", 1, () -> message(a) != null);

        // The sent contact keeps the stored relationship alongside the new name.
        JsonObject contact = backend.received("updateUserDetails").get(0).body.getAsJsonObject().getAsJsonObject("emergencyContact");
        assertEquals("Sam Tan", contact.get("fullName").getAsString());
        assertEquals("Spouse", contact.get("relationship").getAsString());
    }

    /** The child screen up to its relationship, which the test picks or types itself. */
    private AboutMyChildActivity childScreen() {
        storedUser();
        // The screen is opened for a new child, with the already-added flag false.
        AboutMyChildActivity a = Robolectric.buildActivity(AboutMyChildActivity.class,
                new Intent().putExtra("isDependentAlreadyAdded", false)).setup().get();
        type(a, R.id.etFirstName, "Kim");
        type(a, R.id.etLastName, "Lee");
        Finger.tap(a.findViewById(R.id.rbMale));
        Finger.tap(a.findViewById(R.id.rvPassport));
        type(a, R.id.etNationality, "Singapore");
        return a;
    }

    @Test
    public void aChildsRelationshipPickedFromTheListStaysWhenTheNextFieldIsTapped() {
        AboutMyChildActivity a = childScreen();
        type(a, R.id.etDob, "01-Jan-2015");
        // Tapping the relationship field opens its list. After one frame the first row is laid out
        // and picked.
        Finger.tap(a.findViewById(R.id.etRelationship));
        RecyclerView relations = a.findViewById(R.id.rv_Relationship);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        Finger.tap(relations.getChildAt(0));
        // Tapping the ID field next must leave the pick in place, and the first row is expected to
        // be the parent string.
        Finger.tap(a.findViewById(R.id.etIDNumber));
        type(a, R.id.etIDNumber, "K7654321");

        Finger.tap(a.findViewById(R.id.btnSave));
        TestBackend.waitForCall("createDependent", 1, () -> message(a) != null);

        assertEquals(a.getString(R.string.parent),
                backend.received("createDependent").get(0).body.getAsJsonObject().get("relationShip").getAsString());
    }

    @Test
    public void aChildsBirthDatePickedInAnotherLanguageIsSentInTheServersForm() {
        // The stored language key is set to vi before the screen is built, so the date picker runs
        // under that language.
        app.getSharedPreferences("DA_Preferences", 0).edit().putString("language_key", "vi").commit();
        AboutMyChildActivity a = childScreen();
        type(a, R.id.etIDNumber, "K7654321");
        type(a, R.id.etRelationship, a.getString(R.string.parent));
        // The date is set only through the dialog's positive button, accepting the date the picker
        // starts on.
        Finger.tap(a.findViewById(R.id.etDob));
        Finger.tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));

        Finger.tap(a.findViewById(R.id.btnSave));
        TestBackend.waitForCall("createDependent", 1, () -> message(a) != null);

        // Whatever language the picker used, the date must go out as dd-MMM-yyyy with an English
        // month.
        assertEquals("01-Jan-2004", backend.received("createDependent").get(0).body.getAsJsonObject().get("dob").getAsString());
    }

    @Test
    public void aboutMeFilledInFullWithNothingStoredIsSent() {
        // Only the country list is seeded and no user is stored, so every field is filled on
        // screen.
        DAWApp.getInstance().setCountries(new com.google.gson.Gson().fromJson(
                "[{\"countryFullName\":\"Singapore\",\"countryShortName\":\"SG\",\"idd\":\"65\"}]",
                com.elnobex.data.network.model.Country[].class));
        AboutMeActivity a = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        type(a, R.id.etFirstName, "Pat");
        type(a, R.id.etLastName, "Lee");
        Finger.tap(a.findViewById(R.id.rbFemale));
        Finger.tap(a.findViewById(R.id.rvPassport));
        type(a, R.id.etIDNumber, "E1234567");
        type(a, R.id.etNationality, "Singapore");
        Finger.tap(a.findViewById(R.id.etDob));
        Finger.tap(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE));

        Finger.tap(a.findViewById(R.id.btnSave));
        TestBackend.waitForCall("updateUserDetails", 1, () -> message(a) != null);

        JsonObject sent = backend.received("updateUserDetails").get(0).body.getAsJsonObject();
        // Female goes out as F, and the date accepted in the dialog as 01-Jan-1990.
        assertEquals("F", sent.get("gender").getAsString());
        assertEquals("01-Jan-1990", sent.get("dob").getAsString());
    }

    /** A screen that asks whether to add a dependant to the subscription. */
    public static class Family extends Fragment implements DependantSubscriptionAddDialog.DependantDialogListener {
        /**
         * Holds which listener method the dialog called, or null before either runs.
         */
        String answer;

        @Override
        public void onCancel() {
            answer = "cancel";
        }

        @Override
        public void onContinue() {
            answer = "continue";
        }
    }

    @Test
    public void addingADependantAfterTheScreenTurnsGoesOnAndCloses() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The class is public and static so the fragment manager can rebuild it after recreate.
        Family family = new Family();
        host.get().getSupportFragmentManager().beginTransaction().add(family, "family").commitNow();
        // The dialog lives on the fragment's child manager with the fragment as listener, so its
        // callback must reach the new instance after the rebuild.
        DependantSubscriptionAddDialog.getInstance(family).show(family.getChildFragmentManager(), "add");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // recreate rebuilds the activity and its fragments, so both the fragment and the dialog
        // are looked up again by tag.
        host.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Family again = (Family) host.get().getSupportFragmentManager().findFragmentByTag("family");
        DialogFragment ask = (DialogFragment) again.getChildFragmentManager().findFragmentByTag("add");
        // Continue must reach the rebuilt fragment's onContinue and dismiss the dialog.
        Finger.tap(ask.getView().findViewById(R.id.fsp_dialog_btn_continue));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("continue", again.answer);
        assertFalse(ask.isAdded());
    }
}
