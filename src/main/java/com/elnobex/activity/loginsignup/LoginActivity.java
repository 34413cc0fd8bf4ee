/*
 * Entry screen that offers the ways to log in. onCreate hides the action bar and marks the first
 * run after login. It stores any referrer extra in the inherited field, binds the views, and wires
 * the buttons. Each social button starts the matching inherited sign-up flow, then logs a login
 * event with its method name to Firebase Analytics and the Facebook event logger. The Maxicare
 * button gets its own listener class, and only in one country.
 */
package com.elnobex.activity.loginsignup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.DAHelper;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LoginActivity extends BaseSignUpActivity {
    public static final String LOGGED_IN = "logged_in";
    @SuppressWarnings("unused")
    private static final String TAG = LoginActivity.class.getName();

    @BindView(R.id.btn_login_email)
    Button btnLogin;
    @BindView(R.id.btn_login_fb)
    Button btnFBLogin;
    @BindView(R.id.btn_login_google)
    Button btnGoogle;
    @BindView(R.id.btn_login_apple)
    Button btnApple;
    @BindView(R.id.btn_login_maxicare)
    Button btnMaxicare;

    /**
     * Package-private so MaxicareLoginListener can log through the same loggers.
     */
    FirebaseAnalytics mFirebaseAnalytics;
    AppEventsLogger mFbLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        AppUtils.setFirstTimeAfterLogin(this, true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Set only when extras exist; if the "referrer" key is absent, getString returns null.
            referrer = extras.getString("referrer");
        }
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initViews();
        // Created after initViews, which is fine because the handlers that read these fields only
        // run on clicks after onCreate returns.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFbLogger = AppEventsLogger.newLogger(this);
        DAHelper.trackMixpanel("screenView", "LoginOptions");
    }

    @Override
    protected void initViews() {
        // equalsIgnoreCase on the constant is null-safe, so a null country hides the button. GONE
        // also removes the space it would take.
        if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
            btnMaxicare.setOnClickListener(new MaxicareLoginListener(this));
        } else {
            btnMaxicare.setVisibility(View.GONE);
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, LoginEmailActivity.class));
            }
        });
        btnFBLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                facebookSignUp(true);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.METHOD, "facebook");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                mFbLogger.logEvent("login", bundle);
            }
        });

        btnApple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oAuthSignup("apple.com", true);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.METHOD, "apple");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                mFbLogger.logEvent("login", bundle);
            }
        });
        btnGoogle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                googleSignup(true);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.METHOD, "google");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                mFbLogger.logEvent("login", bundle);
            }
        });
    }

    /**
     * Has the View-argument signature used by XML onClick attributes and forwards to the inherited
     * signUp.
     */
    public void signup(View view){
        signUp();
    }
}
