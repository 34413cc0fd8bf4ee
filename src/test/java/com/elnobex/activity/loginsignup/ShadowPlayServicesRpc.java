package com.elnobex.activity.loginsignup;

import android.os.Bundle;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the device's Google Play services, which answer firebase-iid's token requests
 * (Rpc.send); Robolectric's device has none, so FirebaseInstanceId.getInstanceId() failed with
 * MISSING_INSTANCEID_SERVICE. This one issues a registration token for the app's instance id.
 */
@Implements(Rpc.class)
public class ShadowPlayServicesRpc {

    @Implementation
    protected Task<Bundle> send(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("registration_id", "fcm-" + request.getString("appid"));
        return Tasks.forResult(answer);
    }
}
