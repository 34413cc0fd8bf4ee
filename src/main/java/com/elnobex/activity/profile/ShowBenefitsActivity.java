/*
 * Shows the user's group name, the group's benefits as HTML in a WebView, and the user's full name
 * taken from the user JSON saved by the OTP step.
 */
package com.elnobex.activity.profile;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.data.network.model.DAUser;
import com.elnobex.utils.AppUtils;
import com.elnobex.utils.CommonUtils;
import com.elnobex.utils.DialogUtils;
import com.elnobex.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ShowBenefitsActivity extends AppCompatActivity {

    private Dialog progressDialog;
    private TextView tvBenefits, tvName, tvGroupName;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_benefits);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow_blue);
            actionBar.setElevation(0);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.light_gray_background)));
        }
        ScreenUtils.hideStatusBar(ShowBenefitsActivity.this);
        progressDialog = DialogUtils.getProgressBar(ShowBenefitsActivity.this);
        initViews();
        populateData();

    }

    private void initViews() {
        tvName = findViewById(R.id.tv_name);
        tvGroupName = findViewById(R.id.tv_groupname);
        webView = findViewById(R.id.webView);

    }

    private void populateData() {
        String userData = AppUtils.getUserData(ShowBenefitsActivity.this);

        // Expects a user group to be set on the application object; the group is dereferenced here
        // without a null check.
        tvGroupName.setText(DAWApp.getInstance().getUserGroup().groupName);
        // Benefits are loaded only when non-empty; with a null base URL the HTML is rendered as
        // UTF-8 text/html.
        if (!CommonUtils.isEmpty(DAWApp.getInstance().getUserGroup().benifits)) {
            webView.loadDataWithBaseURL(null, DAWApp.getInstance().getUserGroup().benifits, "text/html", "UTF-8", null);
        }
        // Any parse failure is swallowed, so the name simply stays unset, just as it does when no
        // user data has been saved.
        if (userData != null) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jo = jsonParser.parse(userData).getAsJsonObject();
                Gson gson = new Gson();
                DAUser daUser = gson.fromJson(jo, DAUser.class);
                if (daUser != null) {
                    // Empty instead of null so a missing last name doesn't print as "null".
                    if (daUser.lastName == null) daUser.lastName = "";
                    tvName.setText(daUser.firstName + " " + daUser.lastName);

                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, and only the home item closes the screen.
        return true;
    }
}
