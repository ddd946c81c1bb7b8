/*
 * Robolectric tests of the floating icon and the menu it opens. Before each test, the static
 * window state in FloatWindowManager and FlashlightController is cleared and the app is launched,
 * which puts the icon on screen. Helpers tap the icon, draw the opened menu into a 320 by 470
 * bitmap, and advance the main looper in 10 ms steps so that delayed hiding completes. The tests
 * check which window is showing, the intents started by menu buttons, torch state, the key
 * debounce, the touch area, layouts at the screen edges, drag settling and rebuilding on a
 * configuration change.
 */
package com.shmlightning.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldano.floatview.FlashlightController;
import com.jaldano.floatview.FloatMenuView;
import com.jaldano.floatview.FloatWindowManager;
import com.jaldano.floatview.PrefsHelper;
import com.shmlightning.clean.activity.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    @Before
    public void start() throws Exception {
        // These fields are static and outlive a single test, so they are nulled before launch.
        // Otherwise one test's windows and icon position would carry into the next.
        FloatWindowManager.floatIconParams = null;
        FloatWindowManager.smallWindow = null;
        FloatWindowManager.bigWindow = null;
        FlashlightController.instance = null;
        AppStart.launch();
    }

    /** Touches the float icon at a point on the screen. */
    private static void touch(int action, float x, float y) {
        // Both times are 0 and the coordinates are screen positions, so a down and an up at one
        // point with no move reads as a tap.
        FloatWindowManager.smallWindow.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the float icon and draws the menu that opens, as the screen would. */
    private static FloatMenuView openMenu() {
        touch(MotionEvent.ACTION_DOWN, 10, 240);
        touch(MotionEvent.ACTION_UP, 10, 240);
        FloatMenuView menu = FloatWindowManager.bigWindow;
        menu.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        // Runs work the menu posted while opening before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** Lets the main looper's clock run, in small steps so that posts from posted work run too. */
    private static void idle(long millis) {
        // Each 10 ms step lets work posted by the previous step run, so idle(300) takes 30 steps.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static boolean hidden(FloatMenuView menu) {
        // Hidden means the icon is back, the menu's window is gone and bigWindow has been cleared.
        return FloatWindowManager.isSmallWindowShowing() && !AppStart.windows().contains(menu)
                && FloatWindowManager.bigWindow == null;
    }

    @Test
    public void startShowsTheIconAndATapOpensTheMenu() {
        assertTrue(AppStart.windows().contains(FloatWindowManager.smallWindow));
        FloatMenuView menu = openMenu();
        // Opening the menu removes the icon from the screen.
        assertFalse(FloatWindowManager.isSmallWindowShowing());
        assertTrue(AppStart.windows().contains(menu));
        assertEquals(View.VISIBLE, menu.closeLayout.getVisibility());
        for (View button : new View[]{menu.memoryProgress, menu.clearButton, menu.weixinButton,
                menu.flashlightButton, menu.settingButton}) {
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        // At the icon's starting position, the menu is not laid out as a sector.
        assertFalse(menu.sectorMenu);
    }

    @Test
    public void buttonsOpenTheirScreensAndTheIconComesBack() {
        // Each row pairs a button id with the "param" extra expected on the MainActivity intent.
        // null stands for the system settings screen.
        Object[][] cases = {
                {R.id.rpb_memory, "NOTICE_TURN_CLEAN_MEMORY"},
                {R.id.btn_float_clear, "NOTICE_TURN_CLEAN_RUBBISH"},
                {R.id.btn_float_weixin, "NOTICE_TURN_CLEAN_WX"},
                {R.id.btn_float_setting, null},
        };
        for (Object[] c : cases) {
            FloatMenuView menu = openMenu();
            menu.findViewById((Integer) c[0]).performClick();
            // 300 ms lets the hide after a click finish before the windows are checked.
            idle(300);
            assertTrue(hidden(menu));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (c[1] == null) {
                assertEquals(Settings.ACTION_SETTINGS, started.getAction());
            } else {
                assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(c[1], started.getStringExtra("param"));
            }
        }
    }

    @Test
    public void flashlightTurnsTheTorchOnThenOff() {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Registers camera "0" so the torch has a device to switch.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        FloatMenuView menu = openMenu();
        menu.flashlightButton.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        menu.flashlightButton.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // Flashlight clicks leave the same menu open.
        assertSame(menu, FloatWindowManager.bigWindow);
    }

    @Test
    public void keysHideOncePerHalfSecond() throws InterruptedException {
        FloatMenuView menu = openMenu();
        // The first key starts hiding, which shows as an animation on memoryProgress. Clearing
        // that animation lets the test see whether the next key starts another.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(menu.memoryProgress.getAnimation());
        menu.memoryProgress.clearAnimation();
        // A second key within the half second starts nothing.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertNull(menu.memoryProgress.getAnimation());
        idle(300);
        assertTrue(hidden(menu));
        // The key debounce reads the wall clock.
        Thread.sleep(510);
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertNotNull(menu.memoryProgress.getAnimation());
    }

    @Test
    public void touchOutsideTheCircleHides() {
        FloatMenuView menu = openMenu();
        // A point just inside the left and top touch bounds leaves the menu open. One just past
        // the right bound hides it.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, menu.touchLeft + 1, menu.touchTop + 1, 0));
        idle(300);
        assertSame(menu, FloatWindowManager.bigWindow);
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, menu.touchRight + 1, menu.touchTop + 1, 0));
        idle(300);
        assertTrue(hidden(menu));
    }

    @Test
    public void edgesGiveTheQuarterCircleAndTheRightSideMirrors() {
        // Each row is icon x, icon y and the expected menuLayoutMode. Top-left gives 1,
        // bottom-left 2, bottom-right 4, and the middle of the right side 0. Any nonzero mode
        // means a sector menu, and any x above 0 aligns the setting button to the parent's right.
        int[][] places = {{0, 0, 1}, {0, 470, 2}, {300, 470, 4}, {300, 235, 0}};
        for (int[] place : places) {
            FloatWindowManager.floatIconParams.x = place[0];
            FloatWindowManager.floatIconParams.y = place[1];
            FloatMenuView menu = openMenu();
            assertEquals(place[2], menu.menuLayoutMode);
            assertEquals(place[2] != 0, menu.sectorMenu);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.settingButton.getLayoutParams();
            assertEquals(place[0] > 0, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0);
            assertEquals(View.VISIBLE, menu.settingButton.getVisibility());
            // The menu is closed and the icon recreated, so the next row opens from an icon at its
            // new position.
            FloatWindowManager.removeBigWindow(menu.getContext());
            FloatWindowManager.createSmallWindow(menu.getContext());
        }
    }

    @Test
    public void aDraggedIconSettlesAtTheNearerSideAndKeepsItsHeight() {
        Context context = RuntimeEnvironment.getApplication();
        touch(MotionEvent.ACTION_DOWN, 10, 270);
        // The icon's x follows the finger: a move to 300 after a down at 10 gives 290.
        touch(MotionEvent.ACTION_MOVE, 300, 10);
        assertEquals(290, FloatWindowManager.floatIconParams.x);
        touch(MotionEvent.ACTION_UP, 300, 10);
        // On release, the icon settles against the right edge (320 minus its width) at y 0. That y
        // is saved under FLOAT_ICON_Y, and at this top-right place the menu mode is 3.
        assertEquals(320 - FloatWindowManager.smallWindow.getWidth(), FloatWindowManager.floatIconParams.x);
        assertEquals(0, FloatWindowManager.floatIconParams.y);
        assertEquals(0, PrefsHelper.getInt(context, "FLOAT_ICON_Y", -1));
        assertTrue(FloatWindowManager.isSmallWindowShowing());
        assertEquals(3, openMenu().menuLayoutMode);

        // The first icon of a process starts at the saved height.
        FloatWindowManager.removeBigWindow(context);
        // Nulling the params makes the next icon start as if it were the first one, so it reads
        // its height from the saved value 0.
        FloatWindowManager.floatIconParams = null;
        FloatWindowManager.createSmallWindow(context);
        assertEquals(0, FloatWindowManager.floatIconParams.y);
    }

    @Test
    public void configurationChangeRebuildsTheMenu() {
        FloatMenuView menu = openMenu();
        // A configuration change replaces bigWindow with a new view. The old window is removed and
        // the new one is added.
        menu.dispatchConfigurationChanged(new Configuration());
        FloatMenuView rebuilt = FloatWindowManager.bigWindow;
        assertNotSame(menu, rebuilt);
        assertFalse(AppStart.windows().contains(menu));
        assertTrue(AppStart.windows().contains(rebuilt));
    }
}
