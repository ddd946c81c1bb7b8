package com.jaldano.floatview;

import android.util.Log;

/**
 * Logs the HTTP traffic when the tag's debug level is enabled.
 */
public class HttpLogger {
    public static final String TAG = "HttpLogger";

    /**
     * Off unless the tag's log level is set to DEBUG or lower on the device.
     */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
