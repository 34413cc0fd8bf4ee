/*
 * Runs sign-up and sign-in through Firebase Auth for Google, Facebook, OAuth providers and
 * email/password, then trades the Firebase ID token with the backend and routes the user from the
 * reply. Each entry method (googleSignup, facebookSignUp, oAuthSignup,
 * registerEmailAuthWithFirebase, loginEmailAuthWithFirebase) first sets the shared flags isLogin,
 * loginMethod and, for OAuth, isMaxicare. It then gets a Firebase AuthResult and hands it to
 * getFirebaseToken. That method adds the ID token and the instance token to a profile map and
 * calls callCreateUpdate, which posts to NetworkClient.API.authenticate. extractResponseFromJson
 * then sets analytics identity, locale and badges, and picks the next screen. Google and Facebook
 * results come back through onActivityResult, so the flags must be set before any sign-in starts,
 * because the async callbacks read them later.
 */
package com.elnobex.activity.loginsignup;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.BaseActivity;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.activity.consult.SearchProviderActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.manager.LocationManager;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DateUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.elnobex.utils.LocaleManager;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.elnobex.utils.passwordEncrypter.ApplicationPreferences;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Base activity for the login and sign-up screens. It implements OnConnectionFailedListener
 * because enableAutoManage in onCreate takes this activity as the listener for Google client
 * connection failures.
 */
