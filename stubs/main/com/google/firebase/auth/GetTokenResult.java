// Stand-in for Firebase Authentication's GetTokenResult (see FirebaseAuth): an issued ID token.
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;
    private final long expirationTimestamp;

    GetTokenResult(String token, long expirationTimestamp) {
        this.token = token;
        this.expirationTimestamp = expirationTimestamp;
    }

    public String getToken() {
        return token;
    }

    /** Seconds since the epoch when the token stops being current. */
    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }
}
