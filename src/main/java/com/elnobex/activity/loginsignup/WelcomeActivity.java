/*
 * Entry screen offering login or sign-up. Each creation asks for fine and coarse location
 * permission. Location monitoring runs only between onStart and onStop, so it is active while the
 * screen is visible. The optional "referrer" extra is kept and passed on to whichever screen the
 * user opens.
 */
package com.elnobex.activity.loginsignup;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elnobex.R;
import com.elnobex.manager.LocationManager;
import com.elnobex.utils.DAHelper;
import com.elnobex.utils.ScreenUtils;
import com.google.firebase.auth.FirebaseAuth;

public class WelcomeActivity extends BaseSignUpActivity {

    public static final String TAG = "com.elnobex.activity.loginsignup.WelcomeActivity";
    /**
     * Tags this permission request so its result can be matched in the result callback.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 2002;

    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_signup)
    Button btnSignup;

    private FirebaseAuth mFirebaseAuth;
    /**
     * Null when the launching intent carried no "referrer", and that null is then forwarded as the
     * extra.
     */
    private String referrer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAuth = FirebaseAuth.getInstance();
        setContentView(R.layout.activity_welcome);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            referrer = bundle.getString("referrer");
        }

        ButterKnife.bind(this);

        ScreenUtils.hideStatusBar(this);
        requestLocationPermission();

        DAHelper.trackMixpanel("screenView", "Welcome");
    }

    private void requestLocationPermission() {
        // The system shows no prompt for permissions already granted and reports them as granted.
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopMonitoring in onStop, so updates stop whenever the screen leaves view.
        LocationManager.getInstance().startMonitoring();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocationManager.getInstance().stopMonitoring();
    }

    @OnClick(R.id.btn_login)
    void onLoginClick(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("referrer", referrer);
        startActivity(intent);
    }

    @OnClick(R.id.btn_signup)
    void onSignupClick(View v) {
        Intent intent = new Intent(this, SignupActivity.class);
        intent.putExtra("referrer", referrer);
        startActivity(intent);
    }

}
