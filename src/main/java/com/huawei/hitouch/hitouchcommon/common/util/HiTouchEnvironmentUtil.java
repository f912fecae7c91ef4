/*
 * Answers environment questions for the app: its process name, SDK levels, dark mode, the HiAI or
 * smart learning switch, and whether device setup is still running. The dark mode checks combine a
 * per-user system property read (versionPIsDark) with the night bits of the resource configuration
 * (versionQIsDark). isApplyDark picks which combination to use by interface name.
 * isCurrentInStartUpGuide reports setup as running when the device is not provisioned, or when the
 * OOBE or setup wizard package still resolves a home activity. The only mutable state is the
 * static source package name, written by setSourcePkgName and read by getSourcePackageName without
 * synchronization.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.common2.ProductUtils;

import java.util.List;

public class HiTouchEnvironmentUtil {
    public static final String HITOUCH_PROCESS_NAME = "com.huawei.hitouch";

    public static final String OTHER_INTERFACE = "otherInterface";

    public static final String PROP_BUILD_VERSION_SDK = "ro.build.version.sdk";

    public static final int SDK_VERSION_Q = 29;

    private static final int HIAI_CLOSE = 0;

    private static final int HIAI_OPEN = 1;

    private static final String OOBE_MAIN_PACKAGE = "com.huawei.hwstartupguide";

    private static final String PRIVACY_INTERFACE = "privacyInterface";

    private static final String SETUP_WIZARD_PACKAGE = "com.google.android.setupwizard";

    private static final String SMART_LEARNING = "smartlearning_enabled";

    private static final String START_GUID_INTERFACE = "startGuidInterface";

    private static final String TAG = "HiTouchEnvironmentUtil";

    /**
     * Holds "unknown" until setSourcePkgName runs; after that any value, including null, is
     * returned exactly as stored.
     */
    private static String sSourcePackageName = "unknown";

    private HiTouchEnvironmentUtil() {
    }

    public static Context getAppContext() {
        return BaseAppUtil.getAppContext();
    }

    /**
     * Finds this process's name by matching Process.myPid() against the running app processes.
     * Returns an empty string for a null context, a null process list or no matching entry.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            Logger.logInfo(TAG, "getProcessName: context is null.");
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                am.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo != null && processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        }
        Logger.logInfo(TAG, "processName is null.");
        return "";
    }

    public static String getSourcePackageName() {
        return sSourcePackageName;
    }

    public static boolean isApplyDark(Context context, String graphicUserInterface) {
        if (context != null && !StringUtil.isEmptyString(graphicUserInterface)) {
            return isApplyDarkWithInterface(context, graphicUserInterface);
        }
        Logger.logInfo(TAG, "context or graphicUserInterface is null.");
        return false;
    }

    private static boolean isApplyDarkWithInterface(Context context, String graphicUserInterface) {
        boolean isDarkMode;
        // Privacy and start guide screens also accept the property-based dark theme. Every other
        // interface name, including OTHER_INTERFACE, uses the configuration night mode alone.
        switch (graphicUserInterface) {
            case PRIVACY_INTERFACE:
            case START_GUID_INTERFACE:
                isDarkMode = versionPIsDark() || versionQIsDark(context);
                break;
            default:
                isDarkMode = versionQIsDark(context);
                break;
        }
        Logger.logInfo(TAG, "isApplyDark Mode: " + isDarkMode);
        return isDarkMode;
    }

    /**
     * A null context returns true. Example: a provisioned device on which neither setup package
     * resolves a home activity returns false.
     */
    public static boolean isCurrentInStartUpGuide(Context context) {
        if (context == null) {
            Logger.logInfo(TAG, "context is null");
            return true;
        }
        // Despite its name, this holds whether the device is still unprovisioned.
        boolean isDividedScreenEnable = isDeviceProvsioned(context);
        boolean isOOBEActivityEnabled = isOobeActivityEnabled(context);
        boolean isSetupWizardEnabled = isSetupWizardEnabled(context);
        Logger.logInfo(TAG, "isDeviceProvsioned:" + isDividedScreenEnable
                + " isOOBEActivityEnabled:" + isOOBEActivityEnabled
                + " isSetupWizardEnabled:" + isSetupWizardEnabled);
        return isDividedScreenEnable || isOOBEActivityEnabled || isSetupWizardEnabled;
    }

    /**
     * Reads DEVICE_PROVISIONED with a default of 1, so a missing setting counts as provisioned.
     * Returns true only when the flag is 0, meaning setup has not finished.
     */
    public static boolean isDeviceProvsioned(Context context) {
        if (context == null) {
            Logger.logDebug(TAG, "isDeviceProvisioned context is null");
            return false;
        }
        int deviceProvisionedFlag = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 1);
        return deviceProvisionedFlag == 0;
    }

    public static boolean isEmuiElevenOrHigher() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 25;
    }

    public static boolean isEmuiTenOneOrHigher() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 23;
    }

    /**
     * When ProductUtils.syncVoiceAssistantState() is true, the secure string
     * fusion_assistant_privacy_on decides: empty or missing becomes "false", and only a
     * case-insensitive "true" parses as on. Otherwise the global int smartlearning_enabled,
     * defaulting to HIAI_CLOSE, must equal HIAI_OPEN.
     */
    public static boolean isHiAiSwitchOn(Context context) {
        if (context == null) {
            Logger.logError(TAG, "isHiAiSwitchOn context is null");
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            Logger.logError(TAG, "isHiAiSwitchOn contentResolver is null");
            return false;
        }

        if (ProductUtils.syncVoiceAssistantState()) {
            String isHiaiOn = Settings.Secure.getString(contentResolver, "fusion_assistant_privacy_on");
            String result = TextUtils.isEmpty(isHiaiOn) ? "false" : isHiaiOn;
            return Boolean.parseBoolean(result);
        }
        return (Settings.Global.getInt(contentResolver, SMART_LEARNING, HIAI_CLOSE)) == HIAI_OPEN;
    }

    /**
     * Asks PackageManager whether OOBE_MAIN_PACKAGE has an activity handling MAIN with the HOME
     * and DEFAULT categories. Any match means that setup launcher is still enabled; a null
     * PackageManager counts as no match.
     */
    private static boolean isOobeActivityEnabled(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage(OOBE_MAIN_PACKAGE);
        PackageManager ptManager = context.getPackageManager();
        if (ptManager == null) {
            return false;
        }
        List<ResolveInfo> info = ptManager.queryIntentActivities(intent, 0);
        return info != null && info.size() > 0;
    }

    /**
     * The property defaults to 0, so an unreadable SDK level reports below Q.
     */
    public static boolean isQversionOrHiger() {
        int sdkVersion = SystemPropertiesEx.getInt(HiTouchEnvironmentUtil.PROP_BUILD_VERSION_SDK, 0);
        return sdkVersion >= SDK_VERSION_Q;
    }

    /**
     * Runs the same home activity query as isOobeActivityEnabled, against SETUP_WIZARD_PACKAGE.
     */
    private static boolean isSetupWizardEnabled(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage(SETUP_WIZARD_PACKAGE);
        PackageManager ptManager = context.getPackageManager();
        if (ptManager == null) {
            return false;
        }
        List<ResolveInfo> info = ptManager.queryIntentActivities(intent, 0);
        return info != null && info.size() > 0;
    }

    public static void setSourcePkgName(String sourcePackageName) {
        sSourcePackageName = sourcePackageName;
    }

    /**
     * The property key is persist.deep.theme_ followed by ActivityManagerEx.getCurrentUser(). The
     * result is dark only when the value equals "dark"; a null value gives false.
     */
    public static boolean versionPIsDark() {
        String mode = SystemPropertiesEx.get(
                "persist.deep.theme_" + ActivityManagerEx.getCurrentUser());
        boolean isDarkMode = mode != null && "dark".equals(mode);
        Logger.logDebug(TAG, "9.X dark them: " + isDarkMode);
        return isDarkMode;
    }

    /**
     * Masks uiMode with UI_MODE_NIGHT_MASK and reports dark only for UI_MODE_NIGHT_YES, so
     * UI_MODE_NIGHT_UNDEFINED gives false. A null context, resources or configuration also gives
     * false.
     */
    public static boolean versionQIsDark(Context context) {
        if (context == null) {
            Logger.logDebug(TAG, "isDark Mode: null");
            return false;
        }
        if (context.getResources() == null) {
            Logger.logDebug(TAG, "context.getResources(): null");
            return false;
        }

        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            Logger.logDebug(TAG, "config: null");
            return false;
        }
        int currentnightmode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDarkMode = currentnightmode != Configuration.UI_MODE_NIGHT_NO
                && currentnightmode == Configuration.UI_MODE_NIGHT_YES;
        Logger.logDebug(TAG, "10.X dark them: " + isDarkMode);
        return isDarkMode;
    }
}
