package com.calderex.dreamoji.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * No analytics service is wired in, so events only go to the log. params may be null.
 */
public class Analytics {

    private static final String TAG = Analytics.class.getSimpleName();

    public static void logEvent(String name, Map<String, Object> params, Context context) {
        Log.d(TAG, "Event: " + name + (params != null ? " " + params : ""));
    }
}
