package com.elnobex.testing;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-ins for the device's Google Play services, which Robolectric's device lacks: they
 * answer firebase-iid's token request (without them FirebaseInstanceId.getInstanceId() fails
 * with MISSING_INSTANCEID_SERVICE) and start the SMS retriever. Use with
 * {@code @Config(shadows = {PlayServices.Tokens.class, PlayServices.Sms.class},
 * instrumentedPackages = {"com.google.android.gms.cloudmessaging", "com.google.android.gms.auth.api.phone"})}.
 */
public final class PlayServices {

    private PlayServices() {
    }

    /** Issues a registration token for the app's instance id. */
    @Implements(Rpc.class)
    public static class Tokens {
        @Implementation
        protected Task<Bundle> send(Bundle request) {
            Bundle answer = new Bundle();
            answer.putString("registration_id", "fcm-" + request.getString("appid"));
            return Tasks.forResult(answer);
        }
    }

    /** The SMS retriever starts; the test then plays the SMS_RETRIEVED broadcast. */
    @Implements(SmsRetriever.class)
    public static class Sms {
        @Implementation
        protected static SmsRetrieverClient getClient(Activity activity) {
            return new SmsRetrieverClient(activity) {
                @Override
                public Task<Void> startSmsRetriever() {
                    return Tasks.forResult(null);
                }

                @Override
                public Task<Void> startSmsUserConsent(String sender) {
                    return Tasks.forResult(null);
                }
            };
        }
    }
}
