// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no package
// registry here serves. Accounts live in memory for the life of the process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Email and password sign-in kept in memory. Every call answers a real gms Task that completes
 * later on the main looper, as the real service answers after a network round trip.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Known accounts by email (lower case). */
    private final Map<String, FirebaseUser> usuarios = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Creates the account and signs it in; fails if the email already has one. */
    public Task<AuthResult> createUserWithEmailAndPassword(final String email, final String password) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String key = key(email);
                if (usuarios.containsKey(key)) {
                    source.setException(new FirebaseException("The email address is already in use by another account."));
                    return;
                }
                FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
                usuarios.put(key, user);
                passwords.put(key, password);
                currentUser = user;
                source.setResult(new AuthResult(user));
            }
        });
        return source.getTask();
    }

    /** Succeeds only for a known email with its password. */
    public Task<AuthResult> signInWithEmailAndPassword(final String email, final String password) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String key = key(email);
                FirebaseUser user = usuarios.get(key);
                if (user == null || !passwords.get(key).equals(password)) {
                    source.setException(new FirebaseException("The email or the password is wrong."));
                    return;
                }
                currentUser = user;
                source.setResult(new AuthResult(user));
            }
        });
        return source.getTask();
    }

    /** Succeeds for a known email (no mail leaves this process), fails for any other. */
    public Task<Void> sendPasswordResetEmail(final String email) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (usuarios.containsKey(key(email))) {
                    source.setResult(null);
                } else {
                    source.setException(new FirebaseException("There is no user with this email."));
                }
            }
        });
        return source.getTask();
    }

    /** Emails are matched regardless of case, as the real service does. */
    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }
}
