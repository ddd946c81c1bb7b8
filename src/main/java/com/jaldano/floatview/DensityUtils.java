/*
 * Turns dp into pixels with the display's density.
 */
package com.jaldano.floatview;

import android.content.Context;

/**
 * Converts density-independent pixels.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
