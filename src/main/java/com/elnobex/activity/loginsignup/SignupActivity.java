/*
 * Presents signup by email, Facebook, Google or Apple, each allowed only when the terms checkbox
 * is ticked. onCreate marks the first time after login, reads the inherited referrer, binds views,
 * wires listeners in initViews, creates the analytics loggers, tracks the screen view and fetches
 * language details that set the app's country and Mixpanel flag. Email opens SignupEmailActivity;
 * the other buttons call base-class signup methods and log a "signup" event naming the method to
 * Firebase and Facebook. An unticked box shows the error text and close icon instead, and ticking
 * the box or tapping close hides them.
 */
package com.elnobex.activity.loginsignup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.language.LanguageResponse;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.LocaleManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * SignUpActivity
 * This Activity conains the logic to sign up via Google, Facebook, Apple or Email
 */
public class SignupActivity extends BaseSignUpActivity {

    /**
     * Created in onCreate after initViews, which is fine because the listeners that use it run
     * only on later clicks.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;
    private static final String TAG =SignupActivity.class.getCanonicalName()  ;
    @BindView(R.id.btn_signup_email)
    Button btnEmailSignup;
    @BindView(R.id.btn_signup_fb)
    Button btnFBSignup;
    @BindView(R.id.btn_signup_google)
    Button btnGoogleSignup;
    @BindView(R.id.btn_signup_apple)
    Button btnAppleSignup;
    @BindView(R.id.tnc)
    AppCompatCheckBox tnc;
    @BindView(R.id.tnc_text)
    TextView tncText;
    @BindView(R.id.error)
    TextView error;
    @BindView(R.id.close_error)
    ImageView closeError;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.spinner)
    ImageView spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Set before anything else on this screen is built.
        AppUtils.setFirstTimeAfterLogin(this, true);

        Bundle extras =
                getIntent().getExtras();
        if (extras != null) {
            // Stays null when no extra is given; the email button forwards it to
            // SignupEmailActivity.
            referrer =
                    extras.getString("referrer");
        }
        // Binding must come before initViews, which uses every bound field.
        ButterKnife.bind(this);
        hideActionBar();
        initViews();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFbLogger  = AppEventsLogger.newLogger(this);

        DAHelper.trackMixpanel("screenView", "SignUpOptions");

        callLanguageAPI();

    }


    /**
     * This  mehod is implemented to initalize all the views when the activity loads
     */
    @Override
    protected void initViews() {


        // Only locales whose code contains "en" get styled links, because the span offsets are
        // fixed character positions in the English terms string; other locales keep the layout's
        // text.
        if (LocaleManager.getLocale(this).contains("en")) {
            try {
                SpannableString tncString = new SpannableString(getString(R.string.tnc));
                // Offsets 42 to 62 and 65 to 80, end exclusive, mark the terms link and the policy
                // link; every setSpan range here must change together if the English text changes.
                tncString.setSpan(new ForegroundColorSpan(Color.parseColor("#00c0d5")), 42, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tncString.setSpan(new ForegroundColorSpan(Color.parseColor("#00c0d5")), 65, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tncString.setSpan(new StyleSpan(Typeface.BOLD), 42, 62, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tncString.setSpan(new StyleSpan(Typeface.BOLD), 65, 80, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // Both click spans open TermsAndConditions, with the "policy" extra false for
                // terms and true for the policy.
                ClickableSpan termsClick = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SignupActivity.this, TermsAndConditions.class);
                        intent.putExtra("policy",false);
                        startActivity(intent);

                    }
                };
                ClickableSpan policy = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SignupActivity.this,TermsAndConditions.class);
                        intent.putExtra("policy",true);
                        startActivity(intent);

                    }
                };

                tncString.setSpan(termsClick, 42, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tncString.setSpan(policy, 65, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // A LinkMovementMethod is needed for the ClickableSpans to receive taps.
                tncText.setMovementMethod(LinkMovementMethod.getInstance());
                tncText.setClickable(true);
                tncText.setText(tncString, TextView.BufferType.SPANNABLE);
            }catch (Exception e){
                Log.i("EXC",e.getMessage());
            }
        }
        // Closing the error hides both the message and its close icon.
        closeError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                error.setVisibility(View.GONE);
                closeError.setVisibility(View.GONE);
            }
        });
        // Any change to the checkbox, ticking or unticking, hides the error.
        tnc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                error.setVisibility(View.GONE);
                closeError.setVisibility(View.GONE);
            }
        });
        btnEmailSignup.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Without the ticked terms box no signup starts; the error and close icon are
                // shown instead.
                if (tnc.isChecked()) {
                    Intent intent = new Intent(SignupActivity.this, SignupEmailActivity.class);
                    intent.putExtra("referrer",referrer);
                    startActivity(intent);
                } else {
                    error.setVisibility(View.VISIBLE);
                    closeError.setVisibility(View.VISIBLE);
                }
            }

        });

        btnFBSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tnc.isChecked()) {
                    // The event is logged right after the flow is started by the tap, with the
                    // method set to "facebook".
                    facebookSignUp(false);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.METHOD, "facebook");
                    mFirebaseAnalytics.logEvent("signup", bundle);
                    mFbLogger.logEvent("signup",bundle);

                } else {
                    error.setVisibility(View.VISIBLE);
                    closeError.setVisibility(View.VISIBLE);
                }
            }
        });

        btnAppleSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tnc.isChecked()) {
                    // "apple.com" is the provider id passed to the generic OAuth signup.
                    oAuthSignup("apple.com", false);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.METHOD, "apple");
                    mFirebaseAnalytics.logEvent("signup", bundle);
                    mFbLogger.logEvent("signup",bundle);

                } else {
                    error.setVisibility(View.VISIBLE);
                    closeError.setVisibility(View.VISIBLE);
                }
            }
        });
        btnGoogleSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tnc.isChecked()) {
                    // The same gating and event logging as the other providers, with the method
                    // set to "google".
                    googleSignup(false);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.METHOD, "google");
                    mFirebaseAnalytics.logEvent("signup", bundle);
                    mFbLogger.logEvent("signup",bundle);

                } else {
                    error.setVisibility(View.VISIBLE);
                    closeError.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Sends an empty parameter map; on success the JSON is parsed into LanguageResponse and its
     * location becomes the app's country. Failure is ignored, so the country and Mixpanel flag
     * keep their previous values.
     */
    private void callLanguageAPI() {

        HashMap<String, String> map = new HashMap<>();
        NetworkClient.PublicAPI.getlanguageDetails(map, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {

                if (jsonObject != null) {

                    Gson gson = new Gson();
                    LanguageResponse bodyResp = gson.fromJson(jsonObject,LanguageResponse.class);
                    if (bodyResp != null) {

                        DAWApp.getInstance().setCountry(bodyResp.getLocation());

                        // Mixpanel is enabled by default when the response has no
                        // "mixpanelEnabled" key; otherwise the parsed value is used.
                        if (jsonObject.has("mixpanelEnabled")) {
                            DAWApp.getInstance().setMixpanelEnabled(bodyResp.isMixpanelEnabled());
                        }
                        else {
                            DAWApp.getInstance().setMixpanelEnabled(true);
                        }
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Click handler that starts the login flow.
     *
     * @param view View
     */

    public void mLogin(View view) {
        // Delegates to the inherited login method; the view argument is unused.
        login();
    }
}
