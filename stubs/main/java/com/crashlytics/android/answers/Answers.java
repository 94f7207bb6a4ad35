package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;

/**
 * Stand-in for the Answers (analytics) kit of the Fabric SDK, which no registry here serves: it
 * writes each custom event to the log under the tag "Answers".
 */
public class Answers {

    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    /**
     * Logs only; nothing is sent.
     */
    public void logCustom(String event, String key, String value) {
        Log.i("Answers", key == null ? event : event + " {" + key + "=" + value + "}");
    }
}
