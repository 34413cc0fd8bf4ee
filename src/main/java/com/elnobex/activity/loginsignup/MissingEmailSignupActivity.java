/*
 * Collects an e-mail address for a sign-up that arrived without one and completes the
 * registration. submit checks the address and reads the Firebase AuthResult and the profile
 * strings from the launching intent. It builds a profile map with a fixed corporateType and a
 * nested corporateUserDetails map, fetches a fresh ID token, and sends the token and profile to
 * the backend's authenticate call. A successful response goes to extractResponseFromJson.
 */
package com.elnobex.activity.loginsignup;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnobex.R;
import com.elnobex.data.network.NetworkClient;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.LocaleManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Opened by a provider (Maxicare) sign-up whose profile has no e-mail: asks for the address and
 * registers the user with it and the profile the provider gave (the extras).
 */
public class MissingEmailSignupActivity extends BaseSignUpActivity {

    private EditText etEmail;
    private TextView emailError;
    private Dialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missing_email_signup);
        etEmail = findViewById(R.id.etEmail);
        emailError = findViewById(R.id.email_error);
        // One dialog is created here and reused by every submit.
        progress = DialogUtils.getProgressBar(this);
        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimming keeps stray spaces from failing validation or being sent.
        String email = etEmail.getText().toString().trim();
        // An invalid address stops here, before any token or network call.
        if (!CommonUtils.isEmailValid(email)) {
            emailError.setText(R.string.enter_valid_email_start);
            emailError.setVisibility(TextView.VISIBLE);
            return;
        }
        // Clears an error left by an earlier invalid attempt.
        emailError.setVisibility(TextView.GONE);
        AuthResult authResult = getIntent().getParcelableExtra("authResult");
        // A missing extra, or one with no user, ends with the generic login error.
        if (authResult == null || authResult.getUser() == null) {
            DialogUtils.showErrorMessage(this, getString(R.string.login_error));
            return;
        }
        // The name extras are put as they come, so an absent one is stored as null.
        final HashMap<String, Object> profile = new HashMap<>();
        profile.put("email", email);
        profile.put("firstName", getIntent().getStringExtra("firstName"));
        profile.put("lastName", getIntent().getStringExtra("lastName"));
        profile.put("corporateType", "MAXICARE");
        HashMap<String, Object> corporate = new HashMap<>();
        // Only extras that are present are copied, so absent keys are left out; with just
        // phoneNumber and dob set, the nested map has two entries.
        for (String key : new String[]{"phoneNumber", "dob", "corpUserId", "membershipNumber", "policyNumber"}) {
            if (getIntent().getStringExtra(key) != null) {
                corporate.put(key, getIntent().getStringExtra(key));
            }
        }
        profile.put("corporateUserDetails", corporate);
        // The extra named maxicareGender is sent under the key gender, and only when present.
        if (getIntent().getStringExtra("maxicareGender") != null) {
            profile.put("gender", getIntent().getStringExtra("maxicareGender"));
        }
        profile.put("languageCode", LocaleManager.getLocale(this));
        DialogUtils.startCircularProgress(progress);
        // Passing true forces a fresh token instead of a cached one.
        authResult.getUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                // Each early exit stops the progress dialog first, so it never stays on screen
                // after an error.
                if (!task.isSuccessful() || task.getResult() == null) {
                    DialogUtils.stopCircularProgress(progress);
                    DialogUtils.showErrorMessage(MissingEmailSignupActivity.this, getString(R.string.login_error));
                    return;
                }
                final String token = task.getResult().getToken();
                // The token is cached before authenticate runs, so it stays cached even if
                // registration fails.
                AppUtils.cacheFirebaseAppToken(MissingEmailSignupActivity.this, token);
                NetworkClient.API.authenticate(token, profile, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        DialogUtils.stopCircularProgress(progress);
                        // The base class handles the response together with the same token.
                        extractResponseFromJson(jsonObject, token);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogUtils.stopCircularProgress(progress);
                        DialogUtils.showErrorMessage(MissingEmailSignupActivity.this, getString(R.string.user_reg_failed));
                    }
                });
            }
        });
    }
}
