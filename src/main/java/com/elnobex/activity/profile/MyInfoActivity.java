/*
 * Acts as a hub for profile sections, where each card either opens a detail screen directly or
 * first fetches data over the network. On creation, when connected, it fetches the user's details,
 * caches the raw JSON through AppUtils.saveUserData, and sets a YES, PARTIAL or NO profile-updated
 * flag on the application instance. Without a connection it shows an error instead. The language
 * and insurance cards make their own Retrofit calls and pass the parsed response to the next
 * screen. All three network methods follow one pattern: show the shared progress dialog, start a
 * Firebase Performance trace, and in both callbacks stop the trace and dismiss the dialog, asking
 * the application to refresh its token on HTTP 401.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.insurance.InsuranceActivity;
import com.elnobex.insurance.model.CurrentInsurerBody;
import com.elnobex.language.LanguageResponse;
import com.elnobex.language.LanguageSelectorActivity;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.NetworkUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyInfoActivity extends AppCompatActivity{
    private Dialog progressDialog;
    private CardView aboutMeCV, contactDetailsCV, insuranceCV,addressCV, languageCV, emergencyContactCV;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }
        ScreenUtils.hideStatusBar(MyInfoActivity.this);
        progressDialog = DialogUtils.getProgressBar(this);
        initViews();
        // Only the initial details fetch depends on connectivity here; the cards stay clickable
        // either way.
        if(NetworkUtils.isNetworkConnected(this))
            getUserDetails();
        else
            DialogUtils.showErrorMessage(MyInfoActivity.this,getString(R.string.connection_error));

        // track analytics
        DAHelper.trackMixpanel("screenView", "MyInfo");
    }

    void initViews() {
        aboutMeCV=findViewById(R.id.aboutMe);
        contactDetailsCV = findViewById(R.id.contactDetails);
        insuranceCV = findViewById(R.id.insurance);
        addressCV = findViewById(R.id.address);
        languageCV = findViewById(R.id.language);
        emergencyContactCV = findViewById(R.id.cv_emergency_contact);
        // The emergency contact card is made visible only when the MW role is available; otherwise
        // it keeps the visibility set in the layout. Its click listener is attached in both cases.
        if (DAWApp.getInstance().isRoleMWAvailable()) {
            emergencyContactCV.setVisibility(View.VISIBLE);
        }
        emergencyContactCV.setOnClickListener((view -> startActivity(new Intent(this, EmergencyContactDetailsActivity.class))));

        aboutMeCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyInfoActivity.this,AboutMeActivity.class));
            }
        });

        // The language card calls the network first instead of opening a screen, because the
        // selector receives the language list as an intent extra.
        languageCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callLanguageAPI();
            }
        });

        insuranceCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInsuranceDetails();
            }
        });

        // When the insurance flag is off, the card is set to GONE; its listener is still attached
        // above but cannot be tapped.
        if(!DAWApp.getInstance().isShowInsurance()) {
            insuranceCV.setVisibility(View.GONE);
        }

        contactDetailsCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyInfoActivity.this,ContactDetailsActivity.class));
            }
        });

        addressCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyInfoActivity.this,AddressActivity.class));
            }
        });
    }

    /**
     * Sends "corporateInsuranceTapped" with the current local time, formatted as 12-hour time with
     * AM/PM, weekday, month, day and year, plus the screen name. Nothing is sent when the
     * application has no Mixpanel instance. A failing put is ignored and the event is still
     * tracked.
     */
    private void trackMixpanel() {
        MixpanelAPI mixpanel = DAWApp.getInstance().getMixpanelAPI();
        if (mixpanel != null) {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a, EEE, MMM dd, yyyy");
            JSONObject props = new JSONObject();
            try {
                props.put("date", format.format(new Date()));
                props.put("screenName", "MyInfoScreen");
            } catch (Exception e) {
            }
            mixpanel.track("corporateInsuranceTapped", props);
        }
    }

    private void callLanguageAPI() {
        DialogUtils.startCircularProgress(progressDialog);

        // The map is passed to the request as its field parameters and stays empty.
        HashMap<String, String> fieldKeyVsEntity = new HashMap<>();
        Trace trace = FirebasePerformance.getInstance()
                .newTrace("getStartupInfo");
        trace.start();
        NetworkClient.PublicAPI.getlanguageDetails(AppUtils.getFirebaseAppToken(this), fieldKeyVsEntity, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if(response != null) {
                    LanguageResponse languageResponse = new Gson().fromJson(response, LanguageResponse.class);
                    Intent intent = new Intent(MyInfoActivity.this, LanguageSelectorActivity.class);
                    intent.putExtra("lang_body", languageResponse);
                    startActivity(intent);
                    // This activity finishes after launching the selector, so going back from the
                    // selector skips this screen.
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                // Only a 401 response triggers a token refresh. Any other failure, including one
                // with no HTTP response, just dismisses the dialog without a message, and the
                // request is not retried.
                if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    DAWApp.getInstance().refreshToken();
                }
            }
        });
    }

    /**
     * Fetches the current insurer to decide how InsuranceActivity opens: whether to show consent,
     * and whether to jump straight to the insurance list.
     */
    private void getInsuranceDetails() {
        DialogUtils.startCircularProgress(progressDialog);

        final String token = AppUtils.getFirebaseAppToken(this);
        HashMap<String, String> fieldKeyVsEntity = new HashMap<>();
        Trace trace = FirebasePerformance.getInstance()
                .newTrace("getUserInsuranceDetails");
        trace.start();
        NetworkClient.insuranceAPI.getCurrentInsuranceProvider(token, fieldKeyVsEntity, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject response, Response response2) {
                    trace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    // Analytics are tracked only for a non-null response, before the next screen
                    // starts.
                    if (response != null) {
                        // track mixpanel
                        trackMixpanel();

                        // The JsonObject is turned back into a string by concatenation and
                        // re-parsed into CurrentInsurerBody. The "navigation" extra is added only
                        // when an insurer is present; otherwise it is absent from the intent.
                        CurrentInsurerBody currentInsurerBody = new Gson().fromJson("" + response, CurrentInsurerBody.class);
                        Intent intent = new Intent(MyInfoActivity.this, InsuranceActivity.class);
                        intent.putExtra("showConsent", currentInsurerBody.isShowConsent());
                        if(currentInsurerBody.getInsurerPresent())    intent.putExtra("navigation", "insuranceList");
                        startActivity(intent);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    trace.stop();
                    DialogUtils.stopCircularProgress(progressDialog);
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401)
                        DAWApp.getInstance().refreshToken();
                }
            });

    }

    /**
     * Refreshes the cached user data from the server and derives the profile-updated state from
     * it.
     */
    private void getUserDetails()
    {
        DialogUtils.startCircularProgress(progressDialog);

        String  token = AppUtils.getFirebaseAppToken(MyInfoActivity.this);
        HashMap<String, String> fieldKeyVsEntity = new HashMap<>();
        Trace trace = FirebasePerformance.getInstance()
                .newTrace("getUserDetails");
        trace.start();
        NetworkClient.API.getDetails(token, fieldKeyVsEntity, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject response, Response response2) {
                trace.stop();
                if(response != null)
                {
                    // The raw response is saved before mapping, so the cache holds the server JSON
                    // even if the DAUser mapping leaves fields empty.
                    AppUtils.saveUserData(MyInfoActivity.this,response.toString());
                    DAUser daUser = new Gson().fromJson(response, DAUser.class);
                    if(daUser != null) {
                        // profileUpdated takes priority over profileUpdatedForMarketplace. If both
                        // are true the flag is "YES"; if only the marketplace one is true it is
                        // "PARTIAL"; if neither is true it is "NO".
                        if (daUser.profileUpdated){
                            DAWApp.getInstance().setProfileUpdated("YES");
                        }else if (daUser.profileUpdatedForMarketplace){
                            DAWApp.getInstance().setProfileUpdated("PARTIAL");
                        }else {
                            DAWApp.getInstance().setProfileUpdated("NO");
                        }
                    }
                }
                // The dialog is dismissed here on every success path, including a null response,
                // after caching and setting the flag.
                DialogUtils.stopCircularProgress(progressDialog);
            }

            @Override
            public void failure(RetrofitError error) {
                trace.stop();
                DialogUtils.stopCircularProgress(progressDialog);
                if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 401)
                {
                    DAWApp.getInstance().refreshToken();
                }

            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            finish();
        }
        // True is returned for every item, so all menu selections are reported as handled, even
        // ones that do nothing.
        return true;
    }
}
