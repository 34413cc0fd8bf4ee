// Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth): a signed-in account of
// the in-process sign-in stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        FirebaseAuth.Account a = FirebaseAuth.account(uid);
        return a == null ? null : a.email;
    }

    public String getDisplayName() {
        FirebaseAuth.Account a = FirebaseAuth.account(uid);
        return a == null ? null : a.displayName;
    }

    public String getProviderId() {
        return "firebase";
    }

    /** Issues a fresh ID token (the stand-in always mints a new one, forced or not). */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (FirebaseAuth.account(uid) == null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        return Tasks.forResult(FirebaseAuth.issueToken(uid));
    }

    public Task<Void> updatePassword(String password) {
        FirebaseAuth.Account a = FirebaseAuth.account(uid);
        if (a == null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        // A short password fails with a plain FirebaseAuthException coded ERROR_WEAK_PASSWORD,
        // where the library throws FirebaseAuthWeakPasswordException, and no recent sign-in is
        // checked.
        if (password == null || password.length() < 6) {
            return Tasks.forException(new FirebaseAuthException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        a.passwordHash = FirebaseAuth.hash(password);
        return Tasks.forResult(null);
    }
}
