package com.jaldano.floatview;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadHelper {

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // Runs on the main thread whatever thread calls; a new Handler is made on each call.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
