/*
 * Answers two display questions from the context's resources: the orientation and the system
 * status bar's height.
 */
package com.jaldano.floatview;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Reads the display's orientation and the status bar's height.
 */
public class DisplayUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getStatusBarHeight(Context context) {
        // The system dimen is looked up by name; if none is found the id is 0 and the height
        // returned is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
