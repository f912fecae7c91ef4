/*
 * Adapts activity windows and HwToolbars to display cutouts, status bar visibility and screen
 * orientation. setupHwToolbar drives toolbar setup: it may add immersive layout flags, pads the
 * toolbar by the status bar height through setStatusBarHeightWithOrientation, then installs it as
 * the action bar in setActionBarWithShowMenu. adapterHwToolbar runs that chain and zeroes the
 * padding afterwards. Both setStatusBarState overloads rest on the single decision made by
 * isNeedShowStatusBar, turning it into the fullscreen window flag and into fitsSystemWindows. All
 * methods are static and share no state.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.commonutil.OsInfoUtil;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    private ActivityUtil() {
    }

    /**
     * Lets window content extend into the cutout on the short screen edges; the changed attributes
     * only take effect once they are passed back through setAttributes.
     */
    public static void adaptCutout(Activity activity) {
        if (Logger.checkNull(TAG, activity)) {
            Logger.logError(TAG, "adaptCutout: Activity is null!!!");
            return;
        }
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * On a phone in landscape without a notch, gives the view a left margin equal to the status
     * bar height, e.g. a 72 px status bar gives a 72 px left margin; notched devices, tablets and
     * portrait are left unchanged. The new LinearLayout params replace any existing ones and fill
     * the parent.
     */
    public static void adaptCutoutForChildLayout(Activity activity, ViewGroup viewGroup) {
        if (activity == null || viewGroup == null) {
            Logger.logError(TAG, "adaptCutoutForChildLayout: activity or viewGroup is null");
            return;
        }
        if (ScreenUtil.hasNotch(activity)) {
            return;
        }
        if (ScreenUtil.isActivityLandscape(activity) && !ScreenUtil.isTablet()) {
            int statusHeight = ScreenUtil.getStatusBarHeight(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(statusHeight, 0, 0, 0);
            viewGroup.setLayoutParams(params);
        }
    }

    /**
     * Sets up R.id.hw_toolbar as a non-split action bar and does nothing if the layout lacks it;
     * the final setPadding undoes any status bar padding that setupHwToolbar added.
     */
    public static void adapterHwToolbar(Activity activity, int titleId) {
        HwToolbar toolbar = activity.findViewById(R.id.hw_toolbar);
        if (toolbar == null) {
            return;
        }
        setupToolbarPaddingAndColor(activity, toolbar, false);
        setupHwToolbar(activity, titleId, toolbar, false);
        toolbar.setPadding(0, 0, 0, 0);
    }

    /**
     * Hides the status bar only for a landscape phone where BaseAppUtil.isMainScreenForContext is
     * false; tablets, portrait, the main screen and a null activity all keep it shown.
     */
    public static boolean isNeedShowStatusBar(Activity activity) {
        boolean isNeedShowStatusBar = true;
        if (activity == null) {
            Logger.logError(TAG, "isNeedShowStatusBar: activity is null");
            return true;
        }
        if (!ScreenUtil.isTablet() && !BaseAppUtil.isMainScreenForContext(activity)
                && ScreenUtil.isActivityLandscape(activity)) {
            isNeedShowStatusBar = false;
        }
        return isNeedShowStatusBar;
    }

    /**
     * Split mode turns off the dynamic split toolbar and hides the title; otherwise the
     * ActionBarEx start and end icons are disabled and titleId sets the title, with 0 keeping the
     * current one. Both paths call getActionBar only after setActionBar and enable the up arrow.
     */
    private static void setActionBarWithShowMenu(
            Activity activity, int titleId, HwToolbar toolbar, boolean isSplitToolbar) {
        if (isSplitToolbar) {
            ActionBarEx.setDynamicSplitToolbar(toolbar, false);
            activity.setActionBar(toolbar);
            activity.getActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getActionBar().setDisplayShowTitleEnabled(false);
        } else {
            activity.setActionBar(toolbar);
            ActionBarEx.setStartIcon(activity.getActionBar(), toolbar, false, null, null);
            ActionBarEx.setEndIcon(activity.getActionBar(), toolbar, false, null, null);
            if (titleId != 0) {
                activity.setTitle(titleId);
            }
            activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void setStatusBarHeight(Context context, HwToolbar toolbar) {
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * Portrait pads every non-tablet, and landscape pads only wide screens; before Q, multi-window
     * landscape is padded too. setStatusBarHeight always writes the same padding, so a second call
     * on one toolbar changes nothing.
     */
    public static void setStatusBarHeightWithOrientation(Activity activity, HwToolbar toolbar) {
        if (!HiTouchEnvironmentUtil.isQversionOrHiger()) {
            if (activity.isInMultiWindowMode() && ScreenUtil.isLandscape()) {
                setStatusBarHeight(activity, toolbar);
            }
            if (ScreenUtil.isWideScreen(activity) && ScreenUtil.isLandscape()) {
                setStatusBarHeight(activity, toolbar);
            }
        }
        if (ScreenUtil.isLandscape()) {
            if (ScreenUtil.isWideScreen(activity)) {
                setStatusBarHeight(activity, toolbar);
            }
        } else if (!ScreenUtil.isTablet()) {
            setStatusBarHeight(activity, toolbar);
        }
    }

    /**
     * A landscape phone off the main screen gets FLAG_FULLSCREEN; every other case clears it.
     */
    public static void setStatusBarState(Activity activity) {
        if (activity == null) {
            Logger.logError(TAG, "setStatusBarState: activity is null");
            return;
        }
        if (isNeedShowStatusBar(activity)) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The status bar is made transparent only from Q on, while the navigation bar always is; the
     * window background then shows the hm_settings_bg colour behind them.
     */
    public static void setWindowBackgroundTransparent(Activity activity) {
        if (Logger.checkNull(TAG, activity)) {
            Logger.logError(TAG, "setWindowBackgroundTransparent: Activity is null!!!");
            return;
        }
        if (HiTouchEnvironmentUtil.isQversionOrHiger()) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        activity.getWindow().setBackgroundDrawable(
                activity.getResources().getDrawable(R.color.hm_settings_bg));
    }

    public static void setupHwToolbar(
            Activity activity, int titleId, HwToolbar toolbar, boolean isSplitToolbar) {
        if (toolbar == null || activity == null) {
            Logger.logError(TAG, "setupHwToolbar: toolbar or activity is null");
            return;
        }
        // Adds the stable, fullscreen-layout and immersive flags on top of the current ones so
        // content draws under the status bar; this is skipped only on a tablet whose status bar is
        // shown.
        if (!ScreenUtil.isStatusBarShown(activity) || !ScreenUtil.isTablet()) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        setStatusBarHeightWithOrientation(activity, toolbar);
        setActionBarWithShowMenu(activity, titleId, toolbar, isSplitToolbar);
    }

    /**
     * HarmonyOS returns before any icon is set. Without dark theme support the white arrow is
     * tinted emui_black with SRC_IN, and mutate() keeps that tint off other drawables loaded from
     * the same resource.
     */
    public static void setupHwToolbarBackIcon(Activity activity, HwToolbar toolbar) {
        if (toolbar == null || activity == null) {
            Logger.logError(TAG, "setupHwToolbarBackIcon: toolbar or activity is null");
            return;
        }

        if (OsInfoUtil.isHarmonyOs()) {
            return;
        }
        Drawable backIcon =
                activity.getResources().getDrawable(R.drawable.ic_back_white);
        if (!BaseAppUtil.isDarkThemeAvailable()) {
            int emuiBlack = activity.getResources().getColor(R.color.emui_black);
            backIcon.mutate().setColorFilter(emuiBlack, PorterDuff.Mode.SRC_IN);
        }
        toolbar.setNavigationIcon(backIcon);
    }

    /**
     * Null arguments return silently. Padding is always cleared, but only non-split toolbars get
     * the settings background.
     */
    public static void setupToolbarPaddingAndColor(
            Activity activity, HwToolbar toolbar, boolean isSplitToolbar) {
        if (activity == null || toolbar == null) {
            return;
        }
        toolbar.setPadding(0, 0, 0, 0);
        if (isSplitToolbar) {
            return;
        }
        toolbar.setBackground(activity.getResources().getDrawable(R.color.hm_settings_bg));
    }

    /**
     * fitsSystemWindows is the inverse of isNeedShowStatusBar: with the status bar hidden the view
     * fits system windows, and with it shown it doesn't.
     */
    public static void setStatusBarState(Activity activity, View view) {
        if (activity == null || view == null) {
            Logger.logError(TAG, "setStatusBarState: activity activity or view is null");
            return;
        }
        setStatusBarState(activity);
        if (isNeedShowStatusBar(activity)) {
            view.setFitsSystemWindows(false);
        } else {
            view.setFitsSystemWindows(true);
        }
    }
}
