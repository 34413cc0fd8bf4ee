/*
 * Builds a web URI that carries a target URL as the percent-encoded redirect_url query parameter
 * of a fixed base link.
 */
package vn.weldalia.sdk;

import android.net.Uri;

class ZpiOpenUriFactory {
    private static final String ZPI_OPEN_DEEPLINK = "https://zalo.me/zalopay";

    public static Uri create(String opendUrl) {
        return Uri.parse(ZPI_OPEN_DEEPLINK).buildUpon()
                .appendQueryParameter("redirect_url", opendUrl)
                .build();
    }

    public ZpiOpenUriFactory() {
    }
}
