/*
 * Names the preference file that PreferencesStore reads and writes, and adds a one-call int read.
 */
package com.jaldano.floatview;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The app's preference file.
 */
public class PrefsHelper extends PreferencesStore {
    public static final String PREFERENCE_NAME = "clean_prefs";

    public PrefsHelper(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public String getPreferenceName() {
        return PREFERENCE_NAME;
    }

    /**
     * Builds a new helper on each call; FloatWindowManager reads the icon's saved y with it.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return new PrefsHelper(context).getInt(key, defaultValue);
    }
}
