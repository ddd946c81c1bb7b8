package com.jaldano.floatview;

import android.content.Context;

/**
 * Reads the screen's size from the display metrics.
 */
public class ScreenUtils {

    /**
     * Width and height follow the current orientation, so read them fresh after a rotation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
