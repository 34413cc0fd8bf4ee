// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no registry here
// serves. A plain sign-in service kept in this process: it keeps the accounts made through it,
// refuses a wrong password, and issues ID tokens that the backend stand-in checks with
// verifyIdToken. No network, no Google servers.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class FirebaseAuth {

    /** How long an ID token stays current, as with Firebase (one hour). */
    static final long TOKEN_LIFETIME_MS = 60L * 60L * 1000L;

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Accounts by uid. */
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Issued ID tokens: token -> (uid, expiry). */
    private static final Map<String, Issued> tokens = new ConcurrentHashMap<>();
    /** Custom tokens minted by createCustomToken, each good for one sign-in. */
    private static final Map<String, String> customTokens = new ConcurrentHashMap<>();

    private volatile FirebaseUser currentUser;

    static final class Account {
        final String uid;
        final String email;
        String passwordHash;
        String displayName;
        final String providerId;

        Account(String uid, String email, String passwordHash, String displayName, String providerId) {
            this.uid = uid;
            this.email = email;
            this.passwordHash = passwordHash;
            this.displayName = displayName;
            this.providerId = providerId;
        }
    }

    static final class Issued {
        final String uid;
        final long expiresAt;

        Issued(String uid, long expiresAt) {
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            return fail("The email address is badly formatted.");
        }
        if (password == null || password.length() < 6) {
            return fail("The given password is invalid. [ Password should be at least 6 characters ]");
        }
        if (findByEmail(email) != null) {
            return fail("The email address is already in use by another account.");
        }
        Account account = new Account(UUID.randomUUID().toString().replace("-", ""), email.trim(),
                hash(password), null, "password");
        accounts.put(account.uid, account);
        return signedIn(account, new HashMap<String, Object>());
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            return fail("The email address is badly formatted.");
        }
        Account account = findByEmail(email);
        if (account == null) {
            return fail("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (account.passwordHash == null || password == null || !account.passwordHash.equals(hash(password))) {
            return fail("The password is invalid or the user does not have a password.");
        }
        return signedIn(account, new HashMap<String, Object>());
    }

    /** Signs in with a custom token minted by {@link #createCustomToken}; each works once. */
    public Task<AuthResult> signInWithCustomToken(String token) {
        String uid = token == null ? null : customTokens.remove(token);
        Account account = uid == null ? null : accounts.get(uid);
        if (account == null) {
            return fail("The custom token format is incorrect. Please check the documentation.");
        }
        return signedIn(account, new HashMap<String, Object>());
    }

    /**
     * Signs in with a provider credential (Google, Facebook). The stand-in trusts the provider's
     * token: the first sign-in with a token makes the account, later ones reuse it.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.token == null || credential.token.isEmpty()) {
            return fail("The supplied auth credential is malformed or has expired.");
        }
        String uid = credential.provider.replace(".", "") + "-" + hash(credential.token).substring(0, 20);
        Account account = accounts.get(uid);
        if (account == null) {
            account = new Account(uid, null, null, null, credential.provider);
            accounts.put(uid, account);
        }
        return signedIn(account, new HashMap<String, Object>());
    }

    /** No provider's web sign-in can run here, so a provider sign-in is never pending. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    /** The provider's web page can't be shown here: the sign-in fails. */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return fail("Sign-in with " + (provider == null ? "this provider" : provider.providerId)
                + " is not available on this device.");
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (email == null || findByEmail(email) == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
    }

    /** Mints a one-time custom token for an account (what a server does with the Admin SDK). */
    public static String createCustomToken(String uid) {
        if (uid == null || !accounts.containsKey(uid)) {
            return null;
        }
        String token = "custom-" + randomHex(16);
        customTokens.put(token, uid);
        return token;
    }

    /** Returns the uid of a current (issued here and not expired) ID token, else null. */
    public static String verifyIdToken(String idToken) {
        if (idToken == null) {
            return null;
        }
        Issued issued = tokens.get(idToken);
        if (issued == null) {
            return null;
        }
        if (System.currentTimeMillis() >= issued.expiresAt) {
            tokens.remove(idToken);
            return null;
        }
        return accounts.containsKey(issued.uid) ? issued.uid : null;
    }

    /** Test hook: every token issued so far reaches its expiry now (as after an hour). */
    public static void expireAllTokens() {
        tokens.clear();
    }

    static GetTokenResult issueToken(String uid) {
        String token = "idt-" + randomHex(24);
        long expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        tokens.put(token, new Issued(uid, expiresAt));
        return new GetTokenResult(token, expiresAt / 1000L);
    }

    static Account account(String uid) {
        return accounts.get(uid);
    }

    static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Task<AuthResult> signedIn(Account account, Map<String, Object> profile) {
        FirebaseUser user = new FirebaseUser(account.uid);
        currentUser = user;
        return Tasks.forResult((AuthResult) new AuthResult(user, new AdditionalUserInfo(profile)));
    }

    private static Task<AuthResult> fail(String message) {
        return Tasks.forException(new FirebaseAuthException("ERROR_AUTH", message));
    }

    private static Account findByEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
