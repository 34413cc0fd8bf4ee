/*
 * Exercises email sign-up and log-in, Google and Facebook sign-in, an OIDC provider's sign-in, and
 * the password-reset email. Each screen is built with Robolectric, its fields are filled, its
 * buttons are tapped with Finger, and then the test inspects what reached the backend, which
 * screen opened next, or which dialog appeared. Screens are chained by hand: the intent one screen
 * starts is read from the application shadow and used to build the next, so extras travel along as
 * they would in the app. Refusals and answers are read from the dialog fragment tagged "DU_MD"
 * through message(). The Config registers PlayServices.Tokens as a shadow and has Robolectric
 * instrument the cloud messaging package.
 */
package com.elnobex.activity.loginsignup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.backend.Backend;
import com.elnobex.testing.Finger;
import com.elnobex.testing.PlayServices;
import com.elnobex.testing.TestBackend;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Email sign-up and log-in, their rules, and the forgotten-password email (through the sign-in stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.Tokens.class, instrumentedPackages = "com.google.android.gms.cloudmessaging")
public class SignInTest {

    private Application app;
    private Backend backend;
    private static int n;
    private String email;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        backend = TestBackend.start();
        FirebaseAuth.getInstance().signOut();
        email = "new" + (++n) + "@example.com";
    }

    /**
     * Returns the "message" argument of the DU_MD dialog, or null while no such fragment exists.
     * The tests poll this until a refusal or answer appears.
     */
    private static String message(AppCompatActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("DU_MD");
        return f == null ? null : f.getArguments().getString("message");
    }

    /**
     * Sets the text directly, without focus or key events, so only the validation that runs on the
     * button tap is exercised.
     */
    private static void type(AppCompatActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Consumes the next recorded start, so two calls in a row return two different screens.
     * Returns null when nothing was started.
     */
    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signUpWithEmailRegistersTheAccountWithTheBackendAndOpensHome() {
        // The referrer extra given to the welcome screen must still reach the authenticate body
        // three screens later (checked below as "FRIEND7").
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, new Intent().putExtra("referrer", "FRIEND7")).setup().get();
        Finger.tap(w.findViewById(R.id.btn_signup));
        SignupActivity s = Robolectric.buildActivity(SignupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Finger.tap(s.findViewById(R.id.btn_signup_email)); // the terms not accepted yet
        // The error line shown when the terms have not been accepted.
        assertEquals(View.VISIBLE, s.findViewById(R.id.error).getVisibility());
        Finger.tap(s.findViewById(R.id.tnc));
        Finger.tap(s.findViewById(R.id.btn_signup_email));
        // Built from the intent the sign-up screen started, so any extras it forwarded, such as
        // the referrer, arrive with it.
        SignupEmailActivity a = Robolectric.buildActivity(SignupEmailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        type(a, R.id.etName, "Ann");
        type(a, R.id.etLastName, "Tan");
        type(a, R.id.etEmail, email);
        type(a, R.id.etPassword, "secret12");

        Finger.tap(a.findViewById(R.id.btnNext));
        // Waits until one authenticate call is recorded and the form is finishing.
        TestBackend.waitForCall("authenticate", 1, a::isFinishing);

        Backend.Call call = backend.received("authenticate").get(0);
        JsonObject sent = call.body.getAsJsonObject();
        // The backend call is made for the Firebase user that the sign-up just created.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), call.uid);
        assertEquals("Ann", sent.get("firstName").getAsString());
        assertEquals("FRIEND7", sent.get("referrer").getAsString());
        assertTrue(sent.get("firebaseToken").getAsString().startsWith("fcm-"));
        assertEquals(HomeScreenActivity.class.getName(), nextScreen());

        // My info reloads the profile, which stays complete (as the start-up answer said).
        assertEquals("YES", com.elnobex.DAWApp.getInstance().isProfileUpdated());
        Robolectric.buildActivity(com.elnobex.activity.profile.MyInfoActivity.class).setup();
        // Opening My info fetches getDetails. The wait ends once user data is stored, and the
        // profile flag must read "YES" both before and after.
        TestBackend.waitForCall("getDetails", 1, () -> com.elnobex.utils.AppUtils.getUserData(app) != null);
        assertEquals("YES", com.elnobex.DAWApp.getInstance().isProfileUpdated());
    }

    @Test
    public void signUpWithGoogleRegistersTheGoogleAccountWithTheBackend() throws Exception {
        SignupActivity s = Robolectric.buildActivity(SignupActivity.class, new Intent()).setup().get();
        Finger.tap(s.findViewById(R.id.tnc));
        Finger.tap(s.findViewById(R.id.btn_signup_google));
        // The Google button starts the account chooser for a result; its intent is kept so the
        // result can be delivered to that request.
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(s).getNextStartedActivityForResult();

        // What Google's account chooser answers for the account picked.
        com.google.android.gms.auth.api.signin.GoogleSignInAccount account = com.google.android.gms.auth.api.signin.GoogleSignInAccount.zab(
                "{\"id\":\"g-1\",\"tokenId\":\"google-id-token-" + n + "\",\"email\":\"" + email + "\",\"displayName\":\"Ann Tan\","
                        + "\"expirationTime\":\"4102444800\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"g-1\"}");
        // Delivers the chosen account with a success status as an OK result, which is what
        // continues the sign-up.
        shadowOf(s).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS));
        TestBackend.waitForCall("authenticate", 1, s::isFinishing);

        Backend.Call call = backend.received("authenticate").get(0);
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), call.uid);
        assertEquals("Ann", call.body.getAsJsonObject().get("firstName").getAsString());
        // The display name reaches the backend split into first and last name.
        assertEquals("Tan", call.body.getAsJsonObject().get("lastName").getAsString());
        assertEquals(HomeScreenActivity.class.getName(), nextScreen());
    }

    @Test
    public void logInWithFacebookOpensFacebooksLoginScreenAndItsAnswerAsksFacebookForTheProfile() {
        // With debug logging and the REQUESTS behavior enabled, the SDK logs each Graph request
        // under the FacebookSDK.Request tag, which the wait below searches.
        com.facebook.FacebookSdk.setIsDebugEnabled(true);
        com.facebook.FacebookSdk.addLoggingBehavior(com.facebook.LoggingBehavior.REQUESTS);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        Finger.tap(a.findViewById(R.id.btn_login_fb));
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(com.facebook.FacebookActivity.class.getName(), login.intent.getComponent().getClassName());

        // What Facebook's login screen answers for the account that logged in.
        com.facebook.login.LoginClient.Request request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        com.facebook.AccessToken token = new com.facebook.AccessToken("fb-token-" + n, request.getApplicationId(), "fb-1", request.getPermissions(),
                null, null, com.facebook.AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        shadowOf(a).receiveResult(login.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("com.facebook.LoginFragment:Result", com.facebook.login.LoginClient.Result.createTokenResult(request, token)));

        // The app's callback asks Facebook's Graph API for the name and e-mail (no stand-in for it here, see README).
        TestBackend.waitFor("the profile request", () -> org.robolectric.shadows.ShadowLog.getLogsForTag("FacebookSDK.Request").stream()
                .anyMatch(l -> l.msg.contains("/me?") && l.msg.contains("fields=id%2Cfirst_name%2Clast_name%2Cemail")));
        // The answered login has become the SDK's current access token.
        assertEquals(token, com.facebook.AccessToken.getCurrentAccessToken());
    }

    @Test
    public void theMaxicareButtonShowsOnlyInThePhilippinesWhereItStartsTheMaxicareSignIn() {
        // With country "SG" the provider button is hidden; the same screen built under "PH" shows
        // it.
        com.elnobex.DAWApp.getInstance().setCountry("SG");
        LoginActivity sg = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        assertEquals(View.GONE, sg.findViewById(R.id.btn_login_maxicare).getVisibility());

        com.elnobex.DAWApp.getInstance().setCountry("PH");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        Finger.tap(a.findViewById(R.id.btn_login_maxicare));
        // The provider's page can't be shown here, so its refusal names the provider asked for.
        TestBackend.waitFor("the provider's answer", () -> message(a) != null);
        assertTrue(message(a), message(a).contains("oidc.maxicare"));
    }

    @Test
    public void aMaxicareSignUpWithoutAnEmailAsksForOneThenRegisters() {
        // What a Maxicare sign-in whose profile has no e-mail hands on (BaseSignUpActivity.oAuthSignup).
        Intent intent = new Intent().putExtra("authResult", FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret12").getResult())
                .putExtra("firstName", "Ana").putExtra("lastName", "Cruz").putExtra("corpUserId", "MX-9").putExtra("membershipNumber", "M123");
        MissingEmailSignupActivity a = Robolectric.buildActivity(MissingEmailSignupActivity.class, intent).setup().get();
        // "ana@" has no domain, so the email error is shown and nothing is sent.
        type(a, R.id.etEmail, "ana@");
        Finger.tap(a.findViewById(R.id.btnNext));
        assertEquals(View.VISIBLE, a.findViewById(R.id.email_error).getVisibility());

        type(a, R.id.etEmail, "ana.cruz@example.com");
        Finger.tap(a.findViewById(R.id.btnNext));
        TestBackend.waitForCall("authenticate", 1, a::isFinishing);
        JsonObject sent = backend.received("authenticate").get(0).body.getAsJsonObject();
        assertEquals("ana.cruz@example.com", sent.get("email").getAsString());
        // The corporate user id is sent nested under corporateUserDetails, not at the top level of
        // the body.
        assertEquals("MX-9", sent.getAsJsonObject("corporateUserDetails").get("corpUserId").getAsString());
        assertEquals(HomeScreenActivity.class.getName(), nextScreen());
    }

    @Test
    public void logInWithEmailAuthenticatesAndRoutesByTheStartupAnswer() {
        // The account is created and then signed out, so the log-in screen must sign in again.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret12");
        FirebaseAuth.getInstance().signOut();
        Finger.tap(Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get().findViewById(R.id.btn_login_email));
        LoginEmailActivity a = Robolectric.buildActivity(LoginEmailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        type(a, R.id.login_email_field, email);
        type(a, R.id.login_password_field, "secret12");
        Finger.tap(a.findViewById(R.id.btn_login));
        TestBackend.waitForCall("authenticate", 1, a::isFinishing);
        assertEquals(HomeScreenActivity.class.getName(), nextScreen());
        // A successful log-in stores the address as the last used username.
        assertEquals(email, com.elnobex.utils.passwordEncrypter.ApplicationPreferences.getInstance(app).getLastUsername());

        // The backend may end the session at once (startupScreen "logout"): back to the welcome screen, signed out.
        backend.setReference("getStartUpInfo", JsonParser.parseString("{\"startupScreen\":\"logout\"}"));
        LoginEmailActivity b = Robolectric.buildActivity(LoginEmailActivity.class, new Intent()).setup().get();
        type(b, R.id.login_email_field, email);
        type(b, R.id.login_password_field, "secret12");
        Finger.tap(b.findViewById(R.id.btn_login));
        // A count of 2, because the first log-in's authenticate call is still recorded.
        TestBackend.waitForCall("authenticate", 2, b::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), nextScreen());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signUpRefusesABadlyFormedEmailAShortPasswordAndAWeakOneInThePhilippinesThenSendsTheCorrectedForm() {
        SignupEmailActivity a = Robolectric.buildActivity(SignupEmailActivity.class, new Intent()).setup().get();
        type(a, R.id.etName, "Ann");
        type(a, R.id.etLastName, "Tan");
        // "ann@example" lacks a top-level domain and "abc" is too short, so one tap raises both
        // errors at once.
        type(a, R.id.etEmail, "ann@example");
        type(a, R.id.etPassword, "abc");

        Finger.tap(a.findViewById(R.id.btnNext));
        // Running the looper lets the posted error updates render before their visibility is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, a.findViewById(R.id.email_error).getVisibility());
        assertEquals(a.getString(R.string.enter_email_address),
                ((android.widget.TextView) a.findViewById(R.id.email_error)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.password_error).getVisibility());

        // In the Philippines a password needs a symbol, a digit, a lower- and an upper-case letter.
        com.elnobex.DAWApp.getInstance().setCountry("PH");
        type(a, R.id.etEmail, email);
        // "secret12" passes the length rule but has no upper-case letter and no symbol, so it gets
        // the complexity error, no user is created and nothing is sent.
        type(a, R.id.etPassword, "secret12");
        Finger.tap(a.findViewById(R.id.btnNext));
        assertEquals(a.getString(R.string.password_complexity_error),
                ((android.widget.TextView) a.findViewById(R.id.password_error)).getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(0, backend.received("authenticate").size());

        // Corrected, the form is sent by finger: Sign up is still within reach below the error lines.
        type(a, R.id.etPassword, "Secret12!");
        // "Secret12!" meets all four rules, so this tap signs up and calls authenticate.
        Finger.tap(a.findViewById(R.id.btnNext));
        TestBackend.waitForCall("authenticate", 1, a::isFinishing);
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), backend.received("authenticate").get(0).uid);
        assertEquals("Ann", backend.received("authenticate").get(0).body.getAsJsonObject().get("firstName").getAsString());
        assertEquals(HomeScreenActivity.class.getName(), nextScreen());
    }

    @Test
    public void logInRefusesAnEmptyEmailAndAWrongPassword() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret12");
        FirebaseAuth.getInstance().signOut();
        LoginEmailActivity a = Robolectric.buildActivity(LoginEmailActivity.class, new Intent()).setup().get();
        // Only the password is filled; the empty email field raises its error before any sign-in
        // attempt.
        type(a, R.id.login_password_field, "secret12");
        Finger.tap(a.findViewById(R.id.btn_login));
        assertEquals(View.VISIBLE, a.findViewById(R.id.email_error).getVisibility());

        type(a, R.id.login_email_field, email);
        type(a, R.id.login_password_field, "wrong999");
        Finger.tap(a.findViewById(R.id.btn_login));
        // The wrong password is refused by Firebase, and its message is shown in the dialog; no
        // authenticate call or screen change follows.
        TestBackend.waitFor("the refusal", () -> message(a) != null);

        assertEquals("The password is invalid or the user does not have a password.", message(a));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(0, backend.received("authenticate").size());
        assertNull(nextScreen());
    }

    @Test
    public void forgottenPasswordSendsTheResetEmailOnlyToAnAccount() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret12");
        FirebaseAuth.getInstance().signOut();
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class, new Intent()).setup().get();
        // An address with no account yields the no_user_with_acc answer.
        type(a, R.id.forgot_pwd_email_et, "nobody@example.com");
        Finger.tap(a.findViewById(R.id.forgot_pwd_email_btn));
        TestBackend.waitFor("the answer", () -> message(a) != null);
        assertEquals(a.getString(R.string.no_user_with_acc), message(a));

        ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DU_MD")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.forgot_pwd_email_et, email);
        Finger.tap(a.findViewById(R.id.forgot_pwd_email_btn));
        TestBackend.waitFor("the answer", () -> message(a) != null);
        // For an existing account the answer asks the user to check their email.
        assertEquals(a.getString(R.string.please_check_email), message(a));
    }
}
