// Stand-in for Firebase Authentication's FirebaseAuthInvalidUserException (see FirebaseAuth): the
// account named does not exist or is disabled.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String errorCode, String message) {
        super(errorCode, message);
    }
}
