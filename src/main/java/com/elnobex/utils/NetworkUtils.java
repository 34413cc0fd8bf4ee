/*
 * Holds HTTP method and header name constants, and a connectivity check that asks the system
 * ConnectivityManager about the active network.
 */
package com.elnobex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    /**
     * Private so the class cannot be instantiated.
     */
    private NetworkUtils() {

    }


    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";

    public static final String HEADER_AUTHORIZATION = "Authorization";

    public static boolean isNetworkConnected(Context ctx) {
        Boolean flag = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager leaves info null, so the method returns false.
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (info != null && info.isConnected()) {
            flag = true;
        }
        return flag;
    }

}
