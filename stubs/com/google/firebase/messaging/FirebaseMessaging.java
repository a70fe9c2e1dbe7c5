// Stand-in for Firebase Cloud Messaging: the token is one generated id.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() { return sInstance; }
    public Task<String> getToken() { return new Task<>(token); }
}
