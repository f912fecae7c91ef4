/*
 * Static helpers for screen geometry, gallery launching and a few device checks. initScreenSize
 * stores the real display size in portrait form plus the density, and getScaledWidth,
 * getScaledHeight, getScreenRatio and getScreenScanHeight all read that stored size, so it must
 * run first. The gallery path goes from openGalleryIfPermitted through openGalleryAsync, which
 * waits for UnlockController, to openGallery and startGalleryWithModeInfo, which launch the picker
 * and send reports. Without storage permission the same unlock step precedes a permission request
 * instead. Pad result card sizes are computed from the display width in dp.
 */
package com.huawei.scanner.imaging;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.base.util.SystemPropertyReader;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.permission.PermissionAdapter;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.common2.ProductUtils;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.navigation.bar.NotchSupportUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.detect.HiVisionDetectWrapper;
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager;
import com.huawei.scanner.keyguard.unlock.ContinueCallback;
import com.huawei.scanner.keyguard.unlock.UnlockController;

import org.koin.java.KoinJavaComponent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDisplayUtil {
    /**
     * Cache for getScreenWidthPixels; 0 means not measured yet.
     */
    private static int cachedWidthPixels;

    /**
     * System property value, read on the first getScreenRatio call and reused afterwards.
     */
    private static String screenAspectConfig;

    /**
     * Real display size with width as the shorter side; only initScreenSize sets it.
     */
    private static Size screenSize;

    /**
     * Pixels per dp; refreshed by updateDensity before each scaling call.
     */
    private static float screenDensity;

    /**
     * Card size in pixels from updatePadResultCardSize; stays 0 until a display width in one of
     * its handled ranges is seen.
     */
    private static int padResultCardWidth;

    private static int padResultCardHeight;

    /**
     * Changed only through setPadMode; nothing here derives it.
     */
    private static boolean padMode = false;

    /**
     * 拍照模式情感识别的跳转
     *
     * @param activity 事件回调
     * @param intentTemp 意图
     * @param emotionGsonResultTemp 表情返回数据
     */
    public static void startEmotionRecognition(Activity activity, Intent intentTemp, String emotionGsonResultTemp) {
        // Nothing is launched when the activity or intent is missing.
        if (activity == null || intentTemp == null) {
            return;
        }

        intentTemp.putExtra("option", "cardsResult");
        intentTemp.putExtra("recognitionType", "emotionalRecognition");
        intentTemp.putExtra("EMOTION_GSON_RESULT", emotionGsonResultTemp);
        // Keeps the result screen out of the recents list; the result returns to the activity
        // under request code 30009 through the Koin-provided HiVisionDetectWrapper.
        intentTemp.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        ((HiVisionDetectWrapper) KoinJavaComponent.get(HiVisionDetectWrapper.class))
            .startActivityForResult(activity, intentTemp, 30009);
    }

    /**
     * Reads density from the application context on every call rather than relying on the value
     * stored by initScreenSize.
     */
    private static void updateDensity() {
        Context appContext = BaseAppUtil.getAppContext();
        screenDensity = appContext.getResources().getDisplayMetrics().density;
    }

    public static boolean isDoubleEqual(double firstParam, double secondParam) {
        // Compares with a tolerance of 1e-7, so 0.1 + 0.2 and 0.3, which differ by about 5.5e-17,
        // count as equal.
        return Math.abs(firstParam - secondParam) < 1.0E-7F;
    }

    public static float getScaledWidth(int resourceId) {
        // getDimension returns pixels; toScaledWidth converts them back to dp before rescaling.
        return toScaledWidth(BaseAppUtil.getAppContext().getResources().getDimension(resourceId));
    }

    private static float toScaledWidth(float actualPixel) {
        updateDensity();
        // Pixels back to dp, for example 48 px at density 3.0 gives 16.
        float selfAdaptationDiff = actualPixel / screenDensity;

        int defaultWidth = BaseAppUtil.getAppContext().getResources().getInteger(R.integer.screen_width_dp);
        // Rescales the dp value by real screen width over the reference dp width in
        // R.integer.screen_width_dp: with a 1080 px wide screen and a reference of 360, 16 dp
        // becomes 48 px. The result is a float and is not rounded.
        return ((float) screenSize.getWidth() * selfAdaptationDiff) / defaultWidth;
    }

    public static int getPixelSize(int id, Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(id);
    }

    public static float getScaledHeight(int resourceId) {
        updateDensity();
        // Same steps as toScaledWidth, but against the portrait height and
        // R.integer.screen_height_dp.
        float selfAdaptationDiff =
            BaseAppUtil.getAppContext().getResources().getDimension(resourceId) / screenDensity;
        int defaultHeight = BaseAppUtil.getAppContext().getResources().getInteger(R.integer.screen_height_dp);
        return ((float) screenSize.getHeight() * selfAdaptationDiff) / defaultHeight;
    }

    public static boolean isPadMode() {
        return padMode;
    }

    public static String getLocalizedText(Context context, Locale locale, int resId) {
        String text = "";
        if (context != null && locale != null) {
            try {
                // Works on a copy of the configuration, so only the derived context uses the new
                // locale and the caller's context is unchanged.
                Configuration config = new Configuration(context.getResources().getConfiguration());
                config.setLocale(locale);
                Context localizedContext = context.createConfigurationContext(config);
                text = localizedContext.getText(resId).toString();
            } catch (Resources.NotFoundException exception) {
                // A missing resource leaves the returned text empty, as do a null context or
                // locale.
                Logger.logError("AppUtil", "resourceId not found");
            }
        }
        return text;
    }

    public static Size getScreenSize() {
        return screenSize;
    }

    public static double getScreenRatio() {
        if (screenAspectConfig == null) {
            // The key depends on ProductUtils.isHonorNewSdk, and "1080" is used when the property
            // is unset.
            String screenAspectKey = ProductUtils.isHonorNewSdk()
                ? "msc.config.new_screen_aspect"
                : "ro.config.new_hw_screen_aspect";
            screenAspectConfig = SystemPropertyReader.getPropertyOrDefault(screenAspectKey, "1080");
        }
        int screenWidth = 1080;

        // Unless the value is exactly "1080", its last colon-separated field is parsed and used
        // only when it is at most 720: "a:b:720" gives 720, while a field of 1440 or one that
        // fails to parse keeps 1080.
        if (!screenAspectConfig.equals("1080")) {
            String[] result = screenAspectConfig.split(":");
            try {
                int width = Integer.parseInt(result[result.length - 1]);
                screenWidth = width <= 720 ? width : screenWidth;
            } catch (NumberFormatException exception) {
                Logger.logError("AppUtil", "deviceScreenWidthError");
            }
        }
        Logger.logDebug("AppUtil", "deviceScreenWidth:" + screenWidth);

        // Subtracts the configured notch height rescaled from screenWidth to the real width, in
        // integer arithmetic: for a 1080x2340 screen, notch 80 and screenWidth 1080 this gives
        // 2340 - 80 = 2260.
        int lgbtScreenHeight = screenSize.getHeight() - (NotchSupportUtil.getNotchHeight() * screenSize.getWidth()) / screenWidth;
        // Continuing the example, 2260 / 1080 is about 2.093.
        double screenRatio = (double) lgbtScreenHeight / screenSize.getWidth();
        // Only on devices with a notch config, a ratio within 0.002 of 2 snaps to exactly 2.0, so
        // 2.0015 becomes 2.0 while 2.093 stays.
        if (NotchSupportUtil.hasNotchConfig() && Math.abs(screenRatio - 2.0) <= 0.002) {
            screenRatio = 2.0;
        }

        Logger.logDebug("AppUtil", "getScreenRatio : " + screenRatio + "|sScreenPixel:" + screenSize.toString());

        return screenRatio;
    }

    /**
     * 计算真实扫码区域高度
     *
     * @return 真实扫码区域高度
     */
    public static int getScreenScanHeight() {
        // 去掉ActionBar的高度
        int actionHeight =
            (int) getScaledWidth(R.dimen.action_bar_height) + (int) getScaledWidth(R.dimen.new_action_bar_height);
        // Each bar height is truncated to int separately before summing, and the difference is in
        // portrait pixels.
        int realScreenHeight = screenSize.getHeight() - actionHeight;
        Logger.logDebug("AppUtil", "getScreenScanHeight:" + realScreenHeight);
        return realScreenHeight;
    }

    public static int getScreenWidthPixels(Context context) {
        int width = cachedWidthPixels;
        // Once a non-zero width is cached it is returned for every later call, whatever context is
        // passed.
        if (width != 0) {
            return width;
        }
        // With a null context and nothing cached, returns 0 and caches nothing.
        if (context == null) {
            return width;
        }
        DisplayMetrics metric = new DisplayMetrics();
        Point point = new Point();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metric);
        display.getRealSize(point);
        // The width from getMetrics is what gets cached.
        cachedWidthPixels = metric.widthPixels;
        return cachedWidthPixels;
    }

    public static void openGallery(Activity activity, int maxSelectCount) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        String packageName = BaseAppUtil.getGalleryPackage();
        // Without a gallery package name the method returns without opening anything or reporting.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // The intent is limited to that gallery package; if no activity there can handle it, the
        // launch throws ActivityNotFoundException, which the catch below handles.
        intent.setPackage(packageName);
        intent.setType("image/*");
        putMultiSelectExtras(intent, maxSelectCount);
        try {
            // 打开图库
            startGalleryWithModeInfo(activity, intent);
            // 选择图片分析埋点
            BasicReporter.setPicMode(true);
            // Reporting runs only after the launch did not throw, so a failed launch is not
            // counted.
            BasicReporter.setCameraMode(false);
            BasicReporter.reportEvent(BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.SELECT_BITMAP.getCode());
        } catch (ActivityNotFoundException exception) {
            Logger.logError("AppUtil", "ActivityNotFoundException: " + exception);
            // Fallback ACTION_PICK intent without a package, so any image picker can answer.
            Intent wrapIntent = new Intent();
            putMultiSelectExtras(wrapIntent, maxSelectCount);
            wrapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wrapIntent.setAction(Intent.ACTION_PICK);
            wrapIntent.setType("image/*");
            // Started from the application context rather than the activity, which needs
            // FLAG_ACTIVITY_NEW_TASK, and the pick result does not come back through the
            // activity's onActivityResult.
            ContextExtKt.startActivitySafely(BaseAppUtil.getAppContext(), wrapIntent);
        }
    }

    /**
     * The gallery opens only once UnlockController calls onContinue; without that callback nothing
     * opens.
     */
    public static void openGalleryAsync(final Activity activity, final int maxSelectCount) {
        ((UnlockController) KoinJavaComponent.get(UnlockController.class)).unlockScreen(new ContinueCallback() {
            @Override
            public void onContinue() {
                openGallery(activity, maxSelectCount);
            }
        });
    }

    private static void startGalleryWithModeInfo(Activity activity, Intent intent) {
        Logger.logInfo("AppUtil", "goToGalleryWithModeInfo");
        // Request code 30000 marks the gallery result; the launch comes before the report, so a
        // JSONException only skips the report.
        activity.startActivityForResult(intent, 30000);
        // 上报开启相册，并附带当前拍摄模式信息
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("scanMode", ModeNameManager.getCurrentModeName());
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.SELECT_BITMAP_IDENTIFY.getCode(), jsonObject);
        } catch (JSONException exception) {
            Logger.logInfo("AppUtil", "goToGalleryWithModeInfo JSONException");
        }
    }

    public static void openGalleryIfPermitted(final Activity activity, final int maxSelectCount) {
        // Both branches go through UnlockController; when permission is missing it is requested
        // under request code 25000 and this call does not open the gallery.
        boolean hasStoragePermission = PermissionAdapter.hasAllPermissions(ScanConfig.storagePermissions, activity);
        Logger.logInfo("AppUtil", "has storage permission " + hasStoragePermission);
        if (hasStoragePermission) {
            openGalleryAsync(activity, maxSelectCount);
        } else {
            Logger.logInfo("AppUtil", "request storage permission");
            requestStoragePermission(activity, 25000);
        }
    }

    public static boolean hasStoragePermission(ContextWrapper context) {
        return PermissionAdapter.hasAllPermissions(ScanConfig.storagePermissions, context);
    }

    /**
     * 获取屏幕尺寸
     *
     * @param context 上下文
     */
    public static void initScreenSize(Context context) {
        if (context == null) {
            return;
        }
        // BaseAppUtil is initialised with this context before anything else reads it.
        BaseAppUtil.initialize(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        // Stores the shorter side as width, so a landscape real size of 2340x1080 is kept as
        // 1080x2340.
        if (point.y < point.x) {
            screenSize = new Size(point.y, point.x);
        } else {
            screenSize = new Size(point.x, point.y);
        }
        screenDensity = context.getResources().getDisplayMetrics().density;
    }

    public static boolean checkShopConfirm() {
        boolean confirm = PreferenceUtil.readBooleanOrDefault("meituan_shop_confirm", false);
        if (!confirm) {
            DeviceConfig.isOptbPreset();
        }
        return false;
    }

    /**
     * Needs language "zh" and script "Hans", case-insensitive: "zh-Hans-CN" gives true, while
     * "zh-CN", whose script is empty, gives false.
     */
    public static boolean isSimplifiedChinese(Locale locale) {
        if (locale == null) {
            Logger.logError("AppUtil", "locale is null");
            return false;
        }
        String lang = locale.getLanguage();
        String script = locale.getScript();
        return TextUtils.equals("zh", lang.toLowerCase(Locale.ENGLISH))
            && TextUtils.equals("hans", script.toLowerCase(Locale.ENGLISH));
    }

    public static boolean hasCameraFlash(PackageManager packageManager) {
        if (packageManager == null) {
            // A null PackageManager reports no flash.
            return false;
        }
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static void requestStoragePermission(final Activity activity, final int requestCode) {
        Logger.logInfo("AppUtil", "requestStoragePermission");
        // Both are resolved from Koin before unlocking; the request itself runs only inside the
        // unlock callback.
        final UnlockController unlockController = (UnlockController) KoinJavaComponent.get(UnlockController.class);
        final PermissionAdapter permissionAdapter = (PermissionAdapter) KoinJavaComponent.get(PermissionAdapter.class);
        unlockController.unlockScreen(() -> {
            permissionAdapter.requestPermissions(ScanConfig.storagePermissions, activity, requestCode);
        });
    }

    private static void putMultiSelectExtras(Intent intent, int maxSelectCount) {
        // Only counts above 1 enable multi-select; 1, 0 or negative counts leave a single-select
        // intent with no extras.
        if (maxSelectCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.putExtra("max-select-count", maxSelectCount);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
    }

    public static void setPadMode(boolean isPadMode) {
        padMode = isPadMode;
    }

    public static void updatePadResultCardSize(Context context) {
        if (context == null) {
            Logger.logError("AppUtil", "setPadResultCardAttr context is null");
            return;
        }
        // The dp width chooses the grid: above 840 uses twelve columns, and strictly between 480
        // and 840 uses eight; exactly 840, or 480 and below, leaves the previous card size
        // untouched.
        int screenWidth = ScreenUtil.pxToDp(BaseAppUtil.getDisplayWidthPixels());
        int paddingLarge = (int) context.getResources().getDimension(R.dimen.ui_24_dp);
        int paddingMedium = (int) context.getResources().getDimension(R.dimen.ui_8_dp);

        if (screenWidth > 840) {
            Logger.logInfo("AppUtilpad_", "screenWidth dp > 840");
            // Twelve columns with eleven medium gutters and two large margins: with 2560 px width,
            // ui_24_dp at 72 px and ui_8_dp at 24 px, this is (2560 - 144 - 264) / 12 = 179.
            int NumTwelve = (BaseAppUtil.getDisplayWidthPixels() - 2 * paddingLarge - paddingMedium * 11) / 12;
            // Card spans six columns and five gutters: 6 * 179 + 5 * 24 = 1194 px in the example.
            padResultCardWidth = 6 * NumTwelve + 5 * paddingMedium;
            int heightFactorThree = 3;
            // Three column units plus one large and three medium paddings: 537 + 72 + 72 = 681 px
            // in the example.
            padResultCardHeight = heightFactorThree * NumTwelve + paddingLarge + heightFactorThree * paddingMedium;
        }
        if (screenWidth < 840 && screenWidth > 480) {
            Logger.logInfo("AppUtilpad_", "480 < screenWidth dp < 840");
            int factorEight = 8;
            // Eight columns with seven gutters: with 1600 px width and the same paddings, (1600 -
            // 144 - 168) / 8 = 161.
            int NumEight = (BaseAppUtil.getDisplayWidthPixels() - 2 * paddingLarge - paddingMedium * 7) / factorEight;
            padResultCardWidth = 6 * NumEight + 5 * paddingMedium;
            // One column unit plus one large and one medium padding: 72 + 161 + 24 = 257 px in the
            // example, with width 6 * 161 + 120 = 1086.
            padResultCardHeight = paddingLarge + NumEight + paddingMedium;
        }
        Logger.logInfo("AppUtil", "setPadResultCardAttr: "
                + padResultCardWidth + ", " + padResultCardHeight);
    }
}
