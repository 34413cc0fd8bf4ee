/*
 * Base for consult screens: while being created it hides the action bar, builds a shared progress
 * dialog, then calls one of two subclass hooks depending on whether the launching intent marks it
 * as coming from login.
 */
package com.elnobex.activity.consult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.elnobex.activity.BaseActivity;
import com.elnobex.data.network.model.LoginResult;

abstract class BaseConsultActivity extends BaseActivity {

    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        hideActionBar();

        // Built before the dispatch below, because both hooks run inside this onCreate and may
        // call showProgressDialog.
        progressDialog = new ProgressDialog(this);

        // A false or absent from_login flag goes to notFromLogin; a true flag with no login_result
        // extra hands fromLogin null.
        if (intent.getExtras() != null && intent.getExtras().containsKey("from_login") && intent.getExtras().getBoolean("from_login")) {
            fromLogin((LoginResult) intent.getExtras().getSerializable("login_result"));
        } else {
            notFromLogin();
        }

    }

    protected abstract void fromLogin(LoginResult loginResult);

    protected abstract void notFromLogin();

    /**
     * The dialog is made non-cancelable, so the spinner stays up until the subclass dismisses
     * progressDialog itself.
     */
    protected void showProgressDialog(String title, String msg) {
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    protected void hideActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar)
            actionBar.hide();
    }

    /**
     * Shows the bar hidden in onCreate again, with an up arrow, the given title and no shadow.
     */
    @Override
    protected void setActionbarTitle(String text) {
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(text);
            actionBar.setElevation(0);
        }
    }
}
