/*
 * Lets a user request a password-reset email. initViews wires three actions: the back arrow closes
 * the screen, touches on the background hide the keyboard, and the button checks the trimmed
 * address before passing it to Firebase Auth's sendPasswordResetEmail. The completion listener
 * then shows a success dialog or an error dialog whose text depends on the exception.
 */
package com.elnobex.activity.loginsignup;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.KeyboardUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;

public class ForgotPasswordActivity extends BaseAppCompatActivity {

    @BindView(R.id.iv_back_arrow)
    ImageView ivBackArrow;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_close_icon)
    ImageView ivCloseIcon;

    @BindView(R.id.email_error)
    TextView errorEmail;

    @BindView(R.id.forgot_pwd_email_btn)
    Button retrievePwd;

    @BindView(R.id.forgot_pwd_email_et)
    EditText emailEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pwd_activity);
        // Must come before initViews, which uses every bound field.
        ButterKnife.bind(this);
        ScreenUtils.hideStatusBar(this);
        hideActionBar();
        initViews();
        DAHelper.trackMixpanel("screenView", "ForgotPassword");
    }

    protected void initViews() {
        tvTitle.setText(R.string.forgot_password_u);
        ivCloseIcon.setVisibility(View.INVISIBLE);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning true consumes the touch on the background layout, so the only effect of a tap
        // there is hiding the keyboard.
        findViewById(R.id.forgot_pwd_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftInput(ForgotPasswordActivity.this);
                return true;
            }
        });


        retrievePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on each click, so an error left by an earlier invalid attempt disappears
                // once the input is corrected.
                errorEmail.setVisibility(View.INVISIBLE);
                // Input that is blank after trimming does nothing: no error is shown and no
                // request is sent. For example, "   " trims to empty.
                if (!CommonUtils.isEmpty(emailEt.getText().toString().trim())) {
                    String email = emailEt.getText().toString().trim();
                    // Non-empty but malformed input shows the error and returns before any
                    // request, so the keyboard stays open.
                    if (!CommonUtils.isEmailValid(email)) {
                        errorEmail.setVisibility(View.VISIBLE);
                        return;
                    }
                    retrievePassword(email);
                    KeyboardUtils.hideSoftInput(ForgotPasswordActivity.this);
                }
            }
        });
    }

    /**
     * The call is asynchronous, so the result is only handled in onComplete.
     */
    private void retrievePassword(String email) {
        FirebaseAuth.getInstance().sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            DialogUtils.showPositiveMessage(ForgotPasswordActivity.this, getString(R.string.please_check_email));
                        } else {
                            // Only an unknown account is reported as no account for that
                            // address; other failures show their own message.
                            Exception e = task.getException();
                            if (e instanceof FirebaseAuthInvalidUserException) {
                                DialogUtils.showErrorMessage(ForgotPasswordActivity.this, getString(R.string.no_user_with_acc));
                            } else {
                                // If there is no exception, or its localized message is null, the
                                // generic something_went_wrong string is shown.
                                String message = e != null ? e.getLocalizedMessage() : null;
                                DialogUtils.showErrorMessage(ForgotPasswordActivity.this, message != null ? message : getString(R.string.something_went_wrong));
                            }
                        }
                    }
                });
    }
}
