package com.garrovo.pgw.sdk.android.proguard;

import android.content.Context;
import android.util.Log;

import com.garrovo.pgw.sdk.android.callback.APIResponseCallback;
import com.garrovo.pgw.sdk.android.enums.APIEnvironment;
import com.garrovo.pgw.sdk.android.model.core.PGWSDKParams;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Checks the SDK's params and requests, and keeps the client id: the one the params give, else
 * the one stored on the device, else a new one stored for next time.
 */
public final class SdkController {
    private static final String TAG = "PGWSDK";
    private static String requestedClientId = "";

    private final ClientIdStore clientIdStore;
    private String clientId = "";

    public SdkController(WeakReference<Context> context) {
        this.clientIdStore = new ClientIdStore(context);
    }

    /** Params are required, and so is their environment. */
    public static void validateParams(PGWSDKParams params) {
        if (params == null) throw new IllegalArgumentException("PGWSDKParams cannot be null.");
        if (params.getAPIEnvironment() == null) throw new IllegalArgumentException("PGWSDKParams requires an API environment.");
    }

    /** The params in use: a null locale or client id becomes "". */
    public static PGWSDKParams resolveParams(PGWSDKParams params) {
        if (params.getLocale() == null) params.setLocale("");
        if (params.getClientId() == null) params.setClientId("");
        requestedClientId = params.getClientId();
        if (params.getAPIEnvironment() == null) params.setAPIEnvironment(APIEnvironment.Production);
        return params;
    }

    public void completeInitialization() {
        String stored = String.valueOf(clientIdStore.getClientId());
        if (!StringUtil.isEmpty(requestedClientId)) {
            clientId = requestedClientId;
        } else if (!StringUtil.isEmpty(stored)) {
            clientId = stored;
        } else {
            clientId = UUID.randomUUID().toString();
        }
        clientIdStore.setClientId(clientId);
    }

    public String getClientId() {
        return clientId;
    }

    /** A request goes out only with a callback to answer; a null request is answered as a failure. */
    @SuppressWarnings("rawtypes")
    public static boolean isValidRequest(Object request, APIResponseCallback callback) {
        if (callback == null) {
            Log.e(TAG, "The API response callback cannot be null.");
            return false;
        }
        if (request == null) {
            callback.onFailure(new Throwable("The request cannot be null."));
            return false;
        }
        return true;
    }
}
