package com.brinedor.weather.widget.util;

import com.crashlytics.android.answers.Answers;

/**
 * Custom events, sent to Answers once App has started Fabric.
 */
public class Analytics {

    public static void logEvent(String event) {
        logEventWithParam(event, null, null);
    }

    public static void logEventWithParam(String event, String key, String value) {
        Answers answers = Answers.getInstance();
        if (answers != null) {
            answers.logCustom(event, key, value);
        }
    }
}