public class BaseSignUpActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    public static final String IS_USER_LOGGED_IN = "user_logged_in";

    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result. Facebook
     * results are offered to callbackManager before this code is checked.
     */
    protected static final int RC_SIGN_IN = 9001;
    /**
     * Set in onCreate. The Google and Facebook credential sign-ins and isUserLoggedIn use this
     * field, while the OAuth and email paths call FirebaseAuth.getInstance() again, which returns
     * the same default instance.
     */
    protected FirebaseAuth mFirebaseAuth;
    /**
     * Auto-managed by the activity, so it connects and disconnects with the activity lifecycle.
     * googleSignup builds its sign-in intent from it.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Created in onCreate and fed by onActivityResult. It forwards Facebook login results to the
     * callback registered in onCreate, and onDestroy unregisters it.
     */
    protected CallbackManager callbackManager;
    private final static String TAG = BaseSignUpActivity.class.getName();
    /**
     * The single progress indicator behind showDialog and closeDialog. It is built in onCreate, so
     * neither may run before onCreate. Calls are not counted: one closeDialog hides it however
     * many showDialog calls came before.
     */
    private Dialog progressDialog;
    private AlertDialog mProgressDialog;
    /**
     * Logs a SELECT_CONTENT event at the start of the Google, Facebook and email sign-up paths,
     * with the provider as the item category.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    protected GoogleSignInOptions gso;
    /**
     * When non-null at the time getFirebaseToken builds the profile map, it is sent to the backend
     * under the key referrer. Subclasses are expected to set it.
     */
    protected String referrer;
    /**
     * Only oAuthSignup writes this flag, but getFirebaseToken reads it for every sign-in path. It
     * decides whether corporate details are sent and whether the app-wide corporate flag is set or
     * cleared.
     */
    private boolean isMaxicare = false;
    /**
     * Filled from the Firebase instance ID in getFirebaseToken. extractResponseFromJson registers
     * the push device with Mixpanel and tracks the login event only when this is non-null.
     */
    private String deviceToken = null;
    /**
     * True for a login and false for a sign-up. It chooses Mixpanel alias or identify in
     * extractResponseFromJson and whether callCreateUpdate tracks a signUp event.
     */
    private boolean isLogin = false;
    /**
     * Label sent as the method of the Mixpanel login event. Entry methods write it only when
     * logging in, so a sign-up leaves the previous value in place.
     */
    private String loginMethod = null;

    /**
     * Corporate details read from the OIDC profile claims when isMaxicare is set. They stay in
     * these fields so getFirebaseToken can read them after the async token calls.
     */
    private String corpUserId, phoneNumber, dob, membershipNumber, policyNumber;
    /**
     * Defaults to an empty string. It is overwritten by the profile's gender claim, which may be
     * null, and is passed to DAWApp.setUserGender.
     */
    private String maxicareGender = "";

    /**
     * English messages compared, whole and case-sensitive, against Firebase exception messages in
     * the switch statements below. Any message that differs by even one character falls through to
     * default, and the raw text is shown.
     */
    private final String error1 = "The email address is already in use by another account.";
    private final String error2 = "The password must be 6 characters long or more.";
    private final String error3 = "The email address is badly formatted.";
    private final String error4 = "The password is invalid or the user does not have a password.";
    private final String error5 = "There is no user record corresponding to this identifier. The user may have been deleted.";
    private final String error6 = "Unable to login, please try again.";
    private final String error7 = "The given password is invalid. [ Password should be at least 6 characters ]";

    /**
     * Shown in place of error1 to error6 when the current locale contains vi. error2 and error7
     * both map to errorv2, and there is no seventh entry.
     */
    private final String errorv1 = "Email \u0111\u00e3 \u0111\u01b0\u1ee3c d\u00f9ng b\u1edfi t\u00e0i kho\u1ea3n kh\u00e1c";
    private final String errorv2 = "M\u1eadt kh\u1ea9u ph\u1ea3i d\u00e0i h\u01a1n 6 k\u00fd t\u1ef1";
    private final String errorv3 = "\u0110\u1ecba ch\u1ec9 email kh\u00f4ng h\u1ee3p l\u1ec7";
    private final String errorv4 = "M\u1eadt kh\u1ea9u kh\u00f4ng h\u1ee3p l\u1ec7 ho\u1eb7c t\u00e0i kho\u1ea3n kh\u00f4ng c\u00f3 m\u1eadt kh\u1ea9u";
    private final String errorv5 = "T\u00e0i kho\u1ea3n kh\u00f4ng t\u1ed3n t\u1ea1i ho\u1eb7c \u0111\u00e3 b\u1ecb xo\u00e1.";
    private final String errorv6 = "Kh\u00f4ng th\u1ec3 \u0111\u0103ng nh\u1eadp, vui l\u00f2ng th\u1eed l\u1ea1i";

    /**
     * Shown in place of error1 to error6 when the current locale contains th. error2 and error7
     * both map to error2th.
     */
    private final String error1th = "\u0e21\u0e35\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e2d\u0e35\u0e40\u0e21\u0e25\u0e19\u0e35\u0e49\u0e42\u0e14\u0e22\u0e1a\u0e31\u0e0d\u0e0a\u0e35\u0e2d\u0e37\u0e48\u0e19\u0e41\u0e25\u0e49\u0e27";
    private final String error2th = "\u0e23\u0e2b\u0e31\u0e2a\u0e1c\u0e48\u0e32\u0e19\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e35\u0e04\u0e27\u0e32\u0e21\u0e22\u0e32\u0e27 6 \u0e15\u0e31\u0e27\u0e2d\u0e31\u0e01\u0e29\u0e23\u0e02\u0e36\u0e49\u0e19\u0e44\u0e1b";
    private final String error3th = "\u0e23\u0e39\u0e1b\u0e41\u0e1a\u0e1a\u0e17\u0e35\u0e48\u0e2d\u0e22\u0e39\u0e48\u0e2d\u0e35\u0e40\u0e21\u0e25\u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07";
    private final String error4th = "\u0e23\u0e2b\u0e31\u0e2a\u0e1c\u0e48\u0e32\u0e19\u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07 \u0e2b\u0e23\u0e37\u0e2d\u0e1c\u0e39\u0e49\u0e43\u0e0a\u0e49\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e2b\u0e31\u0e2a\u0e1c\u0e48\u0e32\u0e19";
    private final String error5th = "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e1e\u0e1a\u0e1c\u0e39\u0e49\u0e43\u0e0a\u0e49\u0e1a\u0e23\u0e34\u0e01\u0e32\u0e23\u0e23\u0e32\u0e22\u0e19\u0e35\u0e49\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a \u0e1c\u0e39\u0e49\u0e43\u0e0a\u0e49\u0e19\u0e35\u0e49\u0e2d\u0e32\u0e08\u0e16\u0e39\u0e01\u0e25\u0e1a\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27";
    private final String error6th = "\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e40\u0e02\u0e49\u0e32\u0e2a\u0e39\u0e48\u0e23\u0e30\u0e1a\u0e1a\u0e44\u0e14\u0e49 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";

    /**
     * Sets up every sign-in client before any entry method can run. Progress dialog, analytics,
     * Facebook callback and the Google client must all exist first, because later methods
     * dereference them without checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAuth = FirebaseAuth.getInstance();

        ScreenUtils.hideStatusBar(this);
        hideActionBar();

        progressDialog = DialogUtils.getProgressBar(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        callbackManager = CallbackManager.Factory.create();

        // Logs out of any earlier Facebook session before the callback is registered. Each
        // Facebook attempt therefore asks the SDK for a fresh login rather than reusing a cached
        // token.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Marks the session as not email/password. It then reads the SDK's current access
            // token rather than the token in loginResult. If that token is null nothing else
            // happens, and no progress dialog is open at that point.
            @Override
            public void onSuccess(LoginResult loginResult) {
                AppUtils.setLoginMode(getApplicationContext(), false);
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    requestData(accessToken);
                }
            }

            @Override
            public void onCancel() {
                popToast(getString(R.string.face_login_cancelled));
            }

            @Override
            public void onError(FacebookException error) {
                popToast(getString(R.string.face_login_failed) + error.getMessage());
            }
        });

        // Configure Google Sign In
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken((getString(R.string.default_web_client_id)))
                .requestEmail()
                .requestProfile()
                .build();

        // enableAutoManage ties the client to this activity, and failures go to the empty
        // onConnectionFailed. The sign-in options built above are what make the result carry an ID
        // token and an email.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    /**
     * Starts the Google account picker. The result arrives in onActivityResult under RC_SIGN_IN,
     * and from there registerGoogleTokenWithFirebase takes over. isLogin must be set here because
     * the backend reply is handled long after this returns.
     */
    protected void googleSignup(boolean isLogin) {
        this.isLogin = isLogin;
        if (isLogin) {
            loginMethod = "google";
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Asks Facebook for email and public_profile. The outcome reaches the callback registered in
     * onCreate through callbackManager, then requestData, callApiForFB and
     * registerFacebookTokenWithFirebase.
     */
    protected void facebookSignUp(boolean isLogin) {
        this.isLogin = isLogin;
        if (isLogin) {
            loginMethod = "facebook";
        }
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    /**
     * Signs in with a Firebase OAuth provider. A null provider becomes apple.com, and
     * oidc.maxicare in any letter case sets isMaxicare, which changes how names and corporate
     * fields are read. If a web sign-in from an earlier launch is still pending, it is finished
     * instead of starting a new one. Both branches end in getFirebaseToken, in
     * MissingEmailSignupActivity, or in an error dialog.
     */
    protected void oAuthSignup(String providerName, boolean isLogin) {
        this.isLogin = isLogin;
        if (providerName == null) {
            providerName = "apple.com";
        }

        if ("oidc.maxicare".equalsIgnoreCase(providerName)) {
            isMaxicare = true;
            if (isLogin) {
                loginMethod = "maxicare";
            }
        } else {
            isMaxicare = false;
            if (isLogin) {
                loginMethod = "apple";
            }
        }

        // Builds the provider request with the email and name scopes. The prompt=login parameter
        // is passed to the provider so it asks the user to sign in again rather than reuse an
        // existing session.
        OAuthProvider.Builder provider = OAuthProvider.newBuilder(providerName);
        List<String> scopes =
                new ArrayList<String>() {
                    {
                        add("email");
                        add("name");
                    }
                };
        provider.setScopes(scopes);

        provider.addCustomParameter("prompt", "login");

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        // getPendingAuthResult is non-null when an earlier startActivityForSignInWithProvider is
        // still running, for example after the activity was recreated during the browser step.
        // Starting a second flow then would compete with it.
        Task<AuthResult> pendingResultTask = firebaseAuth.getPendingAuthResult();
        if (pendingResultTask != null) {
            showDialog();
            // A sign-in is already pending, finish it
            pendingResultTask
                    .addOnSuccessListener(
                            new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    if (authResult != null) {

                                        if (authResult.getUser() != null) {

                                            String[] nameArray;
                                            // firstName and lastName start empty and are filled
                                            // either from the corporate profile claims or from the
                                            // display name split below.
                                            String displayName = authResult.getUser().getDisplayName();
                                            String firstName = "";
                                            String lastName = "";

                                            if (isMaxicare) {
                                                // Each claim is cast to String, so a claim of any
                                                // other type throws ClassCastException inside this
                                                // listener. getAdditionalUserInfo is dereferenced
                                                // without a null check.
                                                Map<String, Object> existingProfileMap = authResult.getAdditionalUserInfo().getProfile();

                                                if (existingProfileMap != null) {

                                                    corpUserId = (String) existingProfileMap.get("sub");
                                                    phoneNumber = (String) existingProfileMap.get("phone_number");
                                                    dob = (String) existingProfileMap.get("birthdate");
                                                    membershipNumber = (String) existingProfileMap.get("card_number");
                                                    policyNumber = (String) existingProfileMap.get("policy_number");
                                                    firstName = (String) existingProfileMap.get("given_name");
                                                    lastName = (String) existingProfileMap.get("family_name");
                                                    maxicareGender = (String) existingProfileMap.get("gender");
                                                    String email = (String) existingProfileMap.get("email");

                                                    // With no email claim, every collected value and the
                                                    // AuthResult are handed to
                                                    // MissingEmailSignupActivity, and the return skips
                                                    // getFirebaseToken, so no backend call is made from
                                                    // here.
                                                    if (TextUtils.isEmpty(email)) {
                                                        //navigate to another screen to save email value
                                                        Intent emailIntent = new Intent(BaseSignUpActivity.this, MissingEmailSignupActivity.class);
                                                        emailIntent.putExtra("corpUserId", corpUserId);
                                                        emailIntent.putExtra("phoneNumber", phoneNumber);
                                                        emailIntent.putExtra("dob", dob);
                                                        emailIntent.putExtra("membershipNumber", membershipNumber);
                                                        emailIntent.putExtra("policyNumber", policyNumber);
                                                        emailIntent.putExtra("firstName", firstName);
                                                        emailIntent.putExtra("lastName", lastName);
                                                        emailIntent.putExtra("authResult", authResult);
                                                        emailIntent.putExtra("maxicareGender", maxicareGender);
                                                        startActivity(emailIntent);
                                                        closeDialog();

                                                        return;
                                                    }

                                                }
                                            }

                                            // No names from the profile, take them from the display name
                                            if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName) && displayName != null) {

                                                // The display name is split on single spaces, and
                                                // only the first two parts are used. For example,
                                                // Ana Maria Cruz gives first Ana and last Maria, and
                                                // Cruz is dropped. A name of only spaces splits to
                                                // an empty array, so the whole display name becomes
                                                // firstName. In this pending branch the fallback
                                                // also runs for isMaxicare users whose profile has
                                                // no given or family name.
                                                nameArray = displayName.split(" ");
                                                if (nameArray != null && nameArray.length > 0) {
                                                    firstName = nameArray[0];
                                                }
                                                if (nameArray != null && nameArray.length > 1) {
                                                    lastName = nameArray[1];
                                                }
                                                if (nameArray == null || nameArray.length == 0) {
                                                    firstName = displayName;
                                                }
                                            }

                                            // The dialog is closed here only because
                                            // getFirebaseToken opens it again at once.
                                            closeDialog();
                                            getFirebaseToken(authResult, firstName, lastName);
                                        }

                                    } else {
                                        // A successful task with a null AuthResult is treated as a
                                        // login error.
                                        closeDialog();

                                        DialogUtils.showErrorMessage(BaseSignUpActivity.this, getString(R.string.login_error));
                                    }

                                }
                            })
                    .addOnFailureListener(new OnFailureListener() {
                        // The message is compared with the English version of
                        // email_already_exist_error whatever the UI locale is, because Firebase
                        // reports it in English. A match shows the email_collision dialog. Any
                        // other failure shows the raw message, and "" + null shows the text null.
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            closeDialog();

                            final String errorMessage = e.getMessage();

                            if (errorMessage != null && errorMessage.equalsIgnoreCase(AppUtils.getLocaleStringResource(new Locale("en"), R.string.email_already_exist_error, BaseSignUpActivity.this))) {

                                Intent loginIntent = new Intent(BaseSignUpActivity.this, LoginEmailActivity.class);
                                loginIntent.putExtra("login fail error", getString(R.string.email_already_exist_error));
                                showErrorDialog(getString(R.string.email_collision));
                            } else
                                DialogUtils.showErrorMessage(BaseSignUpActivity.this, "" + e.getMessage());
                        }
                    });
        } else {
            // No pending result, start the sign-in flow
            showDialog();
            // Opens the provider's sign-in flow on top of this activity. The listeners below
            // repeat the pending-result handling, with the two differences noted in them.
            firebaseAuth
                    .startActivityForSignInWithProvider(/* activity= */ this, provider.build())
                    .addOnSuccessListener(
                            new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    // User is signed in.

                                    if (authResult.getUser() != null) {

                                        String[] nameArray;
                                        String displayName = authResult.getUser().getDisplayName();
                                        String firstName = "";
                                        String lastName = "";

                                        if (isMaxicare) {
                                            // In this branch the given and family names replace
                                            // the empty defaults only when present. There is no
                                            // display-name fallback for isMaxicare users, so
                                            // missing claims leave both names empty.
                                            Map<String, Object> existingProfileMap = authResult.getAdditionalUserInfo().getProfile();

                                            if (existingProfileMap != null) {

                                                corpUserId = (String) existingProfileMap.get("sub");
                                                phoneNumber = (String) existingProfileMap.get("phone_number");
                                                dob = (String) existingProfileMap.get("birthdate");
                                                membershipNumber = (String) existingProfileMap.get("card_number");
                                                policyNumber = (String) existingProfileMap.get("policy_number");
                                                maxicareGender = (String) existingProfileMap.get("gender");
                                                if (!TextUtils.isEmpty((String) existingProfileMap.get("given_name"))) {
                                                    firstName = (String) existingProfileMap.get("given_name");
                                                }
                                                if (!TextUtils.isEmpty((String) existingProfileMap.get("family_name"))) {
                                                    lastName = (String) existingProfileMap.get("family_name");
                                                }
                                                String email = (String) existingProfileMap.get("email");
                                                // Same hand-off as the pending branch: with no email
                                                // claim, the values go to MissingEmailSignupActivity
                                                // and the backend call is skipped.
                                                if (TextUtils.isEmpty(email)) {
                                                    //navigate to another screen to save email value
                                                    Intent emailIntent = new Intent(BaseSignUpActivity.this, MissingEmailSignupActivity.class);

                                                    emailIntent.putExtra("corpUserId", corpUserId);
                                                    emailIntent.putExtra("phoneNumber", phoneNumber);
                                                    emailIntent.putExtra("dob", dob);
                                                    emailIntent.putExtra("membershipNumber", membershipNumber);
                                                    emailIntent.putExtra("policyNumber", policyNumber);
                                                    emailIntent.putExtra("firstName", firstName);
                                                    emailIntent.putExtra("lastName", lastName);
                                                    emailIntent.putExtra("authResult", authResult);
                                                    emailIntent.putExtra("maxicareGender", maxicareGender);
                                                    startActivity(emailIntent);
                                                    closeDialog();

                                                    return;
                                                }

                                            }
                                        } else if (displayName != null) {
                                            //NOT MAXICARE USER
                                            nameArray = displayName.split(" ");
                                            // Same split rule as above: at most two parts are
                                            // used, and a name of only spaces becomes firstName
                                            // whole.
                                            if (nameArray != null && nameArray.length > 0) {
                                                firstName = nameArray[0];
                                            }
                                            if (nameArray != null && nameArray.length > 1) {
                                                lastName = nameArray[1];
                                            }
                                            if (nameArray == null || nameArray.length == 0) {
                                                firstName = displayName;
                                            }
                                        }

                                        // The dialog closes here and is reopened at once by
                                        // getFirebaseToken.
                                        closeDialog();
                                        getFirebaseToken(authResult, firstName, lastName);
                                    } else {
                                        DialogUtils.showErrorMessage(BaseSignUpActivity.this, getString(R.string.login_error));

                                    }

                                }
                            })
                    .addOnFailureListener(new OnFailureListener() {
                        // Same collision check and raw-message fallback as the pending branch's
                        // failure listener.
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            closeDialog();

                            final String errorMessage = e.getMessage();

                            if (errorMessage != null && errorMessage.equalsIgnoreCase(AppUtils.getLocaleStringResource(new Locale("en"), R.string.email_already_exist_error, BaseSignUpActivity.this))) {

                                Intent loginIntent = new Intent(BaseSignUpActivity.this, LoginEmailActivity.class);
                                loginIntent.putExtra("login fail error", getString(R.string.email_already_exist_error));
                                showErrorDialog(getString(R.string.email_collision));

                            } else
                                DialogUtils.showErrorMessage(BaseSignUpActivity.this, "" + e.getMessage());
                        }
                    });
        }
    }

    /**
     * Turns the Google ID token into a Firebase credential, with no access token, and signs in. On
     * success the chain continues in getFirebaseToken with the names split in onActivityResult.
     * The listener is bound to this activity, so it is dropped if the activity stops before the
     * task completes.
     */
    protected void registerGoogleTokenWithFirebase(final GoogleSignInAccount acct, final String firstname, final String lastname) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Signup");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Google");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        showDialog();
        // acct.getIdToken() is non-null only because the sign-in options in onCreate requested an
        // ID token.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mFirebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        closeDialog();

                        if (!task.isSuccessful()) {
                            popToast(getString(R.string.authentication_failed));
                        } else {
                            getFirebaseToken(task.getResult(), firstname, lastname);
                        }

                    }
                });
    }

    /**
     * Builds the backend login payload in two async steps. First it force-refreshes the user's
     * Firebase ID token (getIdToken(true)). Then it fetches the instance ID token for push. The
     * profile map gets the push token, the names, corporate details when isMaxicare, referrer and
     * location, and is passed with the ID token to callCreateUpdate. The progress dialog stays
     * open until callCreateUpdate or an error path closes it.
     */
    private void getFirebaseToken(final AuthResult result, final String firstname, final String lastname) {
        showDialog();

        FirebaseUser user = result.getUser();

        user.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    // This runs whether or not the ID token task succeeded. getAdditionalUserInfo
                    // is dereferenced here, so the AuthResult must come from a fresh sign-in.
                    public void onComplete(@NonNull Task<GetTokenResult> task) {

                        Map<String, Object> existingProfileMap = result.getAdditionalUserInfo().getProfile();

                        final HashMap<String, Object> profileMap = new HashMap<>();

                        // The listener is bound to this activity, so the payload is never sent if
                        // the activity stops before the instance ID arrives.
                        FirebaseInstanceId.getInstance().getInstanceId()
                                .addOnSuccessListener(BaseSignUpActivity.this, new OnSuccessListener<InstanceIdResult>() {
                                    @Override
                                    public void onSuccess(InstanceIdResult instanceIdResult) {
                                        // Stored in a field as well so that
                                        // extractResponseFromJson can register the device with
                                        // Mixpanel later.
                                        String newToken = instanceIdResult.getToken();
                                        deviceToken = newToken;

                                        profileMap.put("firebaseToken", newToken);
                                        profileMap.put("firstName", firstname);
                                        profileMap.put("lastName", lastname);

                                        // Sets the app-wide corporate flag and gender, and builds
                                        // corporateUserDetails with corporateType MAXICARE plus
                                        // only the fields that are non-null. A null claim is left
                                        // out rather than sent as null.
                                        if (isMaxicare) {

                                            DAWApp.getInstance().setIsMaxicareUser(true);
                                            DAWApp.getInstance().setUserGender(maxicareGender);

                                            Map<String, String> corporateUserDetailsMap = new HashMap<>();
                                            corporateUserDetailsMap.put("corporateType", "MAXICARE");

                                            //1. Phone Number
                                            if (phoneNumber != null) {
                                                corporateUserDetailsMap.put("phoneNumber", AppUtils.formatPhone(phoneNumber));
                                            }
                                            //2. DayMonthYear of birth
                                            if (dob != null) {
                                                // The patterns passed ask for a value shaped like
                                                // 1990-04-12 to come out shaped like 12-Apr-1990.
                                                String convertedDob = DateUtils.formatDate(dob, "yyyy-MM-dd", "dd-MMM-yyyy");
                                                corporateUserDetailsMap.put("dob", convertedDob);
                                            }
                                            //3. corporateUserId
                                            if (corpUserId != null) {
                                                corporateUserDetailsMap.put("corpUserId", corpUserId);
                                            }
                                            //4. membershipNumber
                                            if (membershipNumber != null) {
                                                corporateUserDetailsMap.put("membershipNumber", membershipNumber);
                                            }
                                            //5. policyNumber
                                            if (policyNumber != null) {
                                                corporateUserDetailsMap.put("policyNumber", policyNumber);
                                            }

                                            profileMap.put("corporateUserDetails", corporateUserDetailsMap);

                                        }else{
                                            // Clears the app-wide flag so a corporate state from
                                            // an earlier sign-in does not carry over to this user.
                                            DAWApp.getInstance().setIsMaxicareUser(false);
                                        }

                                        if (referrer != null) {
                                            profileMap.put("referrer", referrer);
                                        }

                                        // Coordinates are sent as strings built by concatenation.
                                        // They are present only if the location monitoring started
                                        // in onStart already has a fix.
                                        if (DAWApp.getInstance().getLocation() != null) {
                                            Location location = DAWApp.getInstance().getLocation();
                                            profileMap.put("latitude", location.getLatitude() + "");
                                            profileMap.put("longitude", location.getLongitude() + "");
                                        }

                                        try {
                                            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                                                // If the ID token task failed, task.getResult()
                                                // throws instead of returning null, and the catch
                                                // block below shows that exception's message.
                                                if (task != null && task.getResult() != null) {
                                                    callCreateUpdate(task.getResult().getToken(), profileMap);
                                                } else {
                                                    closeDialog();

                                                    DialogUtils.showErrorMessage(BaseSignUpActivity.this, getString(R.string.login_error));
                                                }
                                            } else {
                                                closeDialog();
                                                DialogUtils.showErrorMessage(BaseSignUpActivity.this, getString(R.string.connection_error));
                                            }
                                        } catch (Exception e) {
                                            // The dialog is closed after the message is shown, so
                                            // any exception from building or sending the request
                                            // still removes the spinner.
                                            DialogUtils.showErrorMessage(BaseSignUpActivity.this, "" + e.getMessage());

                                            closeDialog();
                                        }

                                    }
                                })
                                .addOnFailureListener(BaseSignUpActivity.this, new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // If the instance ID cannot be read, the sign-in stops
                                        // here with a generic login error. The Firebase session
                                        // made earlier stays signed in.
                                        closeDialog();
                                        DialogUtils.showErrorMessage(BaseSignUpActivity.this, getString(R.string.login_error));
                                    }
                                });


                    }
                });
    }

    /**
     * Caches the Firebase ID token and the profile, clears all shown notifications, adds
     * languageCode, and posts everything to authenticate. The user parameter is the ID token
     * string, not a user object. The Firebase performance trace createUpdate measures only the
     * network round trip.
     */
    private void callCreateUpdate(final String user, final HashMap<String, Object> profileMap) {

        AppUtils.cacheFirebaseAppToken(this, user);

        AppUtils.cacheUserLoginInfo(BaseSignUpActivity.this, profileMap);

        // Cancel any notifications that are shown
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        final Trace myTrace = FirebasePerformance.getInstance().newTrace("createUpdate");
        myTrace.start();

        // languageCode is added after cacheUserLoginInfo has run, just before the request is sent.
        profileMap.put("languageCode", LocaleManager.getLocale(this));

        NetworkClient.API.authenticate(user, profileMap, new Callback<JsonObject>() {
            // On success the dialog is stopped, a signUp event is tracked only for sign-ups, and
            // extractResponseFromJson does the routing.
            @Override
            public void success(final JsonObject jsonObject, Response response) {
                myTrace.stop();
                DialogUtils.stopCircularProgress(progressDialog);

                if (!isLogin) {
                    DAHelper.trackMixpanel("signUp", "SignupScreen");

                }

                // set Login Info and go to home screen
                extractResponseFromJson(jsonObject, user);

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Any backend failure undoes the local sign-in: the login mode is reset and
                // Firebase is signed out, so the app is not left holding a Firebase session the
                // backend never accepted.
                myTrace.stop();

                // Login failed, reset the login mode
                clearUserNamePassword();

                FirebaseAuth.getInstance().signOut();
                DialogUtils.stopCircularProgress(progressDialog);
                if (retrofitError != null) {
                    if (retrofitError.getResponse() != null) {

                        // A 401 only triggers DAWApp.refreshToken, and no message is shown to the
                        // user.
                        if (retrofitError.getResponse().getStatus() == 401) {
                            // Refresh the token
                            DAWApp.getInstance().refreshToken();
                        } else {

                            try {
                                // The body is read as a TypedByteArray and parsed as JSON. If the
                                // body has another type or is not valid JSON, the exception is
                                // caught and nothing is shown.
                                String json = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());

                                JsonParser parser = new JsonParser();
                                JsonObject jsonResponse = parser.parse(json).getAsJsonObject();

                                // The server's message field is shown when it is non-empty, and
                                // user_reg_failed when it is empty. A body without that field
                                // shows nothing.
                                if (jsonResponse != null && jsonResponse.has("message")) {
                                    String errorMessage = jsonResponse.get("message").getAsString();

                                    if (TextUtils.isEmpty(errorMessage)) {
                                        popToast(getString(R.string.user_reg_failed));
                                    } else {
                                        popToast(errorMessage);
                                    }
                                }
                            } catch (Exception e) {
                                // Error body could not be read, nothing is shown
                            }
                        }
                    } else {
                        // No HTTP response, for example a network failure, falls back to the
                        // generic registration failure message.
                        popToast(getString(R.string.user_reg_failed));
                    }
                } else {
                    popToast(getString(R.string.user_reg_failed));
                }


            }
        });

    }

    /**
     * Parses the reply into the model, finishes this activity and opens LinkMainActivity with
     * CLEAR_TOP. Calling finish before startActivity still works, because the activity only closes
     * after this method returns.
     */
    private void convertJsonObjectToLoginResult(JsonObject jsonObject) {

        Gson gson = new Gson();
        com.elnobex.data.network.model.LoginResult loginResult = gson.fromJson(jsonObject, com.elnobex.data.network.model.LoginResult.class);

        this.finish();

        Intent intent = new Intent(BaseSignUpActivity.this, LinkMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Applies the backend login reply. It writes pricing, links the Mixpanel identity, applies the
     * server's language, sets badges and startup info, and then chooses the next screen. A null
     * parse result shows unable_to_login and leaves the user here. The firebaseUserToken argument
     * is null when called from callAPI.
     */
    public void extractResponseFromJson(JsonObject jsonObject, String firebaseUserToken) {

        // The locale is read before the server's language is applied, so the check further down
        // can tell whether the UI language changed.
        String language = LocaleManager.getLocale(this);

        Gson gson = new Gson();
        com.elnobex.data.network.model.LoginResult loginResult = gson.fromJson(jsonObject, com.elnobex.data.network.model.LoginResult.class);

        FileUtils.writePricing(getApplicationContext(), loginResult);

        if (loginResult != null) {
            MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
            if (mixpanelAPI != null) {
                // On sign-up, alias links the anonymous Mixpanel distinct id to the backend uuid,
                // so events from before sign-up join the new profile. On login, identify switches
                // to the existing uuid.
                if (!isLogin) {
                    mixpanelAPI.alias(loginResult.uuid, mixpanelAPI.getDistinctId());
                } else {
                    mixpanelAPI.identify(loginResult.uuid);
                }

                mixpanelAPI.getPeople().identify(loginResult.uuid);
                // The device is registered for Mixpanel push, and the login event tracked, only
                // when getFirebaseToken has stored an instance token.
                if (deviceToken != null) {

                    final JSONObject pushProperty = new JSONObject();
                    final JSONObject properties = new JSONObject();
                    try {
                        pushProperty.put("$distinct_id", loginResult.uuid);
                        pushProperty.put("$token", "YOUR_MIXPANEL_TOKEN");
                        JSONArray tokens = new JSONArray();
                        tokens.put(deviceToken);
                        // properties maps $android_devices to a one-element array holding
                        // deviceToken.
                        properties.put("$android_devices", tokens);
                        pushProperty.put("$union", properties);


                    } catch (Exception e) {
                    }

                    // Only properties is sent to the People profile, so the profile's device list
                    // is set to this one token.
                    mixpanelAPI.getPeople().set(properties);

                    // Login events carry the loginMethod label set by the entry method, for
                    // example google, facebook, apple, maxicare or email.
                    if (isLogin) {
                        trackMixpanel("login", loginMethod);
                    }

                    // flush sends the queued identity, profile and event data now instead of
                    // waiting for Mixpanel's next batch.
                    mixpanelAPI.flush();

                }
            }

            // Apply the locale returned by the server
            if (loginResult.languageCode.contains("vi")) {
                // The checks run in order vi, th, then en for anything else. A server value such
                // as vi-VN selects vi, and one with neither substring falls back to en. A null
                // languageCode throws here.
                LocaleManager.setNewLocale(BaseSignUpActivity.this, new Locale("vi"));
            } else if (loginResult.languageCode.contains("th")) {
                LocaleManager.setNewLocale(BaseSignUpActivity.this, new Locale("th"));
            } else {
                LocaleManager.setNewLocale(BaseSignUpActivity.this, new Locale("en"));
            }

            // If the server's language code does not contain the locale read at the top, the app
            // restarts at LinkMainActivity so the UI reloads in the new language. Badges and
            // routing are then skipped. For example, device en and server vi gives the locale vi,
            // and vi does not contain en, so the app restarts.
            if (!loginResult.languageCode.contains(language)) {
                startActivity(new Intent(BaseSignUpActivity.this, LinkMainActivity.class));
                finish();
                return;
            }
            // Badge counts and startup info are stored before routing, so the next screen can read
            // them.
            AppUtils.setServiceBadge(this, loginResult.badges.services);
            AppUtils.setAppointmentBadge(this, loginResult.badges.appointments);
            AppUtils.setDocumentBadge(this, loginResult.badges.documents);
            AppUtils.setProfileBadge(this, loginResult.badges.profile);
            DAHelper.setStartupInfo(loginResult);
            // The startup screen wins first: logout signs the user out. A non-empty consultId
            // opens SearchProviderActivity, with JOIN_CALL when startupScreen equals joinCall
            // ignoring case. Otherwise a role list containing marketplace opens home with
            // marketplace shown.
            if ("logout".equals(loginResult.startupScreen)) {
                logout();
            } else if (loginResult.consultId != null && !TextUtils.isEmpty(loginResult.consultId)) {

                final Intent intent = new Intent(this, SearchProviderActivity.class);
                if (AppUtils.StartupStatus.joinCall.name().equalsIgnoreCase(loginResult.startupScreen)) {
                    intent.putExtra("JOIN_CALL", true);
                }
                intent.putExtra("consult_id", loginResult.consultId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (loginResult.roles != null && loginResult.roles.size() > 0) {

                if (loginResult.roles.contains("marketplace")) {
                    goToHomeScreen1(true);
                } else {
                    goToHomeScreen1(false);
                }
            } else {
                goToHomeScreen1(false);
            }
        } else {
            // Reached when Gson returns null, for example for a JSON null reply.
            String msg = getString(R.string.unable_to_login);
            showToast1(msg);
        }
    }

    /**
     * Clears every layer of the session: Mixpanel identity, Firebase user, local user data, the
     * DAWApp user and saved credentials. It then returns to WelcomeActivity and closes this
     * screen.
     */
    private void logout() {
        DAHelper.logoutMixpanel();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signOut();
        AppUtils.deleteUserData(this);
        DAWApp.getInstance().resetUser();
        ApplicationPreferences.getInstance(this).clearSavedCredentials();

        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows msg with DialogUtils.showErrorMessage, the same call popToast makes.
     */
    private void showToast1(String msg) {
        DialogUtils.showErrorMessage(this, msg);
    }

    /**
     * The marketplace flag is stored on DAWApp before HomeScreenActivity starts, so the home
     * screen can read it.
     */
    private void goToHomeScreen1(boolean routeToMarketPlace) {
        Intent intent = new Intent(BaseSignUpActivity.this, HomeScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        DAWApp.getInstance().setShowMarketplace(routeToMarketPlace);
        startActivity(intent);
        try {
            // finishAffinity closes this activity and every activity below it with the same
            // affinity, so Back cannot return to the login flow. If it throws, only this activity
            // is finished.
            this.finishAffinity();
        } catch (Exception e) {
            finish();

        }
    }

    /**
     * Fetches startup info with the cached Firebase token and an empty body, and passes the reply
     * to extractResponseFromJson. An empty cached token, or any failure, shows unable_to_login. On
     * a 401 the app token is refreshed first.
     */
    private void callAPI() {
        HashMap<String, String> body = new HashMap<>();

        final String token = AppUtils.getFirebaseAppToken(this);
        if (!TextUtils.isEmpty(token)) {
            final Trace myTrace = FirebasePerformance.getInstance().newTrace("getStartupInfo");
            myTrace.start();
            NetworkClient.API.getStartUpInfo(token, body, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    myTrace.stop();
                    extractResponseFromJson(jsonObject, null);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    myTrace.stop();
                    if (retrofitError != null && retrofitError.getResponse() != null) {
                        if (retrofitError.getResponse().getStatus() == 401) {
                            // Refresh the token
                            DAWApp.getInstance().refreshToken();
                        }
                    }
                    final String msg = getString(R.string.unable_to_login);
                    showToast1(msg);
                }
            });
        } else {
            final String msg = getString(R.string.unable_to_login);
            showToast1(msg);
        }
    }

    /**
     * Opens LoginActivity and closes this screen, so Back does not return here.
     */
    protected void login() {
        startActivity(new Intent(BaseSignUpActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * Opens SignupActivity through the application context and closes this screen.
     */
    protected void signUp() {
        startActivity(new Intent(getApplicationContext(), SignupActivity.class));
        finish();
    }

    /**
     * Exchanges the Facebook access token for a Firebase credential and signs in. The listener is
     * bound to the given activity rather than always to this one. Failures go through the same
     * message mapping as the email paths. Success marks the session as not email/password and
     * continues in getFirebaseToken.
     */
    protected void registerFacebookTokenWithFirebase(final AccessToken token, final String firstName, final String lastName, final Activity activity) {

        showDialog();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Signup");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Facebook");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        mFirebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        closeDialog();

                        // The exception is checked before success. For example, a th locale with a
                        // message equal to error2 shows error2th. A message that matches no
                        // constant, or any locale containing none of en, th and vi, shows the raw
                        // English text.
                        if (task.getException() != null) {
                            final String errorMessage = task.getException().getMessage();

                            if (errorMessage != null && errorMessage.equalsIgnoreCase(AppUtils.getLocaleStringResource(new Locale("en"), R.string.email_already_exist_error, BaseSignUpActivity.this))) {

                                Intent loginIntent = new Intent(BaseSignUpActivity.this, LoginEmailActivity.class);
                                loginIntent.putExtra("login fail error", getString(R.string.email_already_exist_error));
                                showErrorDialog(getString(R.string.email_collision));
                            } else if (errorMessage != null) {

                                // Locales are tested in the order en, th, vi using substring
                                // matches on LocaleManager's value.
                                if (LocaleManager.getLocale(BaseSignUpActivity.this).contains("en")) {
                                    popToast(errorMessage);
                                } else if (LocaleManager.getLocale(BaseSignUpActivity.this).contains("th")) {
                                    switch (errorMessage) {
                                        case error1:

                                            popToast(error1th);
                                            break;
                                        case error2:
                                        case error7:

                                            popToast(error2th);
                                            break;
                                        case error3:

                                            popToast(error3th);
                                            break;
                                        case error4:

                                            popToast(error4th);
                                            break;
                                        case error5:

                                            popToast(error5th);
                                            break;
                                        case error6:

                                            popToast(error6th);
                                            break;
                                        default:
                                            popToast(errorMessage);
                                            break;
                                    }
                                } else if (LocaleManager.getLocale(BaseSignUpActivity.this).contains("vi")) {
                                    switch (errorMessage) {
                                        case error1:
                                            popToast(errorv1);
                                            break;
                                        case error2:
                                        case error7:
                                            popToast(errorv2);
                                            break;
                                        case error3:
                                            popToast(errorv3);
                                            break;
                                        case error4:
                                            popToast(errorv4);
                                            break;
                                        case error5:
                                            popToast(errorv5);
                                            break;
                                        case error6:
                                            popToast(errorv6);
                                            break;
                                        default:
                                            popToast(errorMessage);
                                            break;
                                    }
                                } else {
                                    popToast(errorMessage);
                                }
                            }
                        } else if (task.isSuccessful()) {
                            // A task that is neither failed with an exception nor successful falls
                            // to the generic registration message below.
                            AppUtils.setLoginMode(getApplicationContext(), false);

                            getFirebaseToken(task.getResult(), firstName, lastName);
                        } else {
                            popToast(getString(R.string.user_reg_failed));

                        }
                    }
                });
    }

    /**
     * Shows an error dialog whose title, message and button are HTML. The message is inserted as
     * HTML without escaping, so markup in it, such as links, is rendered. The message view is
     * looked up only after show() because the dialog's views are not created before then.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        dlgAlert.setTitle(HtmlCompat.fromHtml("<h3><b>" + getString(R.string.error) + "</b></h3>", HtmlCompat.FROM_HTML_MODE_LEGACY));
        dlgAlert.setMessage(HtmlCompat.fromHtml("<font color='#757575'>" + message + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
        dlgAlert.setPositiveButton(HtmlCompat.fromHtml("<b>" + getString(R.string.Ok) + "</b>", HtmlCompat.FROM_HTML_MODE_LEGACY), null);
        AlertDialog alertDialog = dlgAlert.create();
        alertDialog.show();

        TextView textViewMessage = alertDialog.findViewById(android.R.id.message);
        // LinkMovementMethod makes any links in the message respond to taps.
        textViewMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Creates a Firebase email/password account and marks the flow as a sign-up. On success the
     * credentials are saved and getFirebaseToken continues. Errors are mapped like the Facebook
     * path. The calling screen's button is re-enabled when it is a SignupEmailActivity.
     */
    protected void registerEmailAuthWithFirebase(final String email, final String password, final String firstname, final String lastname, final Activity activity) {
        isLogin = false;
        showDialog();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Signup");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Email");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // The button is re-enabled before the result is checked, so it comes back
                        // on both success and failure.
                        if (activity instanceof SignupEmailActivity) {
                            ((SignupEmailActivity) activity).enableButton();
                        }


                        if (task.getException() != null) {
                            closeDialog();

                            final String errorMessage = task.getException().getMessage();

                            if (errorMessage != null && errorMessage.equalsIgnoreCase(AppUtils.getLocaleStringResource(new Locale("en"), R.string.email_already_exist_error, BaseSignUpActivity.this))) {

                                Intent loginIntent = new Intent(BaseSignUpActivity.this, LoginEmailActivity.class);
                                loginIntent.putExtra("login fail error", getString(R.string.email_already_exist_error));
                                showErrorDialog(getString(R.string.email_collision));

                            } else if (errorMessage != null) {

                                if (LocaleManager.getLocale(BaseSignUpActivity.this).contains("en")) {
                                    popToast(errorMessage);
                                } else if (LocaleManager.getLocale(BaseSignUpActivity.this).contains("th")) {
                                    switch (errorMessage) {
                                        case error1:

                                            popToast(error1th);
                                            break;
                                        case error2:
                                        case error7:

                                            popToast(error2th);
                                            break;
                                        case error3:

                                            popToast(error3th);
                                            break;
                                        case error4:

                                            popToast(error4th);
                                            break;
                                        case error5:

                                            popToast(error5th);
                                            break;
                                        case error6:

                                            popToast(error6th);
                                            break;
                                        default:
                                            popToast(errorMessage);
                                            break;
                                    }
                                } else if (LocaleManager.getLocale(BaseSignUpActivity.this).contains("vi")) {
                                    switch (errorMessage) {
                                        case error1:
                                            popToast(errorv1);
                                            break;
                                        case error2:
                                        case error7:
                                            popToast(errorv2);
                                            break;
                                        case error3:
                                            popToast(errorv3);
                                            break;
                                        case error4:
                                            popToast(errorv4);
                                            break;
                                        case error5:
                                            popToast(errorv5);
                                            break;
                                        case error6:
                                            popToast(errorv6);
                                            break;
                                        default:
                                            popToast(errorMessage);
                                            break;
                                    }
                                } else {
                                    popToast(errorMessage);
                                }
                            }
                        } else if (task.isSuccessful()) {

                            // The credentials are saved as soon as Firebase accepts them, before
                            // the backend call, which can still fail.
                            closeDialog();

                            storeUserNamePassWord(email, password);

                            getFirebaseToken(task.getResult(), firstname, lastname);


                        } else {
                            closeDialog();

                            // This branch runs only when the task has no exception, so this check
                            // is false and sign_up_failed is shown before the screen finishes.
                            if (task.getException() != null && task.getException().getMessage() != null) {
                                if (LocaleManager.getLocale(BaseSignUpActivity.this).contains("en")) {
                                    popToast(task.getException().getMessage());
                                } else {
                                    switch (task.getException().getMessage()) {
                                        case error1:
                                            popToast(errorv1);
                                            break;
                                        case error2:
                                        case error7:
                                            popToast(errorv2);break;
                                        case error3:
                                            popToast(errorv3);
                                            break;
                                        case error4:
                                            popToast(errorv4);
                                            break;
                                        case error5:
                                            popToast(errorv5);
                                            break;
                                        case error6:
                                            popToast(errorv6);
                                            break;
                                        default:
                                            popToast(task.getException().getMessage());
                                            break;
                                    }
                                }
                            } else {
                                popToast(getString(R.string.sign_up_failed));

                            }
                            finish();
                        }

                    }
                });

    }

    /**
     * Signs in to an existing Firebase email account and records the method as email for the
     * Mixpanel login event. The name arguments are passed to getFirebaseToken unchanged. The
     * button is re-enabled when the caller is a LoginEmailActivity.
     */
    protected void loginEmailAuthWithFirebase(final String email, final String password, final String firstname, final String lastname, final Activity activity) {
        isLogin = true;
        loginMethod = "email";
        showDialog();

        FirebaseAuth mAuth = FirebaseAuth.getInstance();

        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (activity instanceof LoginEmailActivity) {
                            ((LoginEmailActivity) activity).enableButton();
                        }
                        // Same mapping as above: an email collision shows a dialog, and other
                        // messages are translated for th and vi locales. Unlike the other failure,
                        // the screen stays open.
                        if (task.getException() != null) {
                            closeDialog();

                            final String errorMessage = task.getException().getMessage();

                            if (errorMessage != null && errorMessage.equalsIgnoreCase(AppUtils.getLocaleStringResource(new Locale("en"), R.string.email_already_exist_error, BaseSignUpActivity.this))) {

                                Intent loginIntent = new Intent(BaseSignUpActivity.this, LoginEmailActivity.class);
                                loginIntent.putExtra("login fail error", getString(R.string.email_already_exist_error));
                                showErrorDialog(getString(R.string.email_collision));

                            } else if (errorMessage != null) {

                                if (LocaleManager.getLocale(BaseSignUpActivity.this).contains("en")) {
                                    popToast(errorMessage);
                                } else if (LocaleManager.getLocale(BaseSignUpActivity.this).contains("th")) {
                                    switch (errorMessage) {
                                        case error1:

                                            popToast(error1th);
                                            break;
                                        case error2:
                                        case error7:

                                            popToast(error2th);
                                            break;
                                        case error3:

                                            popToast(error3th);
                                            break;
                                        case error4:

                                            popToast(error4th);
                                            break;
                                        case error5:

                                            popToast(error5th);
                                            break;
                                        case error6:

                                            popToast(error6th);
                                            break;
                                        default:
                                            popToast(errorMessage);
                                            break;
                                    }
                                } else if (LocaleManager.getLocale(BaseSignUpActivity.this).contains("vi")) {
                                    switch (errorMessage) {
                                        case error1:
                                            popToast(errorv1);
                                            break;
                                        case error2:
                                        case error7:
                                            popToast(errorv2);
                                            break;
                                        case error3:
                                            popToast(errorv3);
                                            break;
                                        case error4:
                                            popToast(errorv4);
                                            break;
                                        case error5:
                                            popToast(errorv5);
                                            break;
                                        case error6:
                                            popToast(errorv6);
                                            break;
                                        default:
                                            popToast(errorMessage);
                                            break;
                                    }
                                } else {
                                    popToast(errorMessage);
                                }
                            }
                        } else if (task.isSuccessful()) {
                            closeDialog();

                            // The credentials are saved before the backend call, like the sign-up
                            // path.
                            storeUserNamePassWord(email, password);

                            getFirebaseToken(task.getResult(), firstname, lastname);
                        } else {
                            // A task that neither failed with an exception nor succeeded shows
                            // login_failed and closes this screen.
                            closeDialog();

                            popToast(getString(R.string.login_failed));
                            finish();
                        }

                    }
                });

    }

    /**
     * Sets the login mode to email/password and stores the email and password through
     * ApplicationPreferences with saving enabled. callCreateUpdate's failure path resets only the
     * login mode, so these stored values remain after a failed backend call.
     */
    private void storeUserNamePassWord(String email, String password) {

        AppUtils.setLoginMode(getApplicationContext(), true);

        ApplicationPreferences preferences = ApplicationPreferences.getInstance(this);
        preferences.setCredentialsSaveEnabled(true);
        preferences.setLastUsername(email);
        preferences.savePassword(password);
    }

    /**
     * Only resets the login-mode flag. The username and password stored by storeUserNamePassWord
     * are left in ApplicationPreferences.
     */
    private void clearUserNamePassword() {
        AppUtils.setLoginMode(getApplicationContext(), false);
    }

    /**
     * getSupportActionBar may be null when the theme has no action bar, so it is hidden only when
     * present.
     */
    public void hideActionBar() {
        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            bar.hide();

        }
    }

    /**
     * The title is ignored: this screen keeps both the action bar and the status bar hidden
     * whenever a subclass sets a title.
     */
    @Override
    public void setActionbarTitle(String title) {
        hideActionBar();
        ScreenUtils.hideStatusBar(this);
    }

    /**
     * Required by enableAutoManage. Connection failures are ignored here, and the sign-in result
     * in onActivityResult then reports the failure.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Location is monitored only while the screen is visible. getFirebaseToken sends whatever fix
     * DAWApp holds when it builds the profile map.
     */
    @Override
    public void onStart() {
        super.onStart();
        LocationManager.getInstance().startMonitoring();


    }

    @Override
    public void onStop() {
        super.onStop();
        LocationManager.getInstance().stopMonitoring();


    }

    /**
     * The Facebook callback is unregistered before super so it cannot fire on a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        LoginManager.getInstance().unregisterCallback(callbackManager);
        super.onDestroy();
    }

    /**
     * Facebook results are offered first. callbackManager returns true when it consumed the
     * result, and then nothing else runs. Other results go to super, which passes them to
     * fragments, and then the Google sign-in result is read for RC_SIGN_IN.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (callbackManager.onActivityResult(requestCode, resultCode, data)) {

            return;
        }

        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == RC_SIGN_IN) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // The display name is split as in oAuthSignup: at most two parts. When the name
            // contains only spaces, the account's given and family names are used instead. A null
            // account leaves both names empty.
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                String[] nameArray;

                String displayName = "";
                String firstName = "";
                String lastName = "";

                if (acct != null) {
                    displayName = acct.getDisplayName();

                    if (displayName != null) {
                        nameArray = displayName.split(" ");
                        if (nameArray != null && nameArray.length > 0) {
                            firstName = nameArray[0];
                        }
                        if (nameArray != null && nameArray.length > 1) {
                            lastName = nameArray[1];
                        }
                        if (nameArray == null || nameArray.length == 0) {
                            firstName = acct.getGivenName();
                            lastName = acct.getFamilyName();
                        }
                    }
                }

                // A Google session is marked as not email/password before the Firebase exchange
                // starts.
                AppUtils.setLoginMode(getApplicationContext(), false);

                registerGoogleTokenWithFirebase(acct, firstName, lastName);


            } else {
                // A cancelled or failed Google sign-in shows unable_to_login and also logs the
                // failure.
                showToast1(getString(R.string.unable_to_login));

                Log.e(TAG, "Google Sign In failed.");
            }
        }
    }

    /**
     * Shows the message through DialogUtils.showErrorMessage, which is used for every error and
     * notice in this class.
     */
    public void popToast(String message) {

        DialogUtils.showErrorMessage(this, message);

    }

    /**
     * Returns true when FirebaseAuth has no current user, and false when a user is signed in.
     */
    protected boolean isUserLoggedIn() {
        FirebaseUser firebaseUser = mFirebaseAuth.getCurrentUser();
        if (firebaseUser == null) {
            return true;
        }

        return false;
    }

    private void closeDialog() {
        DialogUtils.stopCircularProgress(progressDialog);
    }


    protected void showDialog() {

        DialogUtils.startCircularProgress(progressDialog);
    }

    /**
     * Empty here; protected so subclasses can override it.
     */
    protected void initViews() {

    }


    /**
     * Asks the Facebook Graph API for the user's id, first and last name, and email. The request
     * runs asynchronously, and callApiForFB gets the result on completion. On a failed request the
     * JSON object can be null, and callApiForFB then shows unable_to_login.
     */
    private void requestData(final AccessToken accessToken) {

        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                callApiForFB(object, accessToken);

            }
        });

        Bundle parameters = new Bundle();
        // These requested fields are the ones callApiForFB reads through the fb_* string
        // resources.
        parameters.putString("fields", "id,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();

    }


    /**
     * A missing email, for example when email permission was declined, leads to email sign-up.
     * Any other failure shows an error, and the user stays on this screen.
     */
    private void callApiForFB(JSONObject object, final AccessToken accessToken) {

        // getString throws JSONException when the first or last name field is absent, and that is
        // reported as unable_to_login. The email uses optString, so a missing email gives an empty
        // string instead.
        try {
            String username = object.getString(getString(R.string.fb_first_name)) + " " + object.getString(getString(R.string.fb_last_name));
            String newUserName = object.getString(getString(R.string.fb_first_name));
            String newLastName = object.getString(getString(R.string.fb_last_name));
            String emailIdFromFB = object.optString(getString(R.string.fb_email));

            String lastName = "";


            // An empty email means no account can be matched, so the user is sent to email sign-up
            // and this screen closes.
            if (emailIdFromFB == null || TextUtils.isEmpty(emailIdFromFB)) {
                startActivity(new Intent(this, SignupEmailActivity.class));
                finish();
            } else {
                if (newLastName != null && !newLastName.isEmpty()) {
                    lastName = newLastName;
                } else {
                    // username is first + " " + last, so with an empty last name the split drops
                    // the trailing empty part. For example, Ana plus empty gives [Ana], and
                    // lastName stays empty. Ana Maria plus empty gives [Ana, Maria], and lastName
                    // becomes Maria.
                    String[] nameArray = username.split(" ");
                    if (nameArray != null && nameArray.length > 1) {
                        lastName = nameArray[1];
                        lastName = lastName.trim();
                    }
                }

                // Passes this activity as the listener owner, so the sign-in result is delivered
                // only while this screen is active.
                registerFacebookTokenWithFirebase(accessToken, newUserName, lastName, this);

            }

        } catch (JSONException jsonException) {
            // Any parsing failure, including a null Graph response object caught as a general
            // exception, logs the error and leaves the user on this screen.
            Log.e("facebook data parsing", jsonException.getMessage());
            popToast(getString(R.string.unable_to_login));
        } catch (Exception e) {
            Log.e("ERR", "" + e.getMessage());
            popToast(getString(R.string.unable_to_login));
        }
    }


    /**
     * Tracks a Mixpanel event with screenName LoginScreen. The date and method are added only when
     * loginMethod is non-null. If building the JSON fails, the event is still tracked with
     * whatever properties were added before the failure.
     */
    private void trackMixpanel(String eventName, String loginMethod) {


        MixpanelAPI mixpanelAPI = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanelAPI != null) {
            JSONObject json = new JSONObject();
            try {
                if (loginMethod != null) {
                    // SimpleDateFormat without an explicit Locale uses the device default, so
                    // weekday and month names follow the device language. The pattern gives
                    // 12-hour time with AM/PM, then weekday, month, day and year.
                    json.put("date", new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy").format(new Date()));
                    json.put("method", loginMethod);
                }

                json.put("screenName", "LoginScreen");

            } catch (Exception e) {

            }
            mixpanelAPI.track(eventName, json);
        }
    }


}
