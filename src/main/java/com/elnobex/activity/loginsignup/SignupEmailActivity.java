/*
 * Collects first name, last name, email and password for an email sign-up and checks them in
 * emailSignup. Only when every check passes does it log a signup analytics event and pass the
 * trimmed values to registerEmailAuthWithFirebase. onCreate must set the layout, bind the views
 * and then call initViews, because initViews uses the bound fields. Next is disabled on each press
 * and re-enabled on validation failure or through enableButton. Users whose country is "PH" get
 * the stricter checkPswrdComplexity rule, and everyone else needs six characters.
 */
package com.elnobex.activity.loginsignup;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.KeyboardUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SignupEmailActivity extends BaseSignUpActivity {

    private final static String TAG = "com.elnobex.activity.loginsignup.SignupEmailActivity";

    /**
     * Result codes of checkPswrdComplexity; emailSignup only compares against PASSWORD_VALID.
     */
    public static final int PASSWORD_LENGTH_ERR = 0;
    public static final int PASSWORD_UPPERCASE_ERR = 1;
    public static final int PASSWORD_LOWERCASE_ERR = 2;
    public static final int PASSWORD_DIGIT_ERR = 3;
    public static final int PASSWORD_SPECIALS_ERR = 4;
    public static final int PASSWORD_VALID= 5;

    @BindView(R.id.btnNext)
    Button btnNext;

    @BindView(R.id.etName)
    EditText etName;

    @BindView(R.id.etLastName)
    EditText etLastName;

    @BindView(R.id.etEmail)
    EditText etEmail;

    @BindView(R.id.etPassword)
    EditText etPassword;

    @BindView(R.id.first_name_error)
    TextView errorFirstName;

    @BindView(R.id.last_name_error)
    TextView errorLastName;

    @BindView(R.id.email_error)
    TextView errorEmail;

    @BindView(R.id.password_error)
    TextView errorPassword;

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;

    private FirebaseAnalytics mFirebaseAnalytics;

    private AppEventsLogger mFbLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup_email);

        // Copies the optional "referrer" extra; with no extras referrer is left as it was.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            referrer = bundle.getString("referrer");
        }

        // Binding must follow setContentView, since it looks the views up in that layout, and come
        // before initViews, which dereferences them.
        ButterKnife.bind(this);

        initViews();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        //facebook analytics event logger
        mFbLogger = AppEventsLogger.newLogger(this);

        DAHelper.trackMixpanel("screenView", "EmailSignUp");
    }

    @Override
    protected void initViews() {
        tvTitle.setText(R.string.sign_up);

        ivCloseIcon.setVisibility(View.INVISIBLE);

        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the background layout hides the soft keyboard for whichever view currently has
        // focus.
        View view = findViewById(R.id.relativeLayout);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                View currentFocusedView = SignupEmailActivity.this.getCurrentFocus();
                if (currentFocusedView != null) {
                    inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),0);
                }

                // Returning true consumes the touch, so every gesture on the layout is reported as
                // handled.
                return true;
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(SignupEmailActivity.this);
                // Disabled before validation so further presses are ignored; emailSignup
                // re-enables it only when a check fails.
                btnNext.setEnabled(false);
                emailSignup();
            }
        });
    }

    /**
     * Returns the first failing rule as a PASSWORD_* code. A length under 8 fails at once. During
     * the scan, any character that is neither letter nor digit must be one of the listed symbols,
     * or PASSWORD_SPECIALS_ERR is returned immediately. After the scan, missing classes are
     * reported in the order special, digit, lowercase, uppercase. Example: "Abcdef1!" returns
     * PASSWORD_VALID, and "abcdefg1" returns PASSWORD_SPECIALS_ERR although it also lacks an
     * uppercase letter.
     */
    private int checkPswrdComplexity(String password) {
        if (password.length() < 8)
            return PASSWORD_LENGTH_ERR;
        boolean hasUppercase = false;
        boolean hasLowercase = false;
        boolean hasDigit = false;
        boolean hasSpecial = false;
        for (int i = 0; i < password.length(); i++) {
            char currentChar = password.charAt(i);
            if (!Character.isLetterOrDigit(currentChar)) {
                if ("(!@#$%&_-+=.)".contains("" + currentChar)) {
                    hasSpecial = true;
                } else {
                    return PASSWORD_SPECIALS_ERR;
                }
            } else {
                // Any letter that is not uppercase is counted as lowercase, including letters that
                // have no case.
                if (Character.isDigit(currentChar))
                    hasDigit = true;
                else if (Character.isUpperCase(currentChar))
                    hasUppercase = true;
                else
                    hasLowercase = true;
            }
        }
        if (!hasSpecial)
            return PASSWORD_SPECIALS_ERR;
        if (!hasDigit)
            return PASSWORD_DIGIT_ERR;
        if (!hasLowercase)
            return PASSWORD_LOWERCASE_ERR;
        if (!hasUppercase)
            return PASSWORD_UPPERCASE_ERR;

        return PASSWORD_VALID;
    }

    private void showErrorDialog() {
        AlertDialog.Builder alertDialogBuilder;

        alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

        alertDialogBuilder.setTitle(HtmlCompat.fromHtml("<h3><b>" + getString(R.string.password) + "</b></h3>", 0));

        alertDialogBuilder.setMessage(HtmlCompat.fromHtml("<font color='#757575'>" + getString(R.string.password_complexity_error) + "</font>", 0));

        alertDialogBuilder.setPositiveButton(HtmlCompat.fromHtml("<b>" + getString(R.string.Ok) + "</b>", 0), null);

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    private void emailSignup() {
        // Every check runs even after one fails, so all invalid fields show their error together.
        boolean isValidationFailed = false;

        errorFirstName.setVisibility(View.INVISIBLE);
        errorLastName.setVisibility(View.INVISIBLE);
        errorEmail.setVisibility(View.INVISIBLE);
        errorPassword.setVisibility(View.INVISIBLE);

        if (CommonUtils.isEmpty(etName.getText().toString().trim())) {
            isValidationFailed = true;
            errorFirstName.setVisibility(View.VISIBLE);
        }

        if (CommonUtils.isEmpty(etLastName.getText().toString().trim())) {
            isValidationFailed = true;
            errorLastName.setVisibility(View.VISIBLE);
        }

        if (!CommonUtils.isEmailValid(etEmail.getText().toString().trim())) {
            isValidationFailed = true;
            errorEmail.setVisibility(View.VISIBLE);
        }

        // password complexity condition for Philippines
        String country = DAWApp.getInstance().getCountry();
        // The password is trimmed first, so surrounding spaces neither count toward the length nor
        // trigger the symbol rule.
        if ("PH".equalsIgnoreCase(country)) {
            if (checkPswrdComplexity(etPassword.getText().toString().trim()) != PASSWORD_VALID) {
                isValidationFailed = true;
                errorPassword.setVisibility(View.VISIBLE);
                errorPassword.setText(R.string.password_complexity_error);
            }
        } else if (etPassword.getText().toString().trim().length() < 6) {
            isValidationFailed = true;
            errorPassword.setVisibility(View.VISIBLE);
            errorPassword.setText(R.string.pass_length_error);
        }

        // Checked last, so for an empty field its message replaces the complexity or length text
        // set above.
        if (CommonUtils.isEmpty(etPassword.getText().toString().trim())) {
            isValidationFailed = true;
            errorPassword.setVisibility(View.VISIBLE);
            errorPassword.setText(R.string.empty_password);
        }

        // Re-enable Next so the user can correct the fields and try again.
        if (isValidationFailed) {
            btnNext.setEnabled(true);
            return;
        }

        Bundle bundle = new Bundle();
        // Logged once validation passes and before registration starts, whatever its outcome.
        bundle.putString("method", "email");

        //tracking firebase analytics
        mFirebaseAnalytics.logEvent("signup", bundle);

        //facebook analytics event logger
        mFbLogger.logEvent("signup", bundle);

        registerEmailAuthWithFirebase(etEmail.getText().toString().trim(), etPassword.getText().toString().trim(),
                etName.getText().toString().trim(), etLastName.getText().toString().trim(), this);
    }

    /**
     * Re-enables Next; the only other re-enable in this class is on validation failure, so after a
     * submission the button stays disabled until this is called.
     */
    public void enableButton() {
        btnNext.setEnabled(true);
    }
}
