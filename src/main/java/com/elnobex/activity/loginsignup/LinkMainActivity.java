/*
 * Runs the launch screen's startup chain and sends the user to the right first screen. onCreate
 * records the install referrer once on a background thread and wires the retry button. Each
 * onResume with a network starts firebaseDynamicLinkHandler, which stores deep link values in the
 * DAWApp singleton and hands off to checkRemoteConfig. Once remote config is fetched and
 * activated, doSomething picks the maintenance dialog, the update prompt or allGood; allGood signs
 * the user in through an existing Firebase user, an intent token or saved credentials. The
 * startup-info response then routes to logout, provider search or home, while users without
 * sign-in reach onboarding or the welcome screen.
 */
package com.elnobex.activity.loginsignup;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.consult.HomeScreenActivity;
import com.elnobex.activity.consult.SearchProviderActivity;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.LoginResult;
import com.elnobex.dialogs.CustomDialog;
import com.elnobex.fragment.GenericConfirmationDialog;
import com.elnobex.language.LanguageResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.elnobex.utils.LocaleManager;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.passwordEncrypter.ApplicationPreferences;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Extends BaseSignUpActivity, which supplies initViews and loginEmailAuthWithFirebase used below.
 * The flow's state lives in the fields here and in the DAWApp singleton.
 */
public class LinkMainActivity extends BaseSignUpActivity {

    private static final String TAG = LinkMainActivity.class.getCanonicalName();

    /**
     * Remote config key read as a string in doSomething. The text true, in any case, opens the
     * maintenance dialog, and its default is false.
     */
    public static final String SERVER_MAINTENANCE = "server_maintainence";
    public static final String ANDROID_SERVER_MAINTENANCE = "android_server_maintenance";
    // Remote config key holding the latest Android version code
    public static final String KEY_CURRENT_VERSION = "latest_app_version_android";
    /**
     * Store page opened through redirectStore by the Update button of appNeedsUpdate.
     */
    public static final String KEY_UPDATE_URL = "https://play.google.com/store/apps/details?id=com.elnobex&hl=en";
    /**
     * Intent extra key under which setLanguage passes the language response to OnboardingActivity.
     */
    public static final String LANG_BODY = "lang_body";
    /**
     * Serves as the deep link query parameter read in firebaseDynamicLinkHandler and as the intent
     * extra key that forwards that value to the welcome and onboarding screens.
     */
    public static final String REFERRER_CONSTANT = "referrer";
    /**
     * Request code used by requestWriteStoragePermission. onRequestPermissionsResult matches on it
     * and then runs initViews whatever the grant result.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 2003;

    /**
     * Runs the install referrer work off the UI thread on a single background thread.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    /**
     * Key in this activity's own preferences (getPreferences). It is set only after a referrer was
     * read successfully, and while it is false every onCreate queries the referrer service again.
     */
    private final String checkedInstallReferrerKey = "checkedInstallReferrer";
    /**
     * referrer comes from the deep link query and is forwarded to later screens. token is the
     * custom sign-in token from the TOKEN intent extra, which checkUser uses when no Firebase user
     * is signed in.
     */
    private String referrer, token;
    /**
     * Marketplace values copied from the deep link, each also pushed into DAWApp where later
     * screens can read it.
     */
    private String marketplaceItemId, marketplaceItemType, marketplaceCategoryId, marketplaceChildCategory, marketplaceCategoryType;
    private Button btnTryAgain;
    private Dialog progressDialog;
    /**
     * tryAgain is true only between a retry tap and the end of that retry's fetch, and it controls
     * the progress dialog in checkRemoteConfig. rebook comes from the REBOOK intent extra.
     */
    private boolean tryAgain, rebook = false;
    /**
     * Assigned only in allGood, so checkUser and loginWithToken must not run before it.
     */
    private FirebaseAuth mFirebaseAuth;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        DAHelper.trackMixpanel("screenView", "SplashScreen");

