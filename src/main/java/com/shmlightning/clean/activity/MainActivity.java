package com.shmlightning.clean.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jaldano.floatview.FloatWindowManager;

/**
 * The app's start: it shows the float icon.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The float menu opens this activity again; the icon is shown once.
        if (!FloatWindowManager.isSmallWindowShowing()) {
            // The application context lets the windows outlive this activity without holding it.
            FloatWindowManager.createSmallWindow(getApplicationContext());
        }
    }
}
