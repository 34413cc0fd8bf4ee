// Stand-in for Firebase Authentication's AuthResult (see FirebaseAuth): the outcome of a sign-in.
// Parcelable, as callers pass it on in an Intent.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AuthResult implements Parcelable {
    private final FirebaseUser user;
    private final AdditionalUserInfo additionalUserInfo;

    AuthResult(FirebaseUser user, AdditionalUserInfo additionalUserInfo) {
        this.user = user;
        this.additionalUserInfo = additionalUserInfo;
    }

    public FirebaseUser getUser() {
        return user;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the uid and the profile map are parcelled, unlike the library's full user; a null
        // profile is read back as an empty map.
        dest.writeString(user == null ? null : user.getUid());
        dest.writeMap(additionalUserInfo == null ? null : additionalUserInfo.getProfile());
    }

    public static final Creator<AuthResult> CREATOR = new Creator<AuthResult>() {
        @Override
        @SuppressWarnings("unchecked")
        public AuthResult createFromParcel(Parcel in) {
            String uid = in.readString();
            HashMap<String, Object> profile = new HashMap<>();
            in.readMap(profile, AuthResult.class.getClassLoader());
            return new AuthResult(uid == null ? null : new FirebaseUser(uid), new AdditionalUserInfo(profile));
        }

        @Override
        public AuthResult[] newArray(int size) {
            return new AuthResult[size];
        }
    };
}
