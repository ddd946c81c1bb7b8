package com.jaldano.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Owns the two overlay windows: the float icon and the full-screen float menu.
 */
public class FloatWindowManager {
    /**
     * The float icon's window parameters, kept after the icon is removed so the menu opens at its
     * height.
     */
    public static WindowManager.LayoutParams floatIconParams;
    public static ImageView smallWindow;
    public static FloatMenuView bigWindow;

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Shows the float icon at the left edge, halfway down or where it last was; a tap on it opens
     * the menu.
     */
    public static void createSmallWindow(final Context context) {
        if (floatIconParams == null) {
            floatIconParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            floatIconParams.gravity = Gravity.LEFT | Gravity.TOP;
            floatIconParams.x = 0;
            floatIconParams.y = ScreenUtils.getScreenHeight(context) / 2;
        }
        smallWindow = new ImageView(context);
        smallWindow.setImageResource(android.R.drawable.sym_def_app_icon);
        smallWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSmallWindow(context);
                createBigWindow(context);
            }
        });
        getWindowManager(context).addView(smallWindow, floatIconParams);
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            getWindowManager(context).removeView(smallWindow);
            smallWindow = null;
        }
    }

    public static boolean isSmallWindowShowing() {
        return smallWindow != null;
    }

    /**
     * Shows a new float menu full screen; it is focusable, so keys reach it.
     */
    public static void createBigWindow(Context context) {
        bigWindow = new FloatMenuView(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                0, PixelFormat.RGBA_8888);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        getWindowManager(context).addView(bigWindow, params);
    }

    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            getWindowManager(context).removeView(bigWindow);
            bigWindow = null;
        }
    }

    /**
     * Whether the float icon is on the left half of the screen; true before any icon.
     */
    public static boolean isIconOnLeft(Context context) {
        return floatIconParams == null || floatIconParams.x < ScreenUtils.getScreenWidth(context) / 2;
    }

    /**
     * The menu sizes itself to the screen when it is built, so a shown menu is built again.
     */
    public static void handleConfigurationChanged(Context context) {
        if (bigWindow != null) {
            removeBigWindow(context);
            createBigWindow(context);
        }
    }
}
