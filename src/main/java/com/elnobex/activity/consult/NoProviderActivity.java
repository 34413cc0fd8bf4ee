/*
 * Error screen that shows the no-provider message and records a SearchExpires screen view. It
 * offers two exits, and both restart LinkMainActivity as the only activity in a new task; one of
 * them also asks it to rebook. Back is ignored, so the user has to pick one of the two.
 */
package com.elnobex.activity.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnobex.R;
import com.elnobex.activity.BaseAppCompatActivity;
import com.elnobex.activity.loginsignup.LinkMainActivity;
import com.elnobex.utils.DAHelper;

public class NoProviderActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_provider_found);

        TextView tvBook = (TextView) findViewById(R.id.tv_dialog_err_book);
        TextView tvHome = (TextView) findViewById(R.id.tv_dialog_err_home);
        TextView tvErrorMsg = (TextView) findViewById(R.id.tv_dialog_error_msg2);
        tvErrorMsg.setText(getText(R.string.no_provider));

        DAHelper.trackMixpanel("screenView", "SearchExpires");


        tvBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent checkUser = new Intent(NoProviderActivity.this, LinkMainActivity.class);
                // NEW_TASK with CLEAR_TASK wipes the existing task, so the rebook request starts
                // from a fresh LinkMainActivity with no search screens beneath it.
                checkUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The REBOOK extra is the only difference from the home button below.
                checkUser.putExtra("REBOOK", true);
                startActivity(checkUser);
                NoProviderActivity.this.finish();
            }
        });

        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent checkUser = new Intent(NoProviderActivity.this, LinkMainActivity.class);
                checkUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(checkUser);
                NoProviderActivity.this.finish();
            }
        });

    }

    /**
     * Skipping super leaves the two buttons as the only way out.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }
}