        Intent intent = getIntent();
        token = intent.getStringExtra("TOKEN");
        rebook = getIntent().getBooleanExtra("REBOOK", false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFbLogger = AppEventsLogger.newLogger(this);

        // The referrer lookup is queued on backgroundExecutor, so onCreate goes on without waiting
        // for it.
        checkInstallReferrer();

        progressDialog = DialogUtils.getProgressBar(this);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        // A retry proceeds only with a network. It skips the dynamic link step and reruns the
        // chain from checkRemoteConfig, and tryAgain makes that call show a progress dialog.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isNetworkAvaliable(LinkMainActivity.this)) {
                    tryAgain = true;
                    checkRemoteConfig();
                }
            }
        });

        // A launch with a clickActionMapping extra sends a local HOME_PAGE broadcast to receivers
        // registered in this process. The extras themselves are later copied onward by
        // goToHomeScreen.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("clickActionMapping")) {
            Intent intents = new Intent("HOME_PAGE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intents);
        }
    }

    /**
     * Returns at once if a referrer was stored on an earlier launch. Otherwise it builds a client
     * and hands the connection work to the single background thread.
     */
    void checkInstallReferrer() {
        if (getPreferences(MODE_PRIVATE).getBoolean(checkedInstallReferrerKey, false)) {
            return;
        }
        // Create referrerClient
        final InstallReferrerClient referrerClient =
                InstallReferrerClient.newBuilder(this).build();
        backgroundExecutor.execute(() -> getInstallReferrerFromClient(referrerClient));
    }

    /**
     * Connects to the install referrer service and reacts in the state callback. Every handled
     * response code ends the connection, but only the OK path with a successful read sets the
     * checked flag, so an unsupported or unavailable service is tried again on a later launch.
     */
    void getInstallReferrerFromClient(final InstallReferrerClient referrerClient) {

        try {
            referrerClient.startConnection(new InstallReferrerStateListener() {

                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerResponse.OK:
                            // Connection established.
                            ReferrerDetails response = null;
                            try {
                                // A RemoteException here ends the connection and returns before
                                // the flag is set, so the next launch retries.
                                response = referrerClient.getInstallReferrer();
                            } catch (RemoteException e) {
                                Log.e("ERR", "" + e.getMessage());
                                referrerClient.endConnection();
                                return;
                            }
                            response.getInstallReferrer();
                            // commit writes the flag synchronously, before the connection is
                            // closed.
                            getPreferences(MODE_PRIVATE).edit().putBoolean(checkedInstallReferrerKey, true).commit();
                            referrerClient.endConnection();
                            break;
                        case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            referrerClient.endConnection();
                            break;
                        case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection could not be established.
                            referrerClient.endConnection();
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (RuntimeException runtimeException) {
            // Attempts to start a second ServiceConnection while a previous connection is still active.
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen with a network restarts the whole
        // chain from the dynamic link lookup. Without a network only the retry button is shown.
        if (!isNetworkAvaliable(this)) {
            btnTryAgain.setVisibility(View.VISIBLE);
        } else {
            firebaseDynamicLinkHandler();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the executor from taking new referrer tasks; a task already queued still runs.
        backgroundExecutor.shutdown();
        super.onDestroy();
    }

    public void firebaseDynamicLinkHandler() {
        // Both listeners are bound to this activity. Both paths end in checkRemoteConfig, so a
        // missing or failed link never holds up startup.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // Null data means the launch carried no dynamic link. The else branch then
                        // clears the stored referrer, marketplace and service values, so an
                        // earlier link's values don't carry into this launch.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            referrer = deepLink.getQueryParameter(REFERRER_CONSTANT);
                            DAWApp.getInstance().setDeepLinkReferrer(referrer);
                            DAWApp.getInstance().setDeeplinkSubscription(deepLink.getQueryParameter("subscription"));
                            DAWApp.getInstance().setDeeplinkMarketplace(deepLink.getQueryParameter("marketplace"));
                            DAWApp.getInstance().setDeeplinkSpecialistHome(deepLink.getQueryParameter("specialist"));
                            DAWApp.getInstance().setDeeplinkSpecialistType(deepLink.getQueryParameter("specialistType"));
                            DAWApp.getInstance().setDeeplinkSpecialistId(deepLink.getQueryParameter("specialistId"));
                            DAWApp.getInstance().setDeeplinkIsServices(deepLink.getQueryParameter("services"));
                            DAWApp.getInstance().setDeeplinkSelectedService(deepLink.getQueryParameter("service"));


                            // While a video call is on, the marketplace setters are skipped and
                            // DAWApp's marketplace values stay as they were.
                            if (!DAWApp.getInstance().getVideoCallOn()) {
                                marketplaceItemId = deepLink.getQueryParameter("marketplaceItemId");
                                marketplaceItemType = deepLink.getQueryParameter("marketplaceItemType");
                                DAWApp.getInstance().setDeepLinkMPItemID(marketplaceItemId);
                                DAWApp.getInstance().setDeepLinkMPItemType(marketplaceItemType);
                                marketplaceCategoryId = deepLink.getQueryParameter("marketplaceCategoryId");
                                marketplaceCategoryType = deepLink.getQueryParameter("marketplaceCategoryType");
                                marketplaceChildCategory = deepLink.getQueryParameter("marketplaceChildCategory");
                                DAWApp.getInstance().setDeepLinkMPCategoryID(marketplaceCategoryId);
                                DAWApp.getInstance().setDeepLinkMPChildCategory(marketplaceChildCategory);
                                DAWApp.getInstance().setDeepLinkMPCategoryType(marketplaceCategoryType);
                            }
                        } else {
                            DAWApp.getInstance().setDeepLinkReferrer(null);
                            DAWApp.getInstance().setDeepLinkMPItemID(null);
                            DAWApp.getInstance().setDeepLinkMPItemType(null);
                            DAWApp.getInstance().setDeepLinkMPCategoryID(null);
                            DAWApp.getInstance().setDeepLinkMPChildCategory(null);
                            DAWApp.getInstance().setDeepLinkMPCategoryType(null);
                            DAWApp.getInstance().setDeeplinkIsServices(null);
                            DAWApp.getInstance().setDeeplinkSelectedService(null);
                        }

                        checkRemoteConfig();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure the referrer, marketplace, subscription and specialist home
                        // values listed here are cleared before startup continues.
                        DAWApp.getInstance().setDeepLinkReferrer(null);
                        DAWApp.getInstance().setDeepLinkMPItemID(null);
                        DAWApp.getInstance().setDeepLinkMPItemType(null);
                        DAWApp.getInstance().setDeepLinkMPCategoryID(null);
                        DAWApp.getInstance().setDeepLinkMPChildCategory(null);
                        DAWApp.getInstance().setDeeplinkSubscription(null);
                        DAWApp.getInstance().setDeeplinkMarketplace(null);
                        DAWApp.getInstance().setDeeplinkSpecialistHome(null);
                        checkRemoteConfig();
                    }
                });
    }

    public void checkRemoteConfig() {
        // Only a retry shows the spinner; the first automatic run shows just the splash layout.
        if (tryAgain) {
            DialogUtils.startCircularProgress(progressDialog);
        }

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        // With these defaults, the latest version equals the installed one and maintenance is off.
        // Without any fetched value, doSomething falls through to allGood: an installed code of 40
        // gets a default of 40, and 40 > 40 is false.
        firebaseDefaultMap.put(KEY_CURRENT_VERSION, AppUtils.getAppVersionCode(this));
        firebaseDefaultMap.put(SERVER_MAINTENANCE, false);
        firebaseDefaultMap.put("ocr_scan", false);
        firebaseRemoteConfig.setDefaultsAsync(firebaseDefaultMap);

        // A cache expiration of 0 asks for fresh values on every start. activate runs in
        // onComplete whether or not the fetch succeeded, and doSomething runs once it finishes, so
        // a failed fetch still continues startup with the defaults or the values activated earlier.
        firebaseRemoteConfig.fetch(0).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                firebaseRemoteConfig.activate().addOnCompleteListener(LinkMainActivity.this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> activateTask) {
                        doSomething();
                    }
                });
                // The spinner stops as soon as the fetch completes, while activate and doSomething
                // carry on asynchronously.
                if (tryAgain) {
                    DialogUtils.stopCircularProgress(progressDialog);
                    tryAgain = false;
                }

            }
        });
    }

    /**
     * Asks for read and write storage together under one request code, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestWriteStoragePermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                },
                PERMISSIONS_REQUEST_WRITE_STORAGE
        );
    }

    @Override
    protected void initViews() {

        // Here initViews only starts the startup-info request.
        fetchStartUpInfo();
    }


    /**
     * Counts only mobile or Wi-Fi networks in the CONNECTED state. A missing entry for a type, or
     * any other kind of network, gives false; for example, Wi-Fi CONNECTING with no mobile entry
     * returns false.
     */
    public static boolean isNetworkAvaliable(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if ((connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                .getState() == NetworkInfo.State.CONNECTED) ||
                (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        .getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        }
        return false;
    }

    private void loginWithToken() {
        // Signs in with the custom token from the intent. On success the ID token is fetched and
        // cached before startup info is requested, and on failure only a warning is logged.
        mFirebaseAuth.signInWithCustomToken(token).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    Log.d(TAG, "signInWithCustomToken:success");
                    getFirebaseToken(task.getResult());
                } else {
                    Log.w(TAG, "signInWithCustomToken:failure", task.getException());
                }
            }
        });
    }

    private void getFirebaseToken(AuthResult result) {
        // getIdToken(true) forces a fresh token from the server. Only on success is it stored
        // through AppUtils, where callStartUpInfo reads it, and the startup request made.
        result.getUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            Log.d("checkTimeStamp", "" + task.getResult().getExpirationTimestamp());
                            AppUtils.cacheFirebaseAppToken(LinkMainActivity.this, idToken);
                            fetchStartUpInfo();
                        }
                    }
                });
    }

    /**
     * Picks one sign-in source in priority order: an already signed-in Firebase user, then the
     * intent token, then stored email credentials when the login mode flag is set. With none of
     * these, the language API runs with showLogin true and leads to the welcome screen.
     */
    private void checkUser() {
        ApplicationPreferences mPreferences = ApplicationPreferences.getInstance(getApplicationContext());

        if (mFirebaseAuth.getCurrentUser() != null) {
            mFirebaseAuth.getCurrentUser().getIdToken(true)
                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        public void onComplete(@NonNull Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {
                                String idToken = task.getResult().getToken();
                                Log.d("checkTimeStamp", "" + task.getResult().getExpirationTimestamp());
                                AppUtils.cacheFirebaseAppToken(LinkMainActivity.this, idToken);
                                fetchStartUpInfo();
                            } else {
                                // A failed token refresh leaves the user on the splash screen with
                                // the retry button shown.
                                btnTryAgain.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else if (token != null) {
            loginWithToken();
        } else {
            if (AppUtils.getLoginMode(getApplicationContext())) {
                if (mPreferences.getLastUsername() != null && mPreferences.getLastStoredPassword() != null) {
                    // Signs in with the stored username and password through the inherited
                    // loginEmailAuthWithFirebase, passing empty strings for its other two text
                    // arguments.
                    loginEmailAuthWithFirebase(mPreferences.getLastUsername(), mPreferences.getLastStoredPassword(), "", "", LinkMainActivity.this);
                } else {
                    callLanguageAPI(true);
                }
            } else {
                callLanguageAPI(true);
            }
        }
    }


    /**
     * CLEAR_TOP removes any activities above an existing welcome instance. The referrer, possibly
     * null, travels with the intent, and this screen finishes.
     */
    private void showWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("logged_in", false);
        intent.putExtra(REFERRER_CONSTANT, referrer);
        startActivity(intent);
        finish();
    }

    /**
     * Uses NetworkUtils rather than isNetworkAvaliable. When offline it only shows the connection
     * error and stops.
     */
    public void fetchStartUpInfo() {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            callStartUpInfo();
        } else {
            DialogUtils.showErrorMessage(LinkMainActivity.this, getString(R.string.connection_error));
        }
    }

    private void callStartUpInfo() {
        // This local token shadows the field: it holds the cached Firebase ID token, not the
        // custom token from the intent.
        String token;

        HashMap<String, String> params = new HashMap<>();
        token = AppUtils.getFirebaseAppToken(this);
        // With no cached ID token, no request is made and the error message is shown.
        if (!TextUtils.isEmpty(token)) {
            // The trace times the startup-info call and is stopped on success and failure alike.
            final Trace myTrace = FirebasePerformance.getInstance().newTrace("getStartupInfo");
            myTrace.start();
            NetworkClient.API.getStartUpInfo(token, params, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject o, Response response) {

                    myTrace.stop();
                    extractResponseFromJson(o);
                }

                @Override
                public void failure(RetrofitError error) {

                    myTrace.stop();
                    // A 401 asks DAWApp to refresh the token, but the error message is still shown
                    // and no retry is made here.
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                    // show toast in case of error from the api
                    showToast("Unable to login. Please try again later.");
                }
            });
        } else {
            showToast("Unable to login. Please try again later");
        }
    }

    /**
     * showLogin picks the outcome: true opens the welcome screen, and false applies the returned
     * language and opens onboarding. A null body does nothing further.
     */
    private void callLanguageAPI(boolean showLogin) {
        HashMap<String, String> params = new HashMap<>();
        final Trace myTrace = FirebasePerformance.getInstance().newTrace("getLanguageDetails");
        myTrace.start();
        NetworkClient.PublicAPI.getlanguageDetails(params, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject o, Response response) {

                myTrace.stop();
                if (o != null) {
                    LanguageResponse language = new Gson().fromJson(o, LanguageResponse.class);

                    if (language != null) {
                        DAWApp.getInstance().setCountry(language.getLocation());

                        // The flag is taken from the response only when the key is present; a body
                        // without mixpanelEnabled turns it on.
                        if (o.has("mixpanelEnabled")) {
                            DAWApp.getInstance().setMixpanelEnabled(language.isMixpanelEnabled());
                        } else {
                            DAWApp.getInstance().setMixpanelEnabled(true);
                        }
                    }

                    if (showLogin) {
                        showWelcome();
                    } else {
                        setLanguage(language);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

                myTrace.stop();
                if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
                // On failure the locale falls back to English and onboarding opens without the
                // referrer, and this activity is not finished.
                LocaleManager.setNewLocale(LinkMainActivity.this, new Locale("en"));

                Intent intent = new Intent(LinkMainActivity.this, OnboardingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * A null response is replaced by one whose current language is en, so onboarding always
     * receives a body.
     */
    private void setLanguage(LanguageResponse languageResponse) {
        if (languageResponse == null) {
            languageResponse = new LanguageResponse();
            languageResponse.setCurrentLanguage("en");
        }

        String lan = "en";
        // Matches by substring and checks vi before th: vi-VN gives vi, th-TH gives th, and fr or
        // en-US gives en.
        if (languageResponse.getCurrentLanguage().contains("vi")) {
            lan = "vi";
        } else if (languageResponse.getCurrentLanguage().contains("th")) {
            lan = "th";
        }
        LocaleManager.setNewLocale(this, new Locale(lan));


        Intent intent = new Intent(LinkMainActivity.this, OnboardingActivity.class);
        intent.putExtra(REFERRER_CONSTANT, referrer);
        intent.putExtra(LANG_BODY, languageResponse);
        startActivity(intent);
        finish();
    }

    // for showing toast in case of error from api etc
    private void showToast(String message) {
        DialogUtils.showErrorMessage(LinkMainActivity.this, message);
    }

    /**
     * this will fire the intent to home activity
     */
    private void goToHomeScreen(boolean isMarketPlace) {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        // Copies all incoming extras onto the home intent, so extras given to this launch reach
        // the home screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // The marketplace choice is passed through the DAWApp singleton, not the intent.
        DAWApp.getInstance().setShowMarketplace(isMarketPlace);
        startActivity(intent);
        try {
            // finishAffinity closes this activity and the ones below it in the task. If it throws,
            // only this activity is finished.
            finishAffinity();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Both helpers read DA_Preferences, and a missing key counts as not complete, the same as a
     * stored false.
     */
    private boolean isOnBoardingComplete() {
        SharedPreferences sharedPreferences = getSharedPreferences("DA_Preferences", MODE_PRIVATE);
        return sharedPreferences.contains("onboarding_complete") && sharedPreferences.getBoolean("onboarding_complete", false);
    }

    private boolean isStrongEncryptionComplete() {
        SharedPreferences sharedPreferences = getSharedPreferences("DA_Preferences", MODE_PRIVATE);
        return sharedPreferences.contains("strongencryption_complete") && sharedPreferences.getBoolean("strongencryption_complete", false);
    }

    /**
     * Parses the startup-info body into LoginResult and writes pricing. For a parsed result it
     * then updates the flag, locale, badge counts and group analytics before routing on
     * startupScreen.
     */
    public void extractResponseFromJson(JsonObject o) {
        LoginResult loginResult = new Gson().fromJson(o, LoginResult.class);

        FileUtils.writePricing(getApplicationContext(), loginResult);

        if (loginResult != null) {

            if (o.has("mixpanelEnabled")) {
                DAWApp.getInstance().setMixpanelEnabled(loginResult.mixpanelEnabled);
            } else {
                DAWApp.getInstance().setMixpanelEnabled(true);
            }

            String lan = "en";
            // Same substring rule as setLanguage: languageCode vi-VN yields vi, th yields th, and
            // anything else yields en.
            if (loginResult.languageCode.contains("vi")) {
                lan = "vi";
            } else if (loginResult.languageCode.contains("th")) {
                lan = "th";
            }
            LocaleManager.setNewLocale(this, new Locale(lan));

            AppUtils.setServiceBadge(this, loginResult.badges.services);
            AppUtils.setAppointmentBadge(this, loginResult.badges.appointments);
            AppUtils.setDocumentBadge(this, loginResult.badges.documents);
            AppUtils.setProfileBadge(this, loginResult.badges.profile);

            // A user group is logged as a join-group event to both Firebase Analytics and the
            // Facebook logger, with the group id as GROUP_ID.
            if (loginResult.userGroup != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.GROUP_ID, loginResult.userGroup.groupId);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.JOIN_GROUP, bundle);
                mFbLogger.logEvent("join_group", bundle);

            }
            DAHelper.setStartupInfo(loginResult);

            // startupScreen is matched case-insensitively against StartupStatus names. logout
            // signs out, joinCall and searching open the provider search, home opens the home
            // screen, and any other value, null included, opens home without marketplace.
            if (AppUtils.StartupStatus.logout.name().equalsIgnoreCase(loginResult.startupScreen)) {
                logout1();
            } else if (AppUtils.StartupStatus.joinCall.name().equalsIgnoreCase(loginResult.startupScreen) || AppUtils.StartupStatus.searching.name().equalsIgnoreCase(loginResult.startupScreen)) {

                // Both statuses open the provider search with the consult id, and only joinCall
                // adds JOIN_CALL true; for example, startupScreen SEARCHING sends consult_id
                // alone.
                Intent intent = new Intent(this, SearchProviderActivity.class);
                if (AppUtils.StartupStatus.joinCall.name().equalsIgnoreCase(loginResult.startupScreen)) {
                    intent.putExtra("JOIN_CALL", true);
                }
                intent.putExtra("consult_id", loginResult.consultId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (AppUtils.StartupStatus.home.name().equalsIgnoreCase(loginResult.startupScreen)) {

                // Marketplace is shown only when the roles list contains marketplace: roles
                // [patient, marketplace] gives true, while empty or null roles give false.
                if (loginResult.roles != null && loginResult.roles.size() > 0) {
                    goToHomeScreen(loginResult.roles.contains("marketplace"));
                } else {
                    goToHomeScreen(false);
                }
            } else {
                goToHomeScreen(false);
            }
        } else {
            showToast("Unable to login. Please try again later");
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for the storage request, granted or not, continues to initViews.
        if (requestCode == PERMISSIONS_REQUEST_WRITE_STORAGE) {
            initViews();
        }
    }

    /**
     * Reads the activated remote config on the UI thread and takes exactly one step: the
     * maintenance dialog, the update prompt or allGood.
     */
    private void doSomething() {

        runOnUiThread(new Runnable() {

            public void run() {

                FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                // Maintenance is checked before the version. Only the text true, in any case,
                // counts; anything else, empty included, goes on to compare versions.
                if (!TextUtils.isEmpty(mFirebaseRemoteConfig.getString(SERVER_MAINTENANCE)) && Boolean.valueOf(mFirebaseRemoteConfig.getString(SERVER_MAINTENANCE))) {
                    checkServerStatus();
                } else {
                    final int versionCode = AppUtils.getAppVersionCode(LinkMainActivity.this);
                    // Prompts only when the remote version code is strictly higher: remote 42
                    // against installed 40 opens the update dialog, while 40 against 40 continues.
                    if (mFirebaseRemoteConfig.getLong(KEY_CURRENT_VERSION) > versionCode) {
                        appNeedsUpdate();
                    } else {
                        allGood();
                    }
                }
            }
        });

    }

    /**
     * Without completed onboarding, only the language API runs, leading to onboarding. Otherwise
     * sign-in starts through checkUser, after the optional password re-save.
     */
    private void allGood() {
        if (!isOnBoardingComplete()) {
            callLanguageAPI(false);
        } else {
            // Re-save the stored password once so it is kept with the stronger encryption
            if(!isStrongEncryptionComplete() && AppUtils.getLoginMode(getApplicationContext())){
                ApplicationPreferences mPreferences = ApplicationPreferences.getInstance(getApplicationContext());
                // The completion flag is set only when credentials were present and re-saved;
                // otherwise the check repeats on the next launch.
                if (mPreferences.getLastUsername() != null && mPreferences.getLastStoredPassword() != null) {
                    mPreferences.savePassword(mPreferences.getLastStoredPassword());
                   SharedPreferences sharedPreferences = getSharedPreferences("DA_Preferences", MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean("strongencryption_complete", true).apply();
                }
            }

            // mFirebaseAuth must be set here, before checkUser reads it.
            mFirebaseAuth = FirebaseAuth.getInstance();
            checkUser();
        }
    }

    private void appNeedsUpdate(){
        // The dialog offers only Update, which opens the store page, and no step of the startup
        // chain follows from here.
        new AlertDialog.Builder(this)
                .setTitle("New version available")
                .setMessage("A new version of the app is available. Please update your app before proceeding.")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        redirectStore(KEY_UPDATE_URL);

                    }
                }).create().show();
    }

    private void checkServerStatus() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Shows the maintenance dialog, and startup makes no further call after it.
        CustomDialog.newInstance(LinkMainActivity.this).show(fragmentManager, "33D");
    }

    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the page only when some app can handle the view intent; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Clears the session in order: the DAHelper logout, Firebase sign-out, stored user data, the
     * DAWApp user, GenericConfirmationDialog.RemoveTokenTask and the saved credentials. It then
     * opens the welcome screen in place of this activity.
     */
    private void logout1() {
        DAHelper.logoutMixpanel();
        FirebaseAuth.getInstance().signOut();

        AppUtils.deleteUserData(this);
        DAWApp.getInstance().resetUser();
        new GenericConfirmationDialog.RemoveTokenTask().execute();
        ApplicationPreferences.getInstance(this).clearSavedCredentials();

        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
