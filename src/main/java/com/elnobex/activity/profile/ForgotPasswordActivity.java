/*
 * Lets a signed-in user change their password through Firebase Authentication. A tap on Save runs
 * a chain of checks on three password fields, and the first check that fails shows its error and
 * stops. If every check passes, the code signs in again with the typed current password and then
 * calls updatePassword on the user that sign-in returns. The rule for the new password depends on
 * the app's country: "PH" needs the full complexity check, and any other country needs only six
 * characters. One progress dialog spans both asynchronous calls, and each exit path closes it.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.ScreenUtils;
import com.elnobex.utils.passwordEncrypter.ApplicationPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Activity to change the password of the user.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    /**
     * Opened before the sign-in call and closed either when sign-in fails or when the password
     * update completes, so the two callbacks share it.
     */
    private Dialog progressDialog;

    private EditText etCurrentPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;
    private TextView tvPasswordError1;
    private TextView tvPasswordError2;
    private TextView tvPasswordError3;

    private Button btnSave;

    /**
     * Result codes from checkPswrdComplexity; updatePassword rejects any of codes 0 to 4 and lets
     * only PASSWORD_VALID through.
     */
    public static final int PASSWORD_LENGTH_ERR = 0;
    public static final int PASSWORD_UPPERCASE_ERR = 1;
    public static final int PASSWORD_LOWERCASE_ERR = 2;
    public static final int PASSWORD_DIGIT_ERR = 3;
    public static final int PASSWORD_SPECIALS_ERR = 4;
    public static final int PASSWORD_VALID = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // The title is cleared and the home arrow is enabled; a tap on that arrow reaches
        // onOptionsItemSelected, which closes the screen.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }
        ScreenUtils.hideStatusBar(this);
        initViews();
        DAHelper.trackMixpanel("screenView", "changePassword");
        // A tap on the background container hides the soft keyboard.
        findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v);
            }
        });
    }

    private void initViews() {
        progressDialog = DialogUtils.getProgressBar(this);

        etCurrentPassword = findViewById(R.id.etCurrentPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        tvPasswordError1 = findViewById(R.id.tvPasswordError1);
        tvPasswordError2 = findViewById(R.id.tvPasswordError2);
        tvPasswordError3 = findViewById(R.id.tvPasswordError3);
        // Puts the complexity message on the second error label in advance; updatePassword later
        // replaces it with whichever message fits the failure.
        String errorMessage = getString(R.string.password_complexity_error);
        tvPasswordError2.setText("*" + errorMessage);

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }

    /**
     * The checks run in a fixed order: current, new, confirm, then match. Each failing check shows
     * one label and returns, so one tap never shows more than one error.
     */
    private void updatePassword() {
        // Clears any errors left by the last attempt before the checks run again.
        etCurrentPassword.setError(null);
        etNewPassword.setError(null);
        etConfirmPassword.setError(null);
        tvPasswordError1.setVisibility(View.GONE);
        tvPasswordError2.setVisibility(View.GONE);
        tvPasswordError3.setVisibility(View.GONE);

        if (CommonUtils.isEmpty(etCurrentPassword)) {
            tvPasswordError1.setVisibility(View.VISIBLE);
            return;
        }

        if (CommonUtils.isEmpty(etNewPassword)) {
            tvPasswordError2.setVisibility(View.VISIBLE);
            tvPasswordError2.setText(R.string.enter_new_pass);
            return;
        } else {
            // Example outside "PH": the trimmed value "abc12" has length 5, which is less than 6,
            // so pass_length_error shows.
            if ("PH".equalsIgnoreCase(DAWApp.getInstance().getCountry())) {
                // Example: "Secret1!" has eight characters and contains an upper, a lower, a digit
                // and an allowed special, so it returns PASSWORD_VALID.
                int checkCase = checkPswrdComplexity(etNewPassword.getText().toString().trim());
                if (checkCase == PASSWORD_LENGTH_ERR || checkCase == PASSWORD_UPPERCASE_ERR
                        || checkCase == PASSWORD_LOWERCASE_ERR || checkCase == PASSWORD_DIGIT_ERR
                        || checkCase == PASSWORD_SPECIALS_ERR) {
                    String errorMessage = getString(R.string.password_complexity_error);
                    tvPasswordError2.setVisibility(View.VISIBLE);
                    tvPasswordError2.setText("*" + errorMessage);
                    return;
                } else if (checkCase == PASSWORD_VALID) {
                    tvPasswordError2.setVisibility(View.GONE);
                }

            } else {
                if (etNewPassword.getText().toString().trim().length() < 6) {
                    tvPasswordError2.setVisibility(View.VISIBLE);
                    tvPasswordError2.setText(R.string.pass_length_error);
                    return;
                }
            }
        }

        if (CommonUtils.isEmpty(etConfirmPassword)) {
            tvPasswordError3.setVisibility(View.VISIBLE);
            tvPasswordError3.setText(R.string.confirm_new_pass);
            return;
        }


        // All three values are trimmed, so spaces at either end are dropped, and the trimmed new
        // password is the one sent to Firebase.
        final String currPassword = etCurrentPassword.getText().toString().trim();
        final String password = etNewPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();

        // The comparison is exact and case-sensitive; "Abc" and "abc" count as a mismatch.
        if (!password.equals(confirmPassword)) {
            tvPasswordError3.setVisibility(View.VISIBLE);
            tvPasswordError3.setText(R.string.pass_dont_match);
            return;
        }
        final FirebaseAuth mAuth1 = FirebaseAuth.getInstance();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // If a current user exists, its email is used for the sign-in. Otherwise the stored last
        // username is used, but only when the login-mode flag is set. If neither case applies, the
        // method returns without any message.
        if (user != null) {
            DialogUtils.startCircularProgress(progressDialog);
            // Re-authenticate with the current password before updating it.
            mAuth1.signInWithEmailAndPassword(user.getEmail(), currPassword)
                    .addOnCompleteListener(ForgotPasswordActivity.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {

                            if (task.isSuccessful()) {
                                // The progress dialog stays open after a successful sign-in and is
                                // closed in the update callback.
                                FirebaseUser user = mAuth1.getCurrentUser();
                                updatePassword(user, password);
                            } else {
                                DialogUtils.stopCircularProgress(progressDialog);
                                // A failed sign-in is reported as a wrong current password.
                                DialogUtils.showErrorMessage(ForgotPasswordActivity.this, getString(R.string.incorrect_pass));
                            }

                        }
                    });
        } else if (AppUtils.getLoginMode(getApplicationContext())) {
            // The stored username and the stored password must both be non-null, but only the
            // username is sent; the typed current password is the one that authenticates.
            ApplicationPreferences preferences = ApplicationPreferences.getInstance(getApplicationContext());
            if (preferences.getLastUsername() != null && preferences.getLastStoredPassword() != null) {
                DialogUtils.startCircularProgress(progressDialog);
                mAuth1.signInWithEmailAndPassword(preferences.getLastUsername(), currPassword).addOnCompleteListener(ForgotPasswordActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth1.getCurrentUser();
                            updatePassword(user, password);
                        } else {
                            DialogUtils.stopCircularProgress(progressDialog);
                            DialogUtils.showErrorMessage(ForgotPasswordActivity.this, getString(R.string.authentication_failed));
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives the user returned by the sign-in, together with the trimmed new password.
     */
    private void updatePassword(FirebaseUser user, String password) {
        user.updatePassword(password)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The dialog closes whatever the outcome, and a message reports success or
                        // failure.
                        DialogUtils.stopCircularProgress(progressDialog);
                        if (task.isSuccessful()) {
                            DialogUtils.showPositiveMessage(ForgotPasswordActivity.this, getString(R.string.user_password_updated));
                        } else {
                            Exception e = task.getException();
                            // Shows the exception's localized message when there is one, and falls
                            // back to the authentication_failed string otherwise.
                            DialogUtils.showErrorMessage(ForgotPasswordActivity.this, e != null && e.getLocalizedMessage() != null ? e.getLocalizedMessage() : getString(R.string.authentication_failed));
                        }
                    }
                });
    }

    /**
     * Returns one code. Length is checked first, and any character outside the allowed set stops
     * the scan at once. After the scan, missing classes are checked in the order special, digit,
     * lower, upper, and only the first missing one is reported. Example: "Password1" has nine
     * characters but no special, so it returns PASSWORD_SPECIALS_ERR even though nothing else is
     * missing.
     */
    private int checkPswrdComplexity(String pswrd) {

        if (pswrd.length() < 8) {
            return PASSWORD_LENGTH_ERR;
        } else {
            boolean isUpperCase = false;
            boolean isLowerCase = false;
            boolean isDigit = false;
            boolean isSpecialChar = false;
            // Each character of this string counts as an allowed special, including the two
            // parentheses, because the test is contains on a one-character string.
            String specialCharacters = "(!@#$%&_-+=.)";

            for (int i = 0; i < pswrd.length(); i++) {
                char c = pswrd.charAt(i);
                if (!Character.isLetterOrDigit(c)) {
                    if (specialCharacters.contains("" + c)) {
                        isSpecialChar = true;
                    } else {
                        // Example: "Pass word1!" returns here when the scan reaches the space,
                        // before the '!' is ever looked at.
                        return PASSWORD_SPECIALS_ERR;
                    }
                } else if (Character.isDigit(c)) {
                    isDigit = true;
                } else {
                    // Any letter that is not uppercase sets the lowercase flag, so letters that
                    // have no case also count as lowercase.
                    if (Character.isUpperCase(c))
                        isUpperCase = true;
                    else
                        isLowerCase = true;
                }
            }

            if (!isSpecialChar) {
                return PASSWORD_SPECIALS_ERR;
            } else if (!isDigit) {
                return PASSWORD_DIGIT_ERR;
            } else if (!isLowerCase) {
                return PASSWORD_LOWERCASE_ERR;
            } else if (!isUpperCase) {
                return PASSWORD_UPPERCASE_ERR;
            } else
                return PASSWORD_VALID;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true consumes every menu selection, but only the home item closes the
        // activity.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }
}
