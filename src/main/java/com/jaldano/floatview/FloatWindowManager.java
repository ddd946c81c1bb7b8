package com.jaldano.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
     * Shows the float icon where it last was; the first icon of a process starts at the left edge,
     * at the saved FLOAT_ICON_Y or halfway down. A tap on it opens the menu; a drag moves it, and on
     * release it settles at the nearer side and saves its y.
     */
    public static void createSmallWindow(final Context context) {
        if (floatIconParams == null) {
            // Not focusable, so keys and focus stay with the app underneath while the icon shows.
            floatIconParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            floatIconParams.gravity = Gravity.LEFT | Gravity.TOP;
            floatIconParams.x = 0;
            // These params outlive removeSmallWindow, so only the first icon of a process reads
            // the saved y.
            floatIconParams.y = PrefsHelper.getInt(context, "FLOAT_ICON_Y", ScreenUtils.getScreenHeight(context) / 2);
        }
        smallWindow = new ImageView(context);
        smallWindow.setImageResource(android.R.drawable.sym_def_app_icon);
        smallWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon goes before the menu is added, so the two are not shown together from
                // here.
                removeSmallWindow(context);
                createBigWindow(context);
            }
        });
        smallWindow.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            int startX, startY;
            boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // A drag moves the window by the finger's offset from touch-down, not to
                        // the raw finger position.
                        startX = floatIconParams.x;
                        startY = floatIconParams.y;
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - downX);
                        int dy = (int) (event.getRawY() - downY);
                        // Movement inside the touch slop still counts as a tap.
                        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                        // Once past the slop the gesture stays a drag, even if the finger comes
                        // back.
                        dragging |= Math.abs(dx) > slop || Math.abs(dy) > slop;
                        if (dragging) {
                            floatIconParams.x = startX + dx;
                            floatIconParams.y = startY + dy;
                            // v is the view added with these params, so this moves the window
                            // itself.
                            getWindowManager(context).updateViewLayout(v, floatIconParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A gesture that never left the slop is a tap: performClick runs the click
                        // listener, which removes this icon.
                        if (!dragging) {
                            v.performClick();
                            break;
                        }
                        // Settles at the nearer side, with its y kept on the screen.
                        int width = ScreenUtils.getScreenWidth(context);
                        // Compares the icon's centre with the screen's: width 1080, icon 100 wide
                        // at x 400 has centre 450 < 540, so x becomes 0; at x 600 it becomes 980.
                        floatIconParams.x = floatIconParams.x + v.getWidth() / 2 < width / 2 ? 0 : width - v.getWidth();
                        floatIconParams.y = Math.max(0, Math.min(floatIconParams.y, ScreenUtils.getScreenHeight(context) - v.getHeight()));
                        getWindowManager(context).updateViewLayout(v, floatIconParams);
                        // Only y is saved; x is always snapped to a side, and a new process starts
                        // at the left.
                        new PrefsHelper(context).putInt("FLOAT_ICON_Y", floatIconParams.y);
                        break;
                }
                // Every event is consumed, so the click listener runs only through performClick.
                return true;
            }
        });
        getWindowManager(context).addView(smallWindow, floatIconParams);
    }

    /**
     * Does nothing when no icon is shown.
     */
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
        // This field holds only the newest menu; call removeBigWindow first if one is shown, or
        // the older menu stays up unreachable.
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
        // Only an open menu is rebuilt; the icon keeps its params.
        if (bigWindow != null) {
            removeBigWindow(context);
            createBigWindow(context);
        }
    }
}
