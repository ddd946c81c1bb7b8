/*
 * Shows the expanded floating menu: it dims the screen, draws a circle around a close button
 * placed at the float icon's height, and moves five function buttons out onto a half circle or,
 * near the top or bottom, a quarter circle. Each onDraw picks the circle and layout mode, stores
 * the touch bounds and posts a message that runs revealLayout, which posts another that runs
 * animateIcons; flags keep both from repeating. Clicks, back or menu keys and outside taps all go
 * through hideMenu, which reverses the saved translations and swaps back to the small window.
 * menuOffset, the close layout's bottom margin, links all these steps.
 */
package com.jaldano.floatview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.shmlightning.clean.R;
import com.shmlightning.clean.activity.MainActivity;
import com.shmlightning.clean.floatview.RoundProgressBar;

/**
 * A FrameLayout that holds the inflated panel and is itself the click listener for the close
 * layout, the close button and the five function buttons; onClick routes each by view id.
 */
public class FloatMenuView extends FrameLayout implements View.OnClickListener {
    public final String className = FloatMenuView.class.getName();
    public View contentView;
    /**
     * Height and width of the inflated panel
     */
    public static int panelHeight;
    public static int panelWidth;
    public static int panelOffset;
    /**
     * Layout where the system functions are placed
     */
    public RelativeLayout bigLayout, sysFunctionLayout, closeLayout;
    /**
     * Memory occupancy ProgressBar
     */
    public RoundProgressBar memoryProgress;
    public ImageButton closeButton;
    /**
     * Function buttons
     */
    public ImageButton clearButton, weixinButton, settingButton, flashlightButton;
    /**
     * Margin around the close layout, in dp
     */
    public float marginDp = 8.0f;
    /**
     * Translation values of each button's show animation, replayed in reverse when hiding
     */
    public float[] speedAnimValues, clearAnimValues, weixinAnimValues, flashlightAnimValues, settingAnimValues;
    /**
     * Whether the buttons are laid out on a quarter circle
     */
    public boolean sectorMenu = false;
    /**
     * Bottom margin of the close layout
     */
    public int menuOffset = 0;

    /**
     * Resource ids reused as handler message codes: closeLayoutId asks for revealLayout and
     * sysFunctionId for animateIcons, so the two must stay distinct for the switch in uiHandler.
     */
    public final int closeLayoutId = R.id.rl_close_layout;
    public final int sysFunctionId = R.id.rl_sys_function;
    /**
     * Runs the two reveal steps as separate messages, so onDraw only queues the layout changes
     * instead of making them inside the draw pass.
     */
    public Handler uiHandler;
    /**
     * 1/2: icon on the left side, upper/lower half; 3/4: icon on the right side, upper/lower half
     */
    public int menuLayoutMode = 0;
    /**
     * Indicates whether the system menu is shown
     */
    public boolean isMenuShown = false;
    public boolean isBusy = false;
    /**
     * Set at the end of animateIcons and never cleared in this class; it makes the later reveal
     * chains, which every onDraw starts, skip the button animation.
     */
    public boolean isIconsAnimated = false;
    /**
     * Length of the show animation in milliseconds; the reverse animation uses a fixed 200 ms
     * instead, the same delay hideMenu waits before removing the window.
     */
    public long animDuration = 280;
    /**
     * Bounds of the square around the drawn circle, in this view's coordinates, written by
     * setTouchRect from onDraw and read by isInTouchRect; they stay zero until the first draw.
     */
    public int touchLeft = 0, touchTop = 0, touchRight = 0, touchBottom = 0;
    public Context context;

