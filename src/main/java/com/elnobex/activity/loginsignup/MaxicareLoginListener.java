/*
 * Click handler for the Maxicare button. It starts the inherited OAuth sign-in with provider ID
 * "oidc.maxicare", logs a "login" event with method "maxicare" through the activity's
 * package-private Firebase and Facebook loggers, and records a Mixpanel screen view.
 */
package com.elnobex.activity.loginsignup;

import android.os.Bundle;
import android.view.View;

import com.elnobex.utils.DAHelper;

class MaxicareLoginListener implements View.OnClickListener {
    final LoginActivity activity;

    MaxicareLoginListener(LoginActivity loginActivity){
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.oAuthSignup("oidc.maxicare", true);
        Bundle bundle = new Bundle();
        bundle.putString("method", "maxicare");
        activity.mFirebaseAnalytics.logEvent("login", bundle);
        activity.mFbLogger.logEvent("login", bundle);
        DAHelper.trackMixpanel("screenView", "MaxicareLogin");
    }
}
