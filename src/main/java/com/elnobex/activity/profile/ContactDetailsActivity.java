/*
 * Lets the signed-in user change their email, phone number and, when enabled, a referral code,
 * starting from values loaded out of cached user JSON or the Firebase account. On Save, a changed
 * email goes to the server first. On success, refreshToken force-refreshes the Firebase ID token,
 * caches it, and then runs the startup-info reload, requestOTP and a user-details reload. An
 * unchanged email goes straight to requestOTP. requestOTP sends an OTP only when the combined
 * "code-number" phone differs from oldPhone. onActivityResult then promotes newPhone to oldPhone
 * and either returns a result to the caller or saves the referral code. The country-code field
 * opens a filterable list of "+idd-name" strings built from the app's country table.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.activity.loginsignup.LoginActivity;
import com.elnobex.activity.loginsignup.WelcomeActivity;
import com.elnobex.adapters.NationalityAdapter;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.Country;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.data.network.model.LoginResult;
import com.elnobex.data.network.model.ReferralCode;
import com.elnobex.data.network.model.UserGroup;
import com.elnobex.insurance.model.SetInsuranceResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.FileUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.elnobex.utils.passwordEncrypter.ApplicationPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Touches on the root container hide the soft keyboard, and taps on rows of the country list
 * arrive through the adapter's click callback.
 */
public class ContactDetailsActivity extends AppCompatActivity implements View.OnTouchListener, NationalityAdapter.RecyclerViewClickListener {
    private EditText etEmail, etPhone;
    private Button btnSave;
    private RelativeLayout rlyt_contact;
    /**
     * oldEmail and oldPhone are the baseline a save is compared against. populateData sets them,
     * and oldPhone changes afterwards only when the OTP screen returns RESULT_OK.
     */
    private String oldEmail;
    private String oldPhone;
    /**
     * Holds the "code-number" phone built by the last requestOTP call. The OTP success callback,
     * onActivityResult and saveReferralCode read it later, after requestOTP has returned.
     */
    private String newPhone;
    private String newEmail;
    private Dialog progressDialog;
    private TextView error_email, error_phone;
    /**
     * Read from the "FROM_MAXICARE" extra. When true, a verified phone number finishes this screen
     * with RESULT_OK instead of staying open.
     */
    private boolean fromMaxicare;
    private Button btnChangePassword;
    private RecyclerView rvNationality;
    /**
     * Each entry is "+" + idd + "-" + full name, so idd 65 gives "+65-Singapore". The Singapore
     * entry is inserted at index 0 and all others are appended in table order.
     */
    private List<String> countryNames = new ArrayList<>();
    private EditText etCountryCode;
    private LinearLayout llNationality;
    private NationalityAdapter nationalityAdapter;
    /**
     * Stays null until the first filter pass. Once it holds at least one entry, row clicks index
     * into it instead of countryNames.
     */
    ArrayList<String> filterdCountries;
    /**
     * The two request codes let onActivityResult tell which kind of OTP launch returned.
     */
    private int REQUEST_PHONE_NUMBER = 5991;
    private int REQUEST_REFERRAL_PHONE_NUMBER = 5992;
    private TextView tvReferral, tvReferralInfo;
    private EditText etReferral;
    private TextView error_referral;
    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        Bundle bundle = getIntent().getExtras();
        // The flag is read only when extras exist, so a launch without extras leaves fromMaxicare
        // false.
        if (bundle != null){
            fromMaxicare = getIntent().getExtras().getBoolean("FROM_MAXICARE");
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            actionBar.setElevation(0f);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }

        ScreenUtils.hideStatusBar(this);

        // initViews must run first, because populateData writes into the views it looks up and
        // sets the adapter on rvNationality.
        initViews();
        populateData();

