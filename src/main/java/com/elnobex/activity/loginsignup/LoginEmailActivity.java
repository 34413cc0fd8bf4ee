/*
 * Email and password login screen. onCreate binds the views, wires the back arrow, the background
 * tap that hides the keyboard, the login button and the forgot-password link. It also shows any
 * error passed in by the launching intent. A login click validates both fields with the button
 * disabled, logs the attempt and hands the trimmed credentials to the inherited
 * loginEmailAuthWithFirebase. enableButton re-enables the button, and onStop signs out any current
 * Firebase user.
 */
package com.elnobex.activity.loginsignup;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

public class LoginEmailActivity extends BaseSignUpActivity {

    public final static String TAG = LoginEmailActivity.class.getName();

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;

    @BindView(R.id.email_error)
    TextView errorEmail;

    @BindView(R.id.password_error)
    TextView errorPassword;

    @BindView(R.id.login_forgot_pwd_tv)
    TextView forgotPasswordTv;

    @BindView(R.id.login_email_field)
    EditText etEmail;

    @BindView(R.id.login_password_field)
    EditText etPassword;

    @BindView(R.id.btn_login)
    Button btnLogin;

    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger mFbLogger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email);
        ButterKnife.bind(this);
        initViews();
        // Shows an error dialog on arrival when the launching intent carries a "login fail error"
        // extra.
        getDataFromIntent();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFbLogger = AppEventsLogger.newLogger(this);
        DAHelper.trackMixpanel("screenView", "EmailLogin");
    }

    private void getDataFromIntent() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("login fail error")) {
                DialogUtils.showErrorMessage(LoginEmailActivity.this, getIntent().getStringExtra("login fail error"));
            }
        }
    }

    @Override
    protected void initViews() {
        tvTitle.setText(R.string.log_in);
        ivCloseIcon.setVisibility(View.INVISIBLE);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.relativeLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the touch means a tap on the background only hides the keyboard.
                KeyboardUtils.hideSoftInput(LoginEmailActivity.this);
                return true;
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(LoginEmailActivity.this);
                emailLogin1();
            }
        });
        forgotPasswordTv.setText(getString(R.string.forgot_password_u));
        forgotPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginEmailActivity.this, ForgotPasswordActivity.class);
                startActivity(i);
            }
        });
    }

    private void trackMixpanel(String trackString) {
        MixpanelAPI api = DAWApp.getInstance().getMixpanelAPI();
        if (api != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("method", "email");
                object.put("screenName", "LoginScreen");
            } catch (Exception ignore) {

            }
            api.track(trackString, object);
        }
    }

    private void emailLogin1() {
        // Disabled first so repeated taps cannot start a second attempt. It is turned back on at
        // the validation failure below, or through enableButton.
        btnLogin.setEnabled(false);
        boolean valid = true;
        errorEmail.setVisibility(View.INVISIBLE);
        errorPassword.setVisibility(View.INVISIBLE);
        // Both checks always run, so both errors can be shown together. For example, a bad email
        // with an empty password makes both messages visible.
        if (!CommonUtils.isEmailValid(etEmail.getText().toString().trim())) {
            valid = false;
            errorEmail.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.isEmpty(etPassword)) {
            valid = false;
            errorPassword.setVisibility(View.VISIBLE);
        }
        // Returns before any analytics or network call, and re-enables the button so the user can
        // retry.
        if (!valid) {
            btnLogin.setEnabled(true);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, "email");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        mFbLogger.logEvent("login", bundle);

        // The password is trimmed too, so leading and trailing spaces are never sent.
        loginEmailAuthWithFirebase(etEmail.getText().toString().trim(),
                etPassword.getText().toString().trim(), "", "", this);

    }

    /**
     * To enable the login button back
     **/
    public void enableButton() {
        btnLogin.setEnabled(true);
    }

    /**
     * A screen covered by another full-screen activity is stopped, so opening
     * ForgotPasswordActivity from here also signs out any current user.
     */
    @Override
    public void onStop() {
        super.onStop();
        /*
         *   Sign out the user from Firebase when the screen is stopped
         * */
        if (mFirebaseAuth.getCurrentUser() != null)
            mFirebaseAuth.signOut();
    }
}
