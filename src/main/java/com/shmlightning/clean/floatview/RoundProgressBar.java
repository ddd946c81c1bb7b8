/*
 * A bare View subclass with only the constructor that layout inflation calls, so it can be
 * declared in XML layouts.
 */
package com.shmlightning.clean.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The float menu's round memory button.
 */
public class RoundProgressBar extends View {

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
