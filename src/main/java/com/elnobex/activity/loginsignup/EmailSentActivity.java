package com.elnobex.activity.loginsignup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.utils.ScreenUtils;

/**
 * Tells the user a password-reset email is on its way; its one button goes back to the email
 * log-in screen (EmailSentActivity_ViewBinding binds it as backToLogin).
 */
public class EmailSentActivity extends BaseAppCompatActivity {

    @BindView(R.id.email_sent_btn)
    Button backToLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sent);
        ScreenUtils.hideStatusBar(this);
        hideActionBar();
        ButterKnife.bind(this);
        backToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmailSentActivity.this, LoginEmailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