    public FloatMenuView(Context context) {
        super(context);
        // A Handler built without a Looper argument binds to the looper of the thread running this
        // constructor, so the reveal steps run on that thread in the order they are sent.
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Sent after every draw; revealLayout returns at once when the menu is already
                    // shown.
                    case closeLayoutId:
                        revealLayout();
                        break;
                    // Sent by revealLayout; sectorMenu was set by the onDraw that started this
                    // chain, so the buttons follow the circle that was just drawn.
                    case sysFunctionId:
                        animateIcons(sectorMenu);
                        break;
                }
            }
        };
        // context must be stored before initViews, which reads it for screen sizes, preferences
        // and the icon side.
        this.context = context;
        initViews();
    }

    /**
     * Finds the function buttons and aligns them to the side the float icon is on
     */
    private void initButtons() {
        // Each view is tagged with a drawable id; createIconAnimation switches on this tag to
        // choose the array that receives the view's show translation.
        sysFunctionLayout = contentView.findViewById(R.id.rl_sys_function);
        memoryProgress = sysFunctionLayout.findViewById(R.id.rpb_memory);
        memoryProgress.setTag(R.drawable.float_view_speed);
        RelativeLayout.LayoutParams sfparam = (RelativeLayout.LayoutParams) memoryProgress.getLayoutParams();
        clearButton = sysFunctionLayout.findViewById(R.id.btn_float_clear);
        clearButton.setTag(R.drawable.float_view_clear);
        RelativeLayout.LayoutParams cbparam = (RelativeLayout.LayoutParams) clearButton.getLayoutParams();
        weixinButton = sysFunctionLayout.findViewById(R.id.btn_float_weixin);
        weixinButton.setTag(R.drawable.float_view_weixin);
        RelativeLayout.LayoutParams wxbparam = (RelativeLayout.LayoutParams) weixinButton.getLayoutParams();
        flashlightButton = sysFunctionLayout.findViewById(R.id.btn_float_flash_light);
        flashlightButton.setTag(R.drawable.float_view_flashlight_dark);
        RelativeLayout.LayoutParams flbparam = (RelativeLayout.LayoutParams) flashlightButton.getLayoutParams();
        settingButton = sysFunctionLayout.findViewById(R.id.btn_float_setting);
        settingButton.setTag(R.drawable.float_view_setting);
        RelativeLayout.LayoutParams stbparam = (RelativeLayout.LayoutParams) settingButton.getLayoutParams();
        // The side rules mirror the float icon's side, so the buttons start in the same column as
        // the close layout; animateIcons later adds top or bottom rules to these same params
        // objects.
        if (FloatWindowManager.isIconOnLeft(context)) {
            sfparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            cbparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            wxbparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            flbparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            stbparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            sfparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            cbparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            wxbparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            flbparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            stbparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        // closeButton is assigned in initViews before this method runs, so it is already non-null
        // here.
        closeButton.setOnClickListener(this);
        // Every button starts GONE and only animateIcons makes it visible; a button whose branch
        // there does not match stays hidden.
        memoryProgress.setLayoutParams(sfparam);
        memoryProgress.setVisibility(View.GONE);
        memoryProgress.setOnClickListener(this);
        clearButton.setLayoutParams(cbparam);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        weixinButton.setLayoutParams(wxbparam);
        weixinButton.setVisibility(View.GONE);
        weixinButton.setOnClickListener(this);
        flashlightButton.setLayoutParams(flbparam);
        flashlightButton.setVisibility(View.GONE);
        flashlightButton.setOnClickListener(this);
        settingButton.setLayoutParams(stbparam);
        settingButton.setVisibility(View.GONE);
        settingButton.setOnClickListener(this);
    }
    /**
     * Toggles the flashlight
     */
    private void toggleFlashlight() {
        // Only toggles the light; unlike the other actions it does not call hideMenu, so the menu
        // stays open.
        FlashlightController.getInstance(context).getFlashlight().toggle();
    }
    /**
     * Opens the junk cleaning screen
     */
    private void openCleanRubbish() {
        // hideMenu runs first; the 300 ms delay is longer than the 200 ms hideMenu waits before
        // removing the big window, so the activity start is scheduled after that removal.
        hideMenu();
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent(context, MainActivity.class);
                // setPackage limits the intent to this app's own package.
                it.setPackage(context.getPackageName());
                // The param value is the only difference between openCleanRubbish, openCleanMemory
                // and openWeChatClean; where carries the float view as the source.
                it.putExtra("param", "NOTICE_TURN_CLEAN_RUBBISH");
                it.putExtra("where", "float_view");
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
				// Activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtras(new Bundle());
                context.startActivity(it);
            }
        }, 300);
    }
    /**
     * Opens the memory cleaning screen
     */
    private void openCleanMemory() {
        // Same sequence as openCleanRubbish: hide first, then start the activity 300 ms later with
        // a different param value.
        hideMenu();
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent(context, MainActivity.class);
                it.setPackage(context.getPackageName());
                it.putExtra("param", "NOTICE_TURN_CLEAN_MEMORY");
                it.putExtra("where", "float_view");
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtras(new Bundle());
                context.startActivity(it);
            }
        }, 300);
    }
    /**
     * Opens the system settings
     */
    private void openSettings() {
        // Same hide-then-delay order as the other open methods, so the settings screen opens after
        // the window is gone.
        hideMenu();
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the platform settings action, so no package or extras are set here.
                Intent it = new Intent(Settings.ACTION_SETTINGS);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        }, 300);
    }
    /**
     * Opens the WeChat cleaning screen
     */
    private void openWeChatClean() {
        // Same sequence as openCleanRubbish, with its own param value.
        hideMenu();
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent(context, MainActivity.class);
                it.setPackage(context.getPackageName());
                it.putExtra("param", "NOTICE_TURN_CLEAN_WX");
                it.putExtra("where", "float_view");
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtras(new Bundle());
                context.startActivity(it);
            }
        }, 300);
    }
    /**
     * Trigger the menu’s appearance, that's to say that make these button icons visible
     */
    private void revealLayout() {
        // onDraw sends the reveal message after every draw, but the close layout is placed and the
        // icon step queued only once per view.
        if (isMenuShown)
            return;

        // menuLayoutMode is set only by the sector branches of onDraw; in mode 0 the full-circle
        // case leaves the close layout where initViews put it.
        switch (menuLayoutMode) {
            case 1:
                RelativeLayout.LayoutParams cllp = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
                // Mode 1 (left, upper) pins the close layout to the top: with bigLayout height
                // 2000, close layout height 150 and an 8 dp margin of 24 px, menuOffset = 2000 -
                // 174 = 1826, leaving the close layout 24 px below the top edge. animateIcons and
                // onDraw compare against this exact value.
                menuOffset = bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp));
                cllp.setMargins(DensityUtils.dip2px(this.context, marginDp), DensityUtils.dip2px(this.context, marginDp), DensityUtils.dip2px(this.context, marginDp), menuOffset);
                closeLayout.setLayoutParams(cllp);
                break;
            case 2:
                RelativeLayout.LayoutParams cllp1 = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
                // Mode 2 (left, lower) pins the close layout to the bottom with only the margin
                // beneath it, the other value animateIcons tests for.
                menuOffset = DensityUtils.dip2px(this.context, marginDp);
                cllp1.setMargins(DensityUtils.dip2px(this.context, marginDp), DensityUtils.dip2px(this.context, marginDp), DensityUtils.dip2px(this.context, marginDp), menuOffset);
                closeLayout.setLayoutParams(cllp1);
                break;
            case 3:
                // Mode 3 mirrors mode 1 for the right side; the right-side rule added in initViews
                // keeps the layout at the right edge.
                RelativeLayout.LayoutParams cllp2 = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
                menuOffset = bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp));
                cllp2.setMargins(DensityUtils.dip2px(this.context, marginDp), DensityUtils.dip2px(this.context, marginDp), DensityUtils.dip2px(this.context, marginDp), menuOffset);
                closeLayout.setLayoutParams(cllp2);
                break;
            case 4:
                // Mode 4 mirrors mode 2 for the right side.
                RelativeLayout.LayoutParams cllp3 = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
                menuOffset = DensityUtils.dip2px(this.context, marginDp);
                cllp3.setMargins(DensityUtils.dip2px(this.context, marginDp), DensityUtils.dip2px(this.context, marginDp), DensityUtils.dip2px(this.context, marginDp), menuOffset);
                closeLayout.setLayoutParams(cllp3);
                break;
        }
        // bigLayout and closeLayout were left GONE by initViews and appear only here, after their
        // margins are final.
        bigLayout.setVisibility(View.VISIBLE);
        closeLayout.setVisibility(View.VISIBLE);
        // isMenuShown is set before the icon step is queued, so a later reveal message cannot
        // repeat this setup; animateIcons then reads the menuOffset written above.
        isMenuShown = true;
        uiHandler.sendEmptyMessage(sysFunctionId);
    }

    /**
     * Back and menu keys close the menu, at most once every 500 ms.
     */

    public long lastKeyTime = -1;

    /**
     * Back and menu each send a down and an up event; the 500 ms gate lets one press close the
     * menu once instead of twice. lastKeyTime is shared, so a menu press followed by back within
     * 500 ms also counts once. Every event still goes on to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        long curr = 0;
        switch (keycode) {
            case KeyEvent.KEYCODE_MENU:
                curr = System.currentTimeMillis();
                // lastKeyTime of -1 means no key has closed the menu yet, so the first press
                // always passes.
                if (lastKeyTime == -1 || (curr - lastKeyTime > 500)) {
                    hideMenu();
                    lastKeyTime = curr;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                curr = System.currentTimeMillis();
                if (lastKeyTime == -1 || (curr - lastKeyTime > 500)) {
                    hideMenu();
                    lastKeyTime = curr;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The close button and the close layout both close the menu; clicks on views with any
        // other id do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.btn_float_close:
                hideMenu();
                break;
            case R.id.rl_close_layout:
                hideMenu();
                break;
            case R.id.rpb_memory:
                openCleanMemory();
                break;
            case R.id.btn_float_clear:
                openCleanRubbish();
                break;
            case R.id.btn_float_flash_light:
                toggleFlashlight();
                break;
            case R.id.btn_float_setting:
                openSettings();
                break;
            case R.id.btn_float_weixin:
                openWeChatClean();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The window manager handles rotation and other configuration changes; the sizes fixed in
        // initViews are not recomputed in this view.
        super.onConfigurationChanged(newConfig);
        FloatWindowManager.handleConfigurationChanged(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    /**
     * Draws the dimmed background and the menu circle, keeps the circle's bounds as the touch area
     * and then asks for the menu to be revealed
     */
    @Override
    public void onDraw(Canvas canvas) {
        // xc is the close layout's centre x from the left edge: its left margin plus half its
        // width. The first yc uses menuOffset; the two overrides below replace it when menuOffset
        // holds one of the two clamped values, placing the centre near the bottom or the top.
        super.onDraw(canvas);
        int xc = closeLayout.getLayoutParams().width / 2 + DensityUtils.dip2px(this.context, marginDp);
        int yc = bigLayout.getLayoutParams().height - menuOffset - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp)) / 2;

        // With bigLayout height 2000, close layout height 150 and a 24 px margin, the bottom case
        // gives yc = 2000 - 87 = 1913 and the top case gives yc = 87.
        if (menuOffset == DensityUtils.dip2px(this.context, marginDp)) {  //Bottom
            yc = bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp)) / 2;
        } else if (menuOffset == bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp))) {  //Top
            yc = (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp)) / 2;
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // Overwritten in every branch below before it is used.
        int radius = 14;

        if (FloatWindowManager.isIconOnLeft(context)) {
            // Full-circle radius is the short screen side divided by 2.8, e.g. (int)(1080 / 2.8) =
            // 385 on a 1080 px wide portrait screen. The full circle is used when this radius plus
            // the memory button's height fits on the open side of yc; otherwise the larger sector
            // radius and a quarter-circle layout take over.
            radius = DisplayUtils.isLandscape(context) ? (int) (ScreenUtils.getScreenHeight(context) / 2.8) : (int) (ScreenUtils.getScreenWidth(context) / 2.8);
            // yc is measured inside bigLayout, which excludes the status bar, but it is compared
            // with half of the full screen height.
            if (yc <= ScreenUtils.getScreenHeight(context) / 2) { /*upper half screen*/
                // Enough room above yc: the circle is centred on (xc, yc), sectorMenu is cleared
                // and menuLayoutMode keeps whatever value it had.
                if (yc > memoryProgress.getLayoutParams().height + radius) {
                    left = xc - radius;
                    top = yc - radius;
                    right = left + 2 * radius;
                    bottom = yc + radius;
                    sectorMenu = false;
                } else {
                    // Sector radius is the short side / 5 * 2 in integer maths, so 1080 gives 216
                    // * 2 = 432, and 1082 gives 432 as well.
                    radius = DisplayUtils.isLandscape(context) ? ScreenUtils.getScreenHeight(context) / 5 * 2 : ScreenUtils.getScreenWidth(context) / 5 * 2;
                    left = xc - radius;
                    right = left + 2 * radius;
                    // Mode 1 makes revealLayout move the close layout to the top and animateIcons
                    // spread the buttons downward on a quarter circle.
                    menuLayoutMode = 1;
                    sectorMenu = true;
                    // Copies the horizontal extent into the vertical one, so the bounds form a
                    // square starting at y = xc - radius. This is the rectangle the arc below
                    // and the touch test use.
                    top = left;
                    bottom = right;
                }
            } else {/*lower half screen*/
                // Lower half: the space below yc, bigLayout height minus yc, must hold the button
                // height plus the radius.
                if ((bigLayout.getLayoutParams().height - yc) > memoryProgress.getLayoutParams().height + radius) {
                    left = xc - radius;
                    top = yc - radius;
                    right = left + 2 * radius;
                    bottom = yc + radius;
                    sectorMenu = false;
                } else {
                    // Mode 2 keeps the sector circle centred on (xc, yc); revealLayout then moves
                    // the close layout down to the bottom edge.
                    radius = DisplayUtils.isLandscape(context) ? ScreenUtils.getScreenHeight(context) / 5 * 2 : ScreenUtils.getScreenWidth(context) / 5 * 2; 
                    left = xc - radius;
                    top = yc - radius;
                    right = left + 2 * radius;
                    bottom = yc + radius;
                    menuLayoutMode = 2;
                    sectorMenu = true;
                }
            }
        } else {
            // The right side uses the same radius rules, with bounds mirrored so the circle's
            // centre is xc pixels in from the right edge.
            radius = DisplayUtils.isLandscape(context) ? (int) (ScreenUtils.getScreenHeight(context) / 2.8) : (int) (ScreenUtils.getScreenWidth(context) / 2.8);
            if (yc <= ScreenUtils.getScreenHeight(context) / 2) {
                if (yc > memoryProgress.getLayoutParams().height + radius) {
                    top = yc - radius;
                    // bigLayout width minus xc is the mirrored centre, so left = width - xc -
                    // radius and right = width - xc + radius.
                    left = bigLayout.getLayoutParams().width - (radius + xc);
                    right = radius - xc + bigLayout.getLayoutParams().width;
                    bottom = yc + radius;
                    sectorMenu = false;
                } else {
                    radius = DisplayUtils.isLandscape(context) ? ScreenUtils.getScreenHeight(context) / 5 * 2 : ScreenUtils.getScreenWidth(context) / 5 * 2; 
                    // In the right-side branches the bounds are measured from the screen width,
                    // because the close layout is aligned to the right edge. For example, with
                    // radius = 432, xc = 100 and a width of 1080, left = 1080 - 532 = 548.
                    left = ScreenUtils.getScreenWidth(context) - (radius + xc);
                    // These steps build a square of side 2 * radius centred at (width - xc, xc):
                    // right first holds radius - xc, top is its negative, bottom is radius + xc,
                    // and right is then shifted by the width. With radius 432, xc 100 and width
                    // 1080: top = -332, bottom = 532, right = 1412.
                    right = radius - xc;
                    bottom = radius + xc;
                    top = -right;
                    right = ScreenUtils.getScreenWidth(context) + right;
                    menuLayoutMode = 3;
                    sectorMenu = true;
                }
            } else {
                // The lower-right bounds use the screen width rather than bigLayout's width;
                // initViews gave bigLayout the screen width, so the two agree while the screen
                // size is unchanged.
                if (bigLayout.getLayoutParams().height - yc > memoryProgress.getLayoutParams().height + radius) {
                    top = yc - radius;
                    left = ScreenUtils.getScreenWidth(context) - (radius + xc);
                    right = radius - xc + ScreenUtils.getScreenWidth(context);
                    bottom = yc + radius;
                    sectorMenu = false;
                } else {
                    radius = DisplayUtils.isLandscape(context) ? ScreenUtils.getScreenHeight(context) / 5 * 2 : ScreenUtils.getScreenWidth(context) / 5 * 2; 
                    left = ScreenUtils.getScreenWidth(context) - (radius + xc);
                    top = yc - radius;
                    right = radius - xc + ScreenUtils.getScreenWidth(context);
                    bottom = yc + radius;
                    menuLayoutMode = 4;
                    sectorMenu = true;
                }
            }
        }


        // A new Paint is made on each draw; the same background colour fills the whole screen and
        // then the circle, so the circle is painted over with that colour a second time.
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.flow_window_sector_menu_bg));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        /* dim the whole screen */
        canvas.drawRect(0, 0, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context), paint);
        /* full circle behind the buttons */
        paint.setColor(context.getResources().getColor(R.color.flow_window_sector_menu_bg));
        // Every branch gives right - left = bottom - top = 2 * radius, so the arc is a true
        // circle; the 360 degree sweep draws all of it even when the buttons use only a quarter.
        RectF rect = new RectF(left, top, right, bottom);
        float from = 0.0f;
        float sweep = 360f;
        canvas.drawArc(rect, from, sweep, true, paint);

        // The touch area is the circle's bounding square, so taps in its corners, outside the
        // circle itself, keep the menu open; the reveal message follows every draw and
        // revealLayout skips repeats.
        setTouchRect(left, top, right, bottom);
        uiHandler.sendEmptyMessage(closeLayoutId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is tested; returning true consumes every event that reaches this view,
        // including the rest of each gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isInTouchRect((int) event.getX(), (int) event.getY())) {
                hideMenu();
            }
        }
        return true;
    }

    /**
     * Each button replays its saved show translation in reverse; a button whose values were never
     * saved is skipped by the null check in animateBack.
     */
    private void restoreButtonPositions() {
        animateBack(memoryProgress, speedAnimValues, 200);
        animateBack(clearButton, clearAnimValues, 200);
        animateBack(weixinButton, weixinAnimValues, 200);
        animateBack(flashlightButton, flashlightAnimValues, 200);
        animateBack(settingButton, settingAnimValues, 200);
    }

    /** 初始化视图 */
    private void initViews() {
        // A ViewGroup skips onDraw by default; without this call onDraw would never run, and since
        // onDraw starts the reveal chain the menu would never appear.
        setWillNotDraw(false);
        // Inflated with no parent, so contentView has no layout params until addView below assigns
        // the frame's default ones.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_big_float_window, null);
        bigLayout = contentView.findViewById(R.id.rl_big_layout);
        // bigLayout fills the screen minus the status bar; its height is the reference for every
        // menuOffset and yc calculation.
        FrameLayout.LayoutParams bllp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context));
        bigLayout.setLayoutParams(bllp);
        bigLayout.setVisibility(View.GONE);
        closeLayout = contentView.findViewById(R.id.rl_close_layout);
        closeButton = contentView.findViewById(R.id.btn_float_close);
        RelativeLayout.LayoutParams cllp = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
        // The close layout sits in the bottom corner on the icon's side; its vertical position
        // then comes only from the bottom margin menuOffset.
        if (FloatWindowManager.isIconOnLeft(context)) {
            cllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            cllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        cllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // With no small-window params, the saved FLOAT_ICON_Y preference is used, defaulting to
        // half the usable height; a saved value beyond the usable height falls back to that half.
        if (FloatWindowManager.floatIconParams == null) {
            menuOffset = PrefsHelper.getInt(this.context, "FLOAT_ICON_Y", (ScreenUtils.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context) ) / 2 );
            if (menuOffset > ScreenUtils.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context) ) {
                menuOffset = (ScreenUtils.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context) ) / 2;
            }
        } else {
            // Otherwise the bottom margin is the distance from the small icon's y plus 40 dp down
            // to the bottom of the usable area: with usable height 2000, y = 600 and 40 dp = 120
            // px, menuOffset = 2000 - 600 - 120 = 1280.
            menuOffset = ScreenUtils.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context) - FloatWindowManager.floatIconParams.y - DensityUtils.dip2px(this.context, 40);
        }
        // Clamp: a margin below the close layout height plus the margin snaps to the margin alone,
        // and one above the height minus that amount snaps to the top position. With usable height
        // 2000, close height 150 and a 24 px margin, 100 becomes 24 and 1900 becomes 1826;
        // revealLayout, onDraw and animateIcons test these two exact values with ==.
        if (menuOffset < closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp)) {
            menuOffset = DensityUtils.dip2px(this.context, marginDp);
        } else if (menuOffset > (bllp.height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp)))) {
            menuOffset = bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp));
        }
        cllp.setMargins(DensityUtils.dip2px(this.context, marginDp), DensityUtils.dip2px(this.context, marginDp), DensityUtils.dip2px(this.context, marginDp), menuOffset);
        closeLayout.setLayoutParams(cllp);
        // Hidden until revealLayout shows it; clicking anywhere on it closes the menu through
        // onClick.
        closeLayout.setVisibility(View.GONE);
        closeLayout.setOnClickListener(this);
        // initButtons needs contentView and closeButton, both assigned above.
        initButtons();
        addView(contentView);
        // Read after addView, because only then does contentView have layout params; they are the
        // frame's default params, not measured sizes.
        panelHeight = contentView.getLayoutParams().height;
        panelWidth = contentView.getLayoutParams().width;
    }

    /**
     * Moves the function buttons out from the close button, on a quarter circle when isSectorMenu,
     * on a half circle otherwise
     *
     * @param isSectorMenu whether to use the quarter circle layout
     */

    private void animateIcons(boolean isSectorMenu) {
        // Runs once per view: isIconsAnimated is set at the end whether or not any branch below
        // matched.
        if (isIconsAnimated) {
            return;
        }
        // Quarter-circle layout: each button is aligned to a corner of bigLayout with zero
        // margins, then translated by (dx, dy) to a point radius away; when the animation ends,
        // createIconAnimation turns the same offsets into margins. The top case takes dx from cos,
        // so the first button starts near the horizontal; the bottom case swaps sin and cos, so it
        // starts near the vertical.
        if (isSectorMenu) {
            int radius;
            radius = DisplayUtils.isLandscape(context) ? ScreenUtils.getScreenHeight(context) / 5 * 2 : ScreenUtils.getScreenWidth(context) / 5 * 2;
            RelativeLayout.LayoutParams arlp = (RelativeLayout.LayoutParams) memoryProgress.getLayoutParams();
            /*第一个 clear memory*/
            if (FloatWindowManager.isIconOnLeft(context)) {
                // Only the two clamped menuOffset values are handled; for any other value this
                // button stays GONE.
                if (menuOffset == bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp))) {
                    arlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    arlp.setMargins(0, 0, 0, 0);
                    // The five sector buttons sit at 1, 23, 45, 67 and 89 degrees, 22 degrees
                    // apart, on the radius. For example, with a 1080 px wide portrait screen,
                    // radius = 1080 / 5 * 2 = 432. At 45 degrees that gives dx = dy ≈ 305 px.
                    double rag = 0.017453292519943295; /* 1 degree */
                    double dx = radius * Math.cos(rag);
                    double dy = radius * Math.sin(rag);
                    memoryProgress.setLayoutParams(arlp);
                    memoryProgress.setVisibility(View.VISIBLE);
                    // Top-left: the translation (+dx, +dy) moves right and down, and the end
                    // margins (dx, dy, 0, 0) hold that spot from the top-left corner. At 1 degree
                    // with radius 432, dx = 431 and dy = 7 after truncation.
                    Animation anim = createIconAnimation(0, (float) dx, 0, (float) dy, (int) dx, (int) dy, 0, 0, memoryProgress, animDuration);
                    memoryProgress.startAnimation(anim);
                } else if (menuOffset == DensityUtils.dip2px(this.context, marginDp)) {
                    arlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    arlp.setMargins(0, 0, 0, 0);
                    double rag = 0.017453292519943295; /* 1 degree */
                    double dx = radius * Math.sin(rag);
                    double dy = radius * Math.cos(rag);
                    memoryProgress.setLayoutParams(arlp);
                    memoryProgress.setVisibility(View.VISIBLE);
                    // Bottom-left: at 1 degree dx = 7 and dy = 431, so the button moves almost
                    // straight up; the negative y delta moves up and the end margins (dx, 0, 0,
                    // dy) keep it there from the bottom-left corner.
                    Animation anim = createIconAnimation(0, (float) dx, 0, -(float) dy, (int) dx, 0, 0, (int) dy, memoryProgress, animDuration);
                    memoryProgress.startAnimation(anim);
                }
            } else {
                if (menuOffset == bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp))) {
                    arlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    arlp.setMargins(0, 0, 0, 0);
                    double rag = 0.017453292519943295; /* 1 degree */
                    double dx = radius * Math.cos(rag);
                    double dy = radius * Math.sin(rag);
                    memoryProgress.setLayoutParams(arlp);
                    memoryProgress.setVisibility(View.VISIBLE);
                    // Top-right: the x delta is negated to move left, and the end margins (0, dy,
                    // dx, 0) are measured from the top and right edges.
                    Animation anim = createIconAnimation(0, -(float) dx, 0, (float) dy, 0, (int) dy, (int) dx, 0, memoryProgress, animDuration);
                    memoryProgress.startAnimation(anim);
                } else if (menuOffset == DensityUtils.dip2px(this.context, marginDp)) {
                    arlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    arlp.setMargins(0, 0, 0, 0);
                    double rag = 0.017453292519943295; /* 1 degree */
                    double dx = radius * Math.sin(rag);
                    double dy = radius * Math.cos(rag);
                    memoryProgress.setLayoutParams(arlp);
                    memoryProgress.setVisibility(View.VISIBLE);
                    // Bottom-right: both deltas are negative, moving up and left, and the end
                    // margins are (0, 0, dx, dy).
                    Animation anim = createIconAnimation(0, -(float) dx, 0, -(float) dy, 0, 0, (int) dx, (int) dy, memoryProgress, animDuration);
                    memoryProgress.startAnimation(anim);
                }
            }
            /*第二个 clear rubbish*/
            RelativeLayout.LayoutParams crlp = (RelativeLayout.LayoutParams) clearButton.getLayoutParams();
            if (FloatWindowManager.isIconOnLeft(context)) {
                if (menuOffset == bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp))) {
                    crlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    crlp.setMargins(0, 0, 0, 0);
                    // At 23 degrees with radius 432, cos gives 397 and sin gives 168 after
                    // truncation.
                    double rag = 0.4014257279586958; /* 23 degrees */
                    double dx = radius * Math.cos(rag);
                    double dy = radius * Math.sin(rag);
                    clearButton.setLayoutParams(crlp);
                    clearButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, (float) dx, 0, (float) dy, (int) dx, (int) dy, 0, 0, clearButton, animDuration);
                    clearButton.startAnimation(anim);
                } else if (menuOffset == DensityUtils.dip2px(this.context, marginDp)) {
                    crlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    crlp.setMargins(0, 0, 0, 0);
                    double rag = 0.4014257279586958; /* 23 degrees */
                    double dx = radius * Math.sin(rag);
                    double dy = radius * Math.cos(rag);
                    clearButton.setLayoutParams(crlp);
                    clearButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, (float) dx, 0, -(float) dy, (int) dx, 0, 0, (int) dy, clearButton, animDuration);
                    clearButton.startAnimation(anim);
                }
            } else {
                if (menuOffset == bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp))) {
                    crlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    crlp.setMargins(0, 0, 0, 0);
                    double rag = 0.4014257279586958; /* 23 degrees */
                    double dx = radius * Math.cos(rag);
                    double dy = radius * Math.sin(rag);
                    clearButton.setLayoutParams(crlp);
                    clearButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, -(float) dx, 0, (float) dy, 0, (int) dy, (int) dx, 0, clearButton, animDuration);
                    clearButton.startAnimation(anim);
                } else if (menuOffset == DensityUtils.dip2px(this.context, marginDp)) {
                    crlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    crlp.setMargins(0, 0, 0, 0);
                    double rag = 0.4014257279586958; /* 23 degrees */
                    double dx = radius * Math.sin(rag);
                    double dy = radius * Math.cos(rag);
                    clearButton.setLayoutParams(crlp);
                    clearButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, -(float) dx, 0, -(float) dy, 0, 0, (int) dx, (int) dy, clearButton, animDuration);
                    clearButton.startAnimation(anim);
                }
            }

            /*第三个 WX*/
            RelativeLayout.LayoutParams wxrlp = (RelativeLayout.LayoutParams) weixinButton.getLayoutParams();
            if (FloatWindowManager.isIconOnLeft(context)) {
                if (menuOffset == bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp))) {
                    wxrlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    wxrlp.setMargins(0, 0, 0, 0);
                    double rag = 0.7853981633974483; /* 45 degrees */
                    double dx = radius * Math.cos(rag);
                    double dy = radius * Math.sin(rag);
                    weixinButton.setLayoutParams(wxrlp);
                    weixinButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, (float) dx, 0, (float) dy, (int) dx, (int) dy, 0, 0, weixinButton, animDuration);
                    weixinButton.startAnimation(anim);
                } else if (menuOffset == DensityUtils.dip2px(this.context, marginDp)) {
                    wxrlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    wxrlp.setMargins(0, 0, 0, 0);
                    double rag = 0.7853981633974483; /* 45 degrees */
                    double dx = radius * Math.sin(rag);
                    double dy = radius * Math.cos(rag);
                    weixinButton.setLayoutParams(wxrlp);
                    weixinButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, (float) dx, 0, -(float) dy, (int) dx, 0, 0, (int) dy, weixinButton, animDuration);
                    weixinButton.startAnimation(anim);
                }
            } else {
                if (menuOffset == bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp))) {
                    wxrlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    wxrlp.setMargins(0, 0, 0, 0);
                    double rag = 0.7853981633974483; /* 45 degrees */
                    double dx = radius * Math.cos(rag);
                    double dy = radius * Math.sin(rag);
                    weixinButton.setLayoutParams(wxrlp);
                    weixinButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, -(float) dx, 0, (float) dy, 0, (int) dy, (int) dx, 0, weixinButton, animDuration);
                    weixinButton.startAnimation(anim);
                } else if (menuOffset == DensityUtils.dip2px(this.context, marginDp)) {
                    wxrlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    wxrlp.setMargins(0, 0, 0, 0);
                    double rag = 0.7853981633974483; /* 45 degrees */
                    double dx = radius * Math.sin(rag);
                    double dy = radius * Math.cos(rag);
                    weixinButton.setLayoutParams(wxrlp);
                    weixinButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, -(float) dx, 0, -(float) dy, 0, 0, (int) dx, (int) dy, weixinButton, animDuration);
                    weixinButton.startAnimation(anim);
                }
            }


            /*第四个 FlashLight*/
            RelativeLayout.LayoutParams frlp = (RelativeLayout.LayoutParams) flashlightButton.getLayoutParams();
            if (FloatWindowManager.isIconOnLeft(context)) {
                if (menuOffset == bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp))) {
                    frlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    frlp.setMargins(0, 0, 0, 0);
                    // 67 degrees mirrors 23: with radius 432, cos gives 168 and sin gives 397, so
                    // the axes of the clear button's offsets are swapped.
                    double rag = 1.1693705988362006; /* 67 degrees */
                    double dx = radius * Math.cos(rag);
                    double dy = radius * Math.sin(rag);
                    flashlightButton.setLayoutParams(frlp);
                    flashlightButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, (float) dx, 0, (float) dy, (int) dx, (int) dy, 0, 0, flashlightButton, animDuration);
                    flashlightButton.startAnimation(anim);
                } else if (menuOffset == DensityUtils.dip2px(this.context, marginDp)) {
                    frlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    frlp.setMargins(0, 0, 0, 0);
                    double rag = 1.1693705988362006; /* 67 degrees */
                    double dx = radius * Math.sin(rag);
                    double dy = radius * Math.cos(rag);
                    flashlightButton.setLayoutParams(frlp);
                    flashlightButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, (float) dx, 0, -(float) dy, (int) dx, 0, 0, (int) dy, flashlightButton, animDuration);
                    flashlightButton.startAnimation(anim);
                }
            } else {
                if (menuOffset == bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp))) {
                    frlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    frlp.setMargins(0, 0, 0, 0);
                    double rag = 1.1693705988362006; /* 67 degrees */
                    double dx = radius * Math.cos(rag);
                    double dy = radius * Math.sin(rag);
                    flashlightButton.setLayoutParams(frlp);
                    flashlightButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, -(float) dx, 0, (float) dy, 0, (int) dy, (int) dx, 0, flashlightButton, animDuration);
                    flashlightButton.startAnimation(anim);
                } else if (menuOffset == DensityUtils.dip2px(this.context, marginDp)) {
                    frlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    frlp.setMargins(0, 0, 0, 0);
                    double rag = 1.1693705988362006; /* 67 degrees */
                    double dx = radius * Math.sin(rag);
                    double dy = radius * Math.cos(rag);
                    flashlightButton.setLayoutParams(frlp);
                    flashlightButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, -(float) dx, 0, -(float) dy, 0, 0, (int) dx, (int) dy, flashlightButton, animDuration);
                    flashlightButton.startAnimation(anim);
                }
            }

            /*第五个 Settings*/
            RelativeLayout.LayoutParams srlp = (RelativeLayout.LayoutParams) settingButton.getLayoutParams();
            if (FloatWindowManager.isIconOnLeft(context)) {
                if (menuOffset == bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp))) {
                    srlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    srlp.setMargins(0, 0, 0, 0);
                    // 89 degrees mirrors 1 degree, so this button ends at the other end of the
                    // quarter circle, about 7 px off that axis.
                    double rag = 1.5533430342749532; /* 89 degrees */
                    double dx = radius * Math.cos(rag);
                    double dy = radius * Math.sin(rag);
                    settingButton.setLayoutParams(srlp);
                    settingButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, (float) dx, 0, (float) dy, (int) dx, (int) dy, 0, 0, settingButton, animDuration);
                    settingButton.startAnimation(anim);
                } else if (menuOffset == DensityUtils.dip2px(this.context, marginDp)) {
                    srlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    srlp.setMargins(0, 0, 0, 0);
                    double rag = 1.5533430342749532; /* 89 degrees */
                    double dx = radius * Math.sin(rag);
                    double dy = radius * Math.cos(rag);
                    settingButton.setLayoutParams(srlp);
                    settingButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, (float) dx, 0, -(float) dy, (int) dx, 0, 0, (int) dy, settingButton, animDuration);
                    settingButton.startAnimation(anim);
                }
            } else {
                if (menuOffset == bigLayout.getLayoutParams().height - (closeLayout.getLayoutParams().height + DensityUtils.dip2px(this.context, marginDp))) {
                    srlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    srlp.setMargins(0, 0, 0, 0);
                    double rag = 1.5533430342749532; /* 89 degrees */
                    double dx = radius * Math.cos(rag);
                    double dy = radius * Math.sin(rag);
                    settingButton.setLayoutParams(srlp);
                    settingButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, -(float) dx, 0, (float) dy, 0, (int) dy, (int) dx, 0, settingButton, animDuration);
                    settingButton.startAnimation(anim);
                } else if (menuOffset == DensityUtils.dip2px(this.context, marginDp)) {
                    srlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    srlp.setMargins(0, 0, 0, 0);
                    double rag = 1.5533430342749532; /* 89 degrees */
                    double dx = radius * Math.sin(rag);
                    double dy = radius * Math.cos(rag);
                    settingButton.setLayoutParams(srlp);
                    settingButton.setVisibility(View.VISIBLE);
                    Animation anim = createIconAnimation(0, -(float) dx, 0, -(float) dy, 0, 0, (int) dx, (int) dy, settingButton, animDuration);
                    settingButton.startAnimation(anim);
                }
            }
        } else {
            int radius;
            // In the half-circle layout the radius is shorter than in the sector layout. For
            // example, on a 1080 px wide portrait screen, radius = (int)(1080 / 4.5) = 240. The
            // buttons sit at 0, 45, 90, 135 and 180 degrees, measured from straight up.
            radius = DisplayUtils.isLandscape(context) ? (int) (ScreenUtils.getScreenHeight(context) / 4.5) : (int) (ScreenUtils.getScreenWidth(context) / 4.5); 
            // right and bottom are starting margins (left and top on the left side) that centre a
            // button the memory button's size on (xc, yc) as first computed in onDraw; every
            // half-circle button reuses them, so all buttons are expected to share that size.
            int right = closeLayout.getLayoutParams().width / 2 + DensityUtils.dip2px(this.context, marginDp) - memoryProgress.getLayoutParams().width / 2;
            int bottom = bigLayout.getLayoutParams().height - menuOffset - (closeLayout.getLayoutParams().height
                    + DensityUtils.dip2px(this.context, marginDp)) / 2 - memoryProgress.getLayoutParams().height / 2;
            RelativeLayout.LayoutParams arlp = (RelativeLayout.LayoutParams) memoryProgress.getLayoutParams();
            if (FloatWindowManager.isIconOnLeft(context)) {
                arlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                // Left side: the button starts at the centre, moves by (dx, -dy), and the end
                // margins (right + dx, bottom - dy) hold it there from the top-left.
                arlp.setMargins(right, bottom, 0, 0);
                double rag = 0.0; /* 0 degrees */
                // At 0 degrees, dx = 0 and dy = radius, so the first button moves straight up. At 180
                // degrees (settings), dy = -radius and it moves straight down. The negated dy turns
                // the cosine into a screen-up offset.
                double dx = radius * Math.sin(rag);
                double dy = radius * Math.cos(rag);
                // At 0 degrees with radius 240, the end margins are (right, bottom - 240).
                Animation anim = createIconAnimation(0, (float) dx, 0, -(float) dy, (int) dx + right, bottom - (int) dy, 0, 0, memoryProgress, animDuration);
                memoryProgress.setLayoutParams(arlp);
                memoryProgress.setVisibility(View.VISIBLE);
                memoryProgress.startAnimation(anim);
            } else {
                arlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                // Right side: the horizontal start is a right margin, so the x delta is negated
                // and the end margins become (0, bottom - dy, right + dx, 0).
                arlp.setMargins(0, bottom, right, 0);
                double rag = 0.0; /* 0 degrees */
                double dx = radius * Math.sin(rag);
                double dy = radius * Math.cos(rag);
                Animation anim = createIconAnimation(0, -(float) dx, 0, -(float) dy, 0, bottom - (int) dy, (int) dx + right, 0, memoryProgress, animDuration);
                memoryProgress.setLayoutParams(arlp);
                memoryProgress.setVisibility(View.VISIBLE);
                memoryProgress.startAnimation(anim);
            }
            /*第二个 clean rubbish*/
            RelativeLayout.LayoutParams crlp = (RelativeLayout.LayoutParams) clearButton.getLayoutParams();
            if (FloatWindowManager.isIconOnLeft(context)) {
                crlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                crlp.setMargins(right, bottom, 0, 0);
                // 45 degrees: dx and dy are both 169 for radius 240, since 240 × 0.7071 = 169.7
                // truncates to 169.
                double rag = 0.7853981633974483; /* 45 degrees */
                double dx = radius * Math.sin(rag);
                double dy = radius * Math.cos(rag);
                Animation anim = createIconAnimation(0, (float) dx, 0, -(float) dy, (int) dx + right, bottom - (int) dy, 0, 0, clearButton, animDuration);
                clearButton.setLayoutParams(crlp);
                clearButton.setVisibility(View.VISIBLE);
                clearButton.startAnimation(anim);
            } else {
                crlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                crlp.setMargins(0, bottom, right, 0);
                double rag = 0.7853981633974483; /* 45 degrees */
                double dx = radius * Math.sin(rag);
                double dy = radius * Math.cos(rag);
                Animation anim = createIconAnimation(0, -(float) dx, 0, -(float) dy, 0, bottom - (int) dy, (int) dx + right, 0, clearButton, animDuration);
                clearButton.setLayoutParams(crlp);
                clearButton.setVisibility(View.VISIBLE);
                clearButton.startAnimation(anim);
            }

            /*第三个 WX*/
            RelativeLayout.LayoutParams wxrlp = (RelativeLayout.LayoutParams) weixinButton.getLayoutParams();
            if (FloatWindowManager.isIconOnLeft(context)) {
                wxrlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                wxrlp.setMargins(right, bottom, 0, 0);
                // 90 degrees: dx equals the radius and cos gives a tiny value that truncates to 0,
                // so this button moves straight sideways.
                double rag = 1.5707963267948966; /* 90 degrees */
                double dx = radius * Math.sin(rag);
                double dy = radius * Math.cos(rag);
                Animation anim = createIconAnimation(0, (float) dx, 0, -(float) dy, (int) dx + right, bottom - (int) dy, 0, 0, weixinButton, animDuration);
                weixinButton.setLayoutParams(wxrlp);
                weixinButton.setVisibility(View.VISIBLE);
                weixinButton.startAnimation(anim);
            } else {
                wxrlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                wxrlp.setMargins(0, bottom, right, 0);
                double rag = 1.5707963267948966; /* 90 degrees */
                double dx = radius * Math.sin(rag);
                double dy = radius * Math.cos(rag);
                Animation anim = createIconAnimation(0, -(float) dx, 0, -(float) dy, 0, bottom - (int) dy, (int) dx + right, 0, weixinButton, animDuration);
                weixinButton.setLayoutParams(wxrlp);
                weixinButton.setVisibility(View.VISIBLE);
                weixinButton.startAnimation(anim);
            }

            /*第四个 FlashLight*/
            RelativeLayout.LayoutParams frlp = (RelativeLayout.LayoutParams) flashlightButton.getLayoutParams();
            if (FloatWindowManager.isIconOnLeft(context)) {
                frlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                frlp.setMargins(right, bottom, 0, 0);
                // 135 degrees: dx = 169 and dy = -169, so the negated dy moves the button down and
                // its top margin grows by 169.
                double rag = 2.356194490192345; /* 135 degrees */
                double dx = radius * Math.sin(rag);
                double dy = radius * Math.cos(rag);
                Animation anim = createIconAnimation(0, (float) dx, 0, -(float) dy, (int) dx + right, bottom - (int) dy, 0, 0, flashlightButton, animDuration);
                flashlightButton.setLayoutParams(frlp);
                flashlightButton.setVisibility(View.VISIBLE);
                flashlightButton.startAnimation(anim);
            } else {
                frlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                frlp.setMargins(0, bottom, right, 0);
                double rag = 2.356194490192345; /* 135 degrees */
                double dx = radius * Math.sin(rag);
                double dy = radius * Math.cos(rag);
                Animation anim = createIconAnimation(0, -(float) dx, 0, -(float) dy, 0, bottom - (int) dy, (int) dx + right, 0, flashlightButton, animDuration);
                flashlightButton.setLayoutParams(frlp);
                flashlightButton.setVisibility(View.VISIBLE);
                flashlightButton.startAnimation(anim);
            }

            /*第五个 Settings*/
            RelativeLayout.LayoutParams srlp = (RelativeLayout.LayoutParams) settingButton.getLayoutParams();
            if (FloatWindowManager.isIconOnLeft(context)) {
                srlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                srlp.setMargins(right, bottom, 0, 0);
                // At 180 degrees with radius 240, the end top margin is bottom + 240 and dx
                // truncates to 0.
                double rag = Math.PI; /* 180 degrees */
                double dx = radius * Math.sin(rag);
                double dy = radius * Math.cos(rag);
                Animation anim = createIconAnimation(0, (float) dx, 0, -(float) dy, (int) dx + right, bottom - (int) dy, 0, 0, settingButton, animDuration);
                settingButton.setLayoutParams(srlp);
                settingButton.setVisibility(View.VISIBLE);
                settingButton.startAnimation(anim);
            } else {
                srlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                srlp.setMargins(0, bottom, right, 0);
                double rag = Math.PI; /* 180 degrees */
                double dx = radius * Math.sin(rag);
                double dy = radius * Math.cos(rag);
                Animation anim = createIconAnimation(0, -(float) dx, 0, -(float) dy, 0, bottom - (int) dy, (int) dx + right, 0, settingButton, animDuration);
                settingButton.setLayoutParams(srlp);
                settingButton.setVisibility(View.VISIBLE);
                settingButton.startAnimation(anim);
            }
        }
        // Set even when no sector branch matched menuOffset, so this method does not run again for
        // this view.
        isIconsAnimated = true;
    }

    /**
     * 隐藏悬浮面务，功能菜单恢复初始位置和状态
     */
    public void hideMenu() {
        // The reverse animations last 200 ms, the same delay before the big window is removed; 100
        // ms later the small window is created only if the manager reports none showing.
        restoreButtonPositions();
        ThreadHelper.postDelayed(new Runnable() {

            @Override
            public void run() {
                FloatWindowManager.removeBigWindow(context);
                ThreadHelper.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!FloatWindowManager.isSmallWindowShowing()) {
                            FloatWindowManager.createSmallWindow(context);

                        }
                    }
                }, 100);
            }
        }, 200);
    }

    private Animation createIconAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
                                          final int left, final int top, final int right, final int bottom, View v, long duration) {
        // The translation moves only the drawing; the end listener sets the matching margins and
        // clears the animation, so the button stays laid out at the end point instead of jumping
        // back to its start margins.
        Animation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        // This is the params object the caller already adjusted, kept for use when the animation
        // ends.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                params.setMargins(left, top, right, bottom);
                v.setLayoutParams(params);
                v.clearAnimation();
            }
        });
        anim.setDuration(duration);
        // The tag set in initButtons picks the array that stores the four deltas for animateBack;
        // a view with no tag, or a tag matching no case, records nothing.
        if (v != null) {
            Object flag = v.getTag();
            if (flag != null) {
                switch ((Integer) flag) {
                    // Both flashlight drawables feed the same array; initButtons tags the button
                    // with the dark one.
                    case R.drawable.float_view_flashlight_dark:

                        flashlightAnimValues = new float[]{fromXDelta, toXDelta, fromYDelta, toYDelta};
                        break;
                    case R.drawable.float_view_flashlight:
                        flashlightAnimValues = new float[]{fromXDelta, toXDelta, fromYDelta, toYDelta};
                        break;

                    case R.drawable.float_view_clear:
                        clearAnimValues = new float[]{fromXDelta, toXDelta, fromYDelta, toYDelta};
                        break;
                    case R.drawable.float_view_weixin:
                        weixinAnimValues = new float[]{fromXDelta, toXDelta, fromYDelta, toYDelta};
                        break;
                    case R.drawable.float_view_speed:
                        speedAnimValues = new float[]{fromXDelta, toXDelta, fromYDelta, toYDelta};
                        break;
                    case R.drawable.float_view_setting:
                        settingAnimValues = new float[]{fromXDelta, toXDelta, fromYDelta, toYDelta};
                        break;
                }
            }
        }
        return anim;
    }

    /**
     * Go back to the initial value
     */
    private void animateBack(View v, float[] values, int duration) {
        // values must be the four deltas saved by createIconAnimation; anything else is ignored
        // and the view is left as it is.
        if (v == null || values == null || values.length != 4)
            return;

        // The view already sits at its end point, so it moves from 0 to minus the show delta, back
        // toward the close layout; a saved show of (0, 431, 0, 7) replays as (0, -431, 0, -7). No
        // fill-after is set, so the view returns to its end spot when this finishes, at the 200 ms
        // mark when hideMenu removes the window.
        Animation anim = new TranslateAnimation(values[0], -values[1], values[2], -values[3]);
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        v.startAnimation(anim);
    }

    /**
     * Stores the bounds of the drawn circle as the touch area
     */
    private void setTouchRect(int left, int top, int right, int bottom) {
        // Called from each onDraw, so the bounds always match the most recently drawn circle.
        touchLeft = left;
        touchTop = top;
        touchRight = right;
        touchBottom = bottom;
    }

    /**
     * Check if the touch position is inside the touch area
     */
    private boolean isInTouchRect(int x, int y) {
        // Only strict comparisons reject, so a touch exactly on the square's border counts as
        // inside and keeps the menu open.
        if (x < touchLeft || x > touchRight || y < touchTop || y > touchBottom) {
            return false;
        }
        return true;
    }
}
