// Stand-in for Firebase Auth (not served here; a sign-in service): accounts by e-mail and password, and accounts
// made on the first sign-in with a provider's token. The accounts are kept with the database stand-in's data (so they
// last between runs the same way). Outcomes reach listeners later on the main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Map<String, Object> accounts = FirebaseDatabase.getInstance().accounts;
        String key = "password:" + email.toLowerCase();
        // Only a missing '@' counts as badly formatted here, while Firebase Auth rejects other
        // malformed addresses too.
        if (!email.contains("@")) return failure("The email address is badly formatted.");
        if (password == null || password.length() < 6) return failure("The given password is invalid.");
        if (accounts.containsKey(key)) return failure("The email address is already in use by another account.");
        return signIn(newAccount(key, email, password));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Object account = FirebaseDatabase.getInstance().accounts.get("password:" + email.toLowerCase());
        if (!(account instanceof Map) || !password.equals(((Map<?, ?>) account).get("password"))) {
            return failure("The password is invalid or the user does not have a password.");
        }
        return signIn((Map<String, Object>) account);
    }

    /**
     * Any non-empty token is accepted here and the account is keyed by provider and token, so a
     * new token makes a new account; Firebase verifies the token and keys by the provider's user.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null || credential.token.isEmpty()) return failure("The supplied auth credential is malformed.");
        String key = credential.provider + ":" + credential.token;
        Object account = FirebaseDatabase.getInstance().accounts.get(key);
        return signIn(account instanceof Map ? (Map<String, Object>) account : newAccount(key, null, null));
    }

    private Map<String, Object> newAccount(String key, String email, String password) {
        Map<String, Object> account = new HashMap<>();
        account.put("uid", UUID.randomUUID().toString().replace("-", "").substring(0, 28));
        if (email != null) account.put("email", email);
        if (password != null) account.put("password", password);
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.accounts.put(key, account);
        database.save();
        return account;
    }

    /**
     * The user is set before the call returns and the task's result is null, unlike Firebase,
     * whose task completes later with an AuthResult.
     */
    private Task<AuthResult> signIn(Map<String, Object> account) {
        currentUser = new FirebaseUser((String) account.get("uid"), (String) account.get("email"));
        for (AuthStateListener l : new ArrayList<>(listeners)) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAuthStateChanged(this));
        }
        return new Task<>(null, null);
    }

    private static Task<AuthResult> failure(String message) {
        return new Task<>(null, new Exception(message));
    }
}
