/*
 * A Robolectric helper and smoke run. launch resolves the app's launcher activity through the
 * package manager and builds it. windows lists the views added to the window manager through its
 * shadow. The test prints each window's class, position and type. FloatMenuTest reuses launch and
 * windows.
 */
package com.shmlightning.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app under Robolectric as the launcher does and prints the windows on screen:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Resolves the launcher intent and starts the activity it names. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        // Takes the first matching activity. If none matches, get(0) throws
        // IndexOutOfBoundsException.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        // The launcher intent is passed on to the activity, and setup drives it from creation to a
        // resumed, visible state.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The views shown in overlay windows. */
    public static List<View> windows() {
        Context context = RuntimeEnvironment.getApplication();
        // The Robolectric shadow of the window manager tracks the views added to it, and getViews
        // returns them.
        ShadowWindowManagerImpl shadow = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return shadow.getViews();
    }

    @Test
    public void start() throws Exception {
        System.out.println("Started " + launch().getClass().getName());
        for (View view : windows()) {
            // The cast relies on the window manager accepting only WindowManager.LayoutParams for
            // views added to it.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            System.out.println("Window: " + view.getClass().getSimpleName() + " at x=" + params.x + ", y=" + params.y
                    + ", type " + params.type);
        }
    }
}