        DAHelper.trackMixpanel("screenView", "ContactDetails");
    }

    private void initViews() {
        progressDialog = DialogUtils.getProgressBar(this);
        rlyt_contact = (RelativeLayout) findViewById(R.id.rlyt_contact);
        rlyt_contact.setOnTouchListener(this);
        progressDialog = DialogUtils.getProgressBar(this);

        tvReferral = (TextView) findViewById(R.id.tvReferral);
        etReferral = (EditText) findViewById(R.id.etReferral);
        tvReferralInfo = (TextView) findViewById(R.id.tvReferralInfo);
        error_referral = (TextView) findViewById(R.id.error_referral);

        rvNationality = (RecyclerView) findViewById(R.id.rv_nationality);
        rvNationality.setHasFixedSize(true); // content changes do not change the layout size of the RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvNationality.setLayoutManager(layoutManager);

        etEmail = (EditText) findViewById(R.id.etEmail);
        etCountryCode = (EditText) findViewById(R.id.etCountryCode);
        etPhone = (EditText) findViewById(R.id.etPhone);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnChangePassword = (Button) findViewById(R.id.btnChangePassword);
        error_email = (TextView) findViewById(R.id.error_email);
        error_phone = (TextView) findViewById(R.id.error_phone);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save stays unclickable until some path turns it back on. Every early return in
                // updateEmail and requestOTP restores it, and so do both OTP callbacks and a failed
                // email update. After a successful email update it is restored only once
                // refreshToken reaches requestOTP.
                btnSave.setClickable(false);
                String email = etEmail.getText().toString().trim();
                if (oldEmail != null && !oldEmail.equalsIgnoreCase(email)){
                    updateEmail();
                    // Runs right after the request is started, so the event records the field
                    // values at tap time, not the outcome of the save.
                    trackMixpanel();
                }else {
                    requestOTP();
                    trackMixpanel();
                }
            }
        });

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        if (firebaseUser!=null) {
            String providerId = firebaseUser.getProviderId();

            // A provider id containing "google" or "facebook" hides the change-password button.
            // The group check below can still hide it for other providers.
            if (providerId.contains("google") || providerId.contains("facebook")) {
                btnChangePassword.setVisibility(View.INVISIBLE);
            } else {
                btnChangePassword.setVisibility(View.VISIBLE);
            }
        }


        // Maxicare users, or users whose group type is MAXICARE, get a hidden password button and
        // a locked email field, whatever the provider check above decided. Everyone else gets a
        // button that opens ForgotPasswordActivity.
        if (!DAWApp.getInstance().isMaxicareUser() && !"MAXICARE".equalsIgnoreCase(DAWApp.getInstance().getUserGroup().groupType)) {
            btnChangePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ContactDetailsActivity.this, ForgotPasswordActivity.class));


                }
            });
        } else {
            btnChangePassword.setVisibility(View.INVISIBLE);
            etEmail.setEnabled(false);
            // TYPE_NULL, together with the disabled state, keeps the keyboard from opening on the
            // email field.
            etEmail.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Sends an "editContactDetails" event with a timestamp and the current phone and email text.
     * If building the properties throws, the exception is swallowed and the event still goes out
     * with whatever was added before the failure.
     */
    private void trackMixpanel() {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null){
            JSONObject props = new JSONObject();
            try {
                // The pattern uses a 12-hour clock, marked by hh, followed by an AM/PM marker,
                // then the day-of-week, month and day names and a four-digit year.
                DateFormat formatter = new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy");
                Date date = new Date();
                props.put("date", formatter.format(date));

                props.put("phone", etPhone.getText().toString());
                props.put("email", etEmail.getText().toString());
                props.put("screenName", "ContactDetails");

            } catch (final Exception e) {
            }
            mixpanel.track("editContactDetails", props);
        }
    }

    private void populateData() {
        // Cached user data is a JSON string turned into a DAUser. Any parse or mapping failure is
        // swallowed, leaving the fields empty and the baselines null.
        String data = AppUtils.getUserData(this);
        if (data != null) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject jobj = parser.parse(data).getAsJsonObject();

                DAUser userData = new Gson().fromJson(jobj, DAUser.class);
                if (userData != null) {
                    ReferralCode referralCode = userData.referralCode;
                    // The referral field appears only when the user's referral code exists, its
                    // show flag is set, and the app-wide isShowReferral flag is on.
                    if (referralCode != null && referralCode.show && DAWApp.getInstance().isShowReferral()) {
                        tvReferralInfo.setVisibility(View.VISIBLE);
                        tvReferral.setVisibility(View.VISIBLE);
                        etReferral.setVisibility(View.VISIBLE);

                        etReferral.setText(referralCode.referralCode);
                    }
                    etEmail.setText(userData.email);
                    oldEmail = userData.email;
                    oldPhone = userData.phoneNumber;
                    if (userData.phoneNumber != null) {
                        // The phone is stored as "code-number", so "+65-91234567" puts "+65" in
                        // the code field and "91234567" in the phone field. A value without a dash
                        // fills neither field, though oldPhone still keeps the raw string.
                        String[] split = userData.phoneNumber.split("-");
                        if (split != null && split.length > 1) {
                            etCountryCode.setText(split[0]);
                            etPhone.setText(split[1]);
                        }
                    }
                }
            } catch (Exception e) {

            }
        } else {
            // With no cached user data, only the Firebase account email is used as the baseline,
            // and oldPhone stays null.
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser != null) {
                String email = firebaseUser.getEmail();
                if (email != null) {
                    oldEmail = email;
                    etEmail.setText(email);
                }
            }
        }

        // When the app has no country table, no adapter is attached and the list stays empty.
        Country[] countries = ((DAWApp) getApplication()).getCountries();
        if (countries != null) {
            for (Country country : countries) {
                if (country.countryFullName.equalsIgnoreCase("Singapore")) {
                    countryNames.add(0,"+" + country.idd + "-" + country.countryFullName);
                } else {
                    countryNames.add("+" + country.idd + "-" + country.countryFullName);
                }
            }
            nationalityAdapter = new NationalityAdapter(this, countryNames, this, true);
            rvNationality.setAdapter(nationalityAdapter);
            nationalityAdapter.notifyDataSetChanged();

            // The list stays hidden until the country-code field is clicked.
            rvNationality.setVisibility(View.GONE);
        }
        etCountryCode.clearFocus();
        // Each click calls searchCountry, which registers a text watcher, and then shows the list.
        etCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchCountry();
                rvNationality.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Checks the country code, the phone and the email in that order. The first failure shows its
     * message, re-enables Save and stops. A phone number must be present even though only the
     * email is sent here, because the phone step follows after a successful update.
     */
    private void updateEmail() {
        error_phone.setVisibility(View.INVISIBLE);
        error_email.setVisibility(View.INVISIBLE);

        String countryCodeString = etCountryCode.getText().toString().trim();
        String newPhone = etPhone.getText().toString().trim();
        String newEmail = etEmail.getText().toString().trim();
        if (countryCodeString == null || countryCodeString.length() == 0) {
            error_phone.setText(R.string.enter_your_country_code);
            error_phone.setVisibility(View.VISIBLE);
            btnSave.setClickable(true);
            return;
        }

        if (newPhone == null || newPhone.length() == 0) {
            error_phone.setText(R.string.pls_enter_phone_num);
            error_phone.setVisibility(View.VISIBLE);
            btnSave.setClickable(true);
            return;
        }

        if (newEmail == null || newEmail.length() == 0) {
            error_email.setText(R.string.enter_email_address);
            error_email.setVisibility(View.VISIBLE);
            btnSave.setClickable(true);
            return;
        } else if (!CommonUtils.isEmailValid(newEmail)) {
            error_email.setText(R.string.enter_email_address);
            error_email.setVisibility(View.VISIBLE);
            btnSave.setClickable(true);
            return;
        }


        if(!CommonUtils.isEmpty(etEmail) && CommonUtils.isEmailValid(newEmail)) {

            DialogUtils.startCircularProgress(progressDialog);

            String appToken = AppUtils.getFirebaseAppToken(this);
            // Only email is set on the new DAUser, so the update request carries just the changed
            // address.
            DAUser daUser = new DAUser();
            daUser.email = newEmail;

            NetworkClient.API_UPDATE_USER.updateUserDetails(appToken, daUser, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    // refreshToken is asynchronous. Once the new token is cached it calls
                    // requestOTP with the phone fields, so a phone change made together with the
                    // email change continues after this callback returns.
                    refreshToken();

                    DAHelper.trackMixpanel("updateUserDetails", null);

                    DialogUtils.stopCircularProgress(progressDialog);

                    DialogUtils.showPositiveMessage(ContactDetailsActivity.this, getString(R.string.profile_updated));
                }

                @Override
                public void failure(RetrofitError error) {

                    DialogUtils.stopCircularProgress(progressDialog);
                    btnSave.setClickable(true);

                    DialogUtils.showErrorMessage(ContactDetailsActivity.this, getString(R.string.profile_update_fail));

                    // A 401 triggers the app-wide token refresh. The update itself is not retried
                    // here, so the user taps Save again.
                    if (error!= null && error.getResponse()!= null && error.getResponse().getStatus() == 401) {
                        DAWApp.getInstance().refreshToken();
                    }
                }
            });
        }
    }

    /**
     * Returns silently when the device is offline or no token is cached. Otherwise it times the
     * startup-info call with a performance trace that is stopped on both outcomes.
     */
    private void callStartUpInfoApi() {
        String appToken = AppUtils.getFirebaseAppToken(this);
        if (!NetworkUtils.isNetworkConnected(this) || TextUtils.isEmpty(appToken)) {
            return;
        }

        final Trace myTrace = FirebasePerformance.getInstance().newTrace("getStartupInfo");
        myTrace.start();

        NetworkClient.API.getStartUpInfo(appToken, new HashMap<>(), new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                myTrace.stop();
                updateBadges(jsonObject);
            }

            @Override
            public void failure(RetrofitError error) {
                myTrace.stop();
                if (error!= null && error.getResponse()!= null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Stores the startup message and the user group in the app. A response without a group
     * installs one with every listed discount at 0.0 and specialists shown, so later price lookups
     * always find a group.
     */
    private void updateBadges(JsonObject jsonObject) {
        LoginResult loginResult = new Gson().fromJson(jsonObject, LoginResult.class);
        if (loginResult != null) {
            DAWApp.getInstance().setStartupMessage(loginResult.startupMessage);
            if (loginResult.userGroup != null) {
                DAWApp.getInstance().setUserGroup(loginResult.userGroup);
            } else {
                UserGroup ug = new UserGroup();
                ug.lactationConsultatntDiscount = 0.0;
                ug.aestheticsDiscount = 0.0;
                ug.generalPractinonerDiscount = 0.0;
                ug.pediatricsDiscount = 0.0;
                ug.entDiscount = 0.0;
                ug.covid19Discount = 0.0;
                ug.nutritionDiscount = 0.0;
                ug.showSpecialist = true;
                DAWApp.getInstance().setUserGroup(ug);
            }
            // Pricing is written from the same response. The "UPDATE_PROFILE" local broadcast then
            // reaches only receivers inside this app process.
            FileUtils.writePricing(getApplicationContext(), loginResult);

            // Inform subscribers that user profile has been updated
            Intent intent = new Intent("UPDATE_PROFILE");
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * With a signed-in user, it forces a fresh ID token, since the true argument refreshes even an
     * unexpired token. A failure sends the user to LoginActivity with CLEAR_TOP and "logged_in"
     * set to false. With no signed-in user, it signs in again from stored credentials when the
     * login-mode flag is set, and otherwise opens WelcomeActivity.
     */
    public void refreshToken() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() != null) {
            mAuth.getCurrentUser().getIdToken(true)
                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        public void onComplete(@NonNull Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {
                                String token = task.getResult().getToken();
                                Log.d("checkTimeStamp", "" + task.getResult().getExpirationTimestamp());
                                // The new token must be cached before the three calls below,
                                // because each of them reads the cached token for its request.
                                AppUtils.cacheFirebaseAppToken(getApplicationContext(), token);

                                callStartUpInfoApi();

                                // requestOTP reads the phone fields as they are now and re-enables
                                // Save on every path. getUserDetails replaces the cached user
                                // JSON, which then holds the new email.
                                requestOTP();
                                getUserDetails();


                            } else {

                                Intent intent2 = new Intent(getApplicationContext(), LoginActivity.class);
                                intent2.setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent2.putExtra("logged_in", false);
                                startActivity(intent2);
                            }
                        }
                    });
        } else {
            if (AppUtils.getLoginMode(getApplicationContext())) {
                String userMail = etEmail.getText().toString().trim();
                FirebaseAuth mAuth1 = FirebaseAuth.getInstance();
                ApplicationPreferences preferences = ApplicationPreferences.getInstance(getApplicationContext());
                // The stored username is only checked for presence. Sign-in uses the email
                // currently in the field with the stored password.
                if (preferences.getLastUsername() != null && preferences.getLastStoredPassword() != null) {
                    mAuth1.signInWithEmailAndPassword(userMail, preferences.getLastStoredPassword())
                            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful() && task.getResult() != null) {
                                        // Sign in succeeded, cache a fresh token for the signed-in user
                                        getFirebaseToken(task.getResult());
                                    }
                                }
                            });
                } else {
                    Intent intent2 = new Intent(this, WelcomeActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("logged_in", false);
                    startActivity(intent2);
                }
            } else {
                Intent intent2 = new Intent(this, WelcomeActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("logged_in", false);
                startActivity(intent2);
            }
        }
    }

    /**
     * Forces and caches an ID token for the user from a fresh sign-in. A failed token task is
     * ignored.
     */
    private void getFirebaseToken(AuthResult authResult) {
        authResult.getUser().getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String token = task.getResult().getToken();
                            Log.d("checkTimeStamp", "" + task.getResult().getExpirationTimestamp());
                            AppUtils.cacheFirebaseAppToken(getApplicationContext(), token);
                        }
                    }
                });
    }

    /**
     * Validates the code and the number, joins them as "code-number", and compares the result with
     * oldPhone. Code "+65" and number "91234567" give "+65-91234567", and an OTP is requested only
     * if oldPhone differs.
     */
    public void requestOTP() {
        error_phone.setVisibility(View.INVISIBLE);
        error_email.setVisibility(View.INVISIBLE);

        String countryCodeString = etCountryCode.getText().toString().trim();
        String newPhone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(countryCodeString)) {
            error_phone.setText(R.string.enter_your_country_code);
            error_phone.setVisibility(View.VISIBLE);
            btnSave.setClickable(true);
            return;
        }

        if (TextUtils.isEmpty(newPhone)) {
            error_phone.setText(R.string.pls_enter_phone_num);
            error_phone.setVisibility(View.VISIBLE);
            btnSave.setClickable(true);
            return;
        }

        newPhone = countryCodeString+"-"+newPhone;

        // Kept in the field because the OTP callback, onActivityResult and saveReferralCode all
        // read it after this method has returned.
        this.newPhone = newPhone;

        // A missing baseline becomes "", so any entered number counts as changed and triggers an
        // OTP.
        if (oldPhone == null){
            oldPhone = "";
        }

        if (newPhone != null && newPhone.length()> 0 && !oldPhone.equals(newPhone)) {

            // Call OTP API
            String appToken = AppUtils.getFirebaseAppToken(ContactDetailsActivity.this);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("phoneNumber", newPhone);

            DialogUtils.startCircularProgress(progressDialog);

            final Trace myTrace = FirebasePerformance.getInstance().newTrace("sendOTP");
            myTrace.start();

            NetworkClient.API.requestOTP(appToken, data,
                    new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            myTrace.stop();
                            DialogUtils.stopCircularProgress(progressDialog);
                            btnSave.setClickable(true);
                            Intent i = new Intent(ContactDetailsActivity.this, OTPActivity.class);
                            i.putExtra("PHONE", ContactDetailsActivity.this.newPhone);
                            // Maxicare launches expect REQUEST_PHONE_NUMBER back, and
                            // referral-enabled launches expect REQUEST_REFERRAL_PHONE_NUMBER.
                            // Otherwise OTPActivity opens with no result, so this screen stays and
                            // oldPhone keeps its old value.
                            if (fromMaxicare) {
                                i.putExtra("FROM_MAXICARE", true);
                                startActivityForResult(i, REQUEST_PHONE_NUMBER);
                            } else if (DAWApp.getInstance().isShowReferral()) {
                                startActivityForResult(i, REQUEST_REFERRAL_PHONE_NUMBER);
                            } else {
                                startActivity(i);
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            myTrace.stop();
                            DialogUtils.stopCircularProgress(progressDialog);
                            btnSave.setClickable(true);

                            DialogUtils.showErrorMessage(ContactDetailsActivity.this, getString(R.string.fail_phone_update));

                            if (error!= null && error.getResponse()!= null && error.getResponse().getStatus() == 401) {
                                DAWApp.getInstance().refreshToken();
                            }
                        }
                    });
        } else {
            // this.newPhone was set just above, so in this branch the choice rests on
            // isShowReferral. A referral save keeps the screen open, and otherwise the screen
            // closes because there is nothing to verify.
            if (this.newPhone != null && DAWApp.getInstance().isShowReferral()) {
                btnSave.setClickable(true);
                saveReferralCode();
            } else {
                btnSave.setClickable(true);
                finish();
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the screen. Returning true for every item marks all menu
        // selections as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Reloads the user from the server and stores the raw JSON with saveUserData, the same data
     * populateData reads on the next open. The profile state becomes "YES" when profileUpdated is
     * set, "PARTIAL" when only profileUpdatedForMarketplace is set, and "NO" otherwise.
     */
    private void getUserDetails() {

        String appToken = AppUtils.getFirebaseAppToken(this);

        HashMap<String, String> params = new HashMap<>();

        final Trace myTrace = FirebasePerformance.getInstance().newTrace("getUserDetails");
        myTrace.start();

        NetworkClient.API.getDetails(appToken, params, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {

                myTrace.stop();

                if (jsonObject != null) {
                    String daUser = jsonObject.toString();
                    AppUtils.saveUserData(ContactDetailsActivity.this, daUser);

                    DAUser daUser1 = new Gson().fromJson(jsonObject, DAUser.class);
                    if (daUser1 != null) {
                        if (daUser1.profileUpdated) {
                            DAWApp.getInstance().setProfileUpdated("YES");
                        } else if (daUser1.profileUpdatedForMarketplace) {
                            DAWApp.getInstance().setProfileUpdated("PARTIAL");
                        } else {
                            DAWApp.getInstance().setProfileUpdated("NO");
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

                myTrace.stop();

                if (error!= null && error.getResponse()!= null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Accepts a code of at least 20 characters that has a digit, an uppercase letter and a
     * character that is neither. Lowercase letters fall into that last group, so
     * "ABCDEFGHIJ123456789a" (20 characters) passes, while the same string with "a" replaced by
     * "Z" fails.
     */
    private boolean validateReferralCode(String referralCode) {
        if (referralCode.length() < 20) {
            return false;
        }
        boolean numbers = false;
        boolean special = false;
        boolean capital = false;
        for (int i = 0; i < referralCode.length(); i++) {
            char ch = referralCode.charAt(i);
            if (Character.isDigit(ch)) {
                numbers = true;
            } else if (Character.isUpperCase(ch)) {
                capital = true;
            } else {
                special = true;
            }
        }

        if (!numbers) {
            return false;
        }

        if (!special) {
            return false;
        }

        if (!capital) {
            return false;
        }

        return true;
    }

    /**
     * An empty referral field is skipped silently. A code failing validateReferralCode shows the
     * input error, and a valid code is posted together with newPhone.
     */
    private void saveReferralCode() {
        error_referral.setVisibility(View.GONE);
        String data = etReferral.getText().toString();

        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (!validateReferralCode(data)) {
            error_referral.setVisibility(View.VISIBLE);
            error_referral.setText(R.string.referral_input_error);
            return;
        }

        DialogUtils.startCircularProgress(progressDialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("referralCode", data);
        // newPhone is always set by this point, because both callers are reached only after
        // requestOTP has built it.
        params.put("phoneNumber",newPhone);
        String firebaseAppToken = AppUtils.getFirebaseAppToken(this);
        NetworkClient.API_UPDATE_USER.saveReferralCode(firebaseAppToken, params, new Callback<JsonObject>() {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                DialogUtils.stopCircularProgress(progressDialog);
                if (jsonObject != null) {
                    // The response is read through SetInsuranceResponse for its status and error
                    // message. SUCCESS reloads the user details, FAILED shows the server's message
                    // under the field, and any other status changes nothing on screen.
                    SetInsuranceResponse result = new Gson().fromJson("" + jsonObject, SetInsuranceResponse.class);

                    if (result != null) {
                        if ("SUCCESS".equalsIgnoreCase(result.getStatus())) {
                            // Update user
                            getUserDetails();

                            // Show success message
                            DialogUtils.showPositiveMessage(ContactDetailsActivity.this, getString(R.string.referral_saved));
                        } else if ("FAILED".equalsIgnoreCase(result.getStatus())) {
                            error_referral.setVisibility(View.VISIBLE);
                            error_referral.setText(result.getErrorMessage());
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.stopCircularProgress(progressDialog);
                // The 401 path refreshes the app token without showing a message or retrying.
                if (error!= null && error.getResponse()!= null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Any RESULT_OK first promotes newPhone to oldPhone, so saving the same number again skips the
     * OTP. A Maxicare request then returns RESULT_OK with a "result" extra on the launching intent
     * and finishes. A referral request goes on to saveReferralCode and keeps the screen open, and
     * results that are not OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            oldPhone = newPhone;
            if (requestCode == REQUEST_PHONE_NUMBER) {
                Intent i = getIntent();
                i.putExtra("result", "result");
                setResult(RESULT_OK, i);
                finish();
            } else if (requestCode == REQUEST_REFERRAL_PHONE_NUMBER) {
                saveReferralCode();
            }
        }
    }

    /**
     * Returning false lets the touch continue to normal handling after the keyboard is hidden.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        KeyboardUtils.hideSoftInput(ContactDetailsActivity.this);
        return false;
    }

    /**
     * Uses the filtered list when the last filter found matches, and falls back to the full list
     * when there was no filter or no match. A row "+65-Singapore" splits on "-" and puts "+65"
     * into the code field, then the list and the keyboard are hidden.
     */
    @Override
    public void recyclerViewOnItemClicked(View view, int position) {
        String s;
        if (filterdCountries!= null && !filterdCountries.isEmpty()){
            s = filterdCountries.get(position);
        } else {
            s = countryNames.get(position);
        }
        if (s != null) {
            String[] s1 = s.split("-");
            if (s1 != null && s1.length > 1) {
                String splitString = s1[0];
                etCountryCode.setText(splitString);
            }
        }
        rvNationality.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(ContactDetailsActivity.this);
    }

    /**
     * The watcher shows the list before each edit and re-filters on the trimmed text after each
     * edit.
     */
    private void searchCountry() {
        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                rvNationality.setVisibility(View.VISIBLE);

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString().trim());
            }
        });
    }

    /**
     * Matches case-insensitively anywhere in the "+idd-name" string, so both "65" and "sing" keep
     * "+65-Singapore", and empty text keeps every entry. A fresh list replaces the previous one on
     * each call.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        filterdCountries = new ArrayList<>();

        //looping through existing elements
        for (String s : countryNames) {
            //if the existing elements contains the search input
            if (s.toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdCountries.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        if (nationalityAdapter != null) {
            nationalityAdapter.filterList(filterdCountries);
        }
    }
}
