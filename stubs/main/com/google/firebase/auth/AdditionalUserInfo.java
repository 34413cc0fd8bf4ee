// Stand-in for Firebase Authentication's AdditionalUserInfo (see FirebaseAuth): the profile the
// identity provider returned with a sign-in (empty for e-mail accounts).
package com.google.firebase.auth;

import java.util.Map;

public class AdditionalUserInfo {
    private final Map<String, Object> profile;

    AdditionalUserInfo(Map<String, Object> profile) {
        this.profile = profile;
    }

    public Map<String, Object> getProfile() {
        return profile;
    }
}
