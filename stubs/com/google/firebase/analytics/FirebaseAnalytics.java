/*
 * Sends nothing: each event goes to logcat and, as {name, params}, into the static events list,
 * locked on that list.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Firebase Analytics (served only as an AAR): one instance per process; logEvent
 * writes the event to the log and keeps it in {@link #events}, which tests may read and clear.
 */
public class FirebaseAnalytics {
    public static final List<Object[]> events = new ArrayList<>();   //{name, Bundle}
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        try {
            Log.i("FirebaseAnalytics", name + " " + params);
            synchronized (events) {
                events.add(new Object[]{name, params});
            }
        } catch (Exception e) {
            // never throws
        }
    }
}
