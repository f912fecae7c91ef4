/*
 * Static helpers that build intents to open other apps' activities or services, plus
 * package-existence and version checks. Launch methods report success as a boolean instead of
 * throwing. Most of them end in startupActivity or the safe start calls in ContextExtKt.
 * jumpToHiBoardAbstract first asks isDigestListActivityExported, which uses getDigestListClassName
 * and component meta-data, then picks either an explicit intent or a home-screen fallback.
 * isVersionAvailable validates its input through isParameterNullCheckFaied, then compares the
 * installed versionName part by part through isSplitVersionAvailable. startTranslationActivity
 * gives the new screen a FinishActivityResultReceiver, so that screen can later finish the calling
 * activity.
 */
package com.huawei.hitouch.cardprocessmodule.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.hitouch.cardprocessmodule.suppliedservice.schema.KeyString;
import com.huawei.hitouch.digestmodule.DigestToHiBoard;
import com.huawei.hitouch.expressmodule.company.CompanyUtils;
import com.huawei.hitouch.expressmodule.company.ExpressCompany;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;
import com.huawei.hitouch.translatemodule.HiTouchTranslationActivity;
import com.huawei.scanner.commonutil.IntentExtraUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Activity跳转工具类
 *
 */
public class ActivityUtil {
    /**
     * The constant ACTION_HITOUCH_TO_HIBOARD.
     */
    public static final String ACTION_HITOUCH_TO_HIBOARD = "toHiboard";

    private static final String TAG = "ActivityUtil";

    /**
     * The constant SERVER_EXPRESS_NUMBER.
     */
    public static final String SERVER_EXPRESS_NUMBER = "expressNumber";
    /**
     * The constant SERVER_EXPRESS_COMPANY.
     */
    public static final String SERVER_EXPRESS_COMPANY = "expressCompany";
    /**
     * Extra key under which callAppDetail passes the target package name to the market detail
     * action.
     */
    private static final String PACKAGE_NAME = "APP_PACKAGENAME";
    private static final String MARKET_PACKAGE = "com.huawei.appmarket";
    private static final String APP_CENTER_SEARCH_DETAIL = "com.huawei.appmarket.intent.action.AppDetail";
    private static final String INTELLIGENT_PACKAGE_NAME = "com.huawei.intelligent";
    private static final String BRAND_HUAWEI = "HUAWEI";
    private static final String BRAND_HONOR = "HONOR";
    private static final String DIGEST_LIST_ACTIVITY_ACTION_NAME =
            "com.huawei.intelligent.action.saveforlateractivity";
    private static final String DIGEST_LIST_ACTIVITY_TIME_KEY = "saveforlater_time_key";
    private static final String DIGEST_LIST_ACTIVITY_EXPORTED_KEY = "hw_intelligent_save_for_later_exported";
    private static final String START_FROM_HITOUCH_KEY = "isStartFromHiTouch";
    /**
     * This is a regex for String.split, so the dot is escaped; an unescaped "." would match every
     * character and leave an empty array.
     */
    private static final String VERSION_NAME_DIVIDER = "\\.";
    private static final String VERSION_NAME_REGULAR = "^(\\d+\\.){1,3}\\d+$";
    private static final float DP_TO_PX_OFFSET_VALUE = 0.5f;
    private static final int PACKAGE_INFO_DEFAULT_FLAG = 0;

    private ActivityUtil() {
    }

    /**
     * Opens the market app's detail page for package who through an intent limited to
     * MARKET_PACKAGE. Returns false on an empty who or a null context, otherwise the result of
     * startActivitySafely. NEW_TASK is added because context need not be an Activity.
     */
    public static boolean callAppDetail(String who, Context context) {
        if (TextUtils.isEmpty(who) || context == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(APP_CENTER_SEARCH_DETAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PACKAGE_NAME, who);
        intent.setPackage(MARKET_PACKAGE);
        return ContextExtKt.startActivitySafely(context, intent);
    }

    /**
     * Returns the class name of the first resolved activity for the digest-list action whose
     * package is INTELLIGENT_PACKAGE_NAME, or an empty string when none matches. Null entries are
     * skipped and later matches are ignored.
     */
    private static String getDigestListClassName(final PackageManager pm) {
        String className = "";
        List<ResolveInfo> infos = pm.queryIntentActivities(new Intent(DIGEST_LIST_ACTIVITY_ACTION_NAME), 0);
        for (ResolveInfo info : infos) {
            if (info != null && TextUtils.equals(info.activityInfo.packageName, INTELLIGENT_PACKAGE_NAME)) {
                className = info.activityInfo.name;
                break;
            }
        }
        return className;
    }

    /**
     * Check package info boolean.
     * 判断包是否存在
     *
     * @param context     the context
     * @param packageName the package name
     * @return the boolean
     */
    public static boolean hasPackageInfo(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Only existence matters here: the PackageInfo is discarded, and a missing package
        // surfaces as NameNotFoundException, which is logged and mapped to false.
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (NameNotFoundException exception) {
            Logger.logError(TAG, "NameNotFoundException: " + exception.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns true only when every step succeeds: the digest-list class resolves, its ActivityInfo
     * has meta-data, that meta-data contains DIGEST_LIST_ACTIVITY_EXPORTED_KEY, and the value is
     * true. A key holding a non-boolean value reads as false through the default.
     */
    private static boolean isDigestListActivityExported(Context context) {
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Logger.logError(TAG, "isDigestListActivityExported: packageManager is null");
            return false;
        }
        String className = getDigestListClassName(pm);
        if (TextUtils.isEmpty(className)) {
            Logger.logError(TAG, "isDigestListActivityExported: cannot find SaveforlaterActivity class name");
            return false;
        }
        try {
            // The class name came from a query filtered to this package, so the component is built
            // with the same package to read its meta-data.
            final ComponentName cn = new ComponentName(INTELLIGENT_PACKAGE_NAME, className);
            final ActivityInfo activityInfo = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
            if (activityInfo == null) {
                Logger.logError(TAG, "isDigestListActivityExported: activityInfo is null");
                return false;
            }
            final Bundle activityInfoBundle = activityInfo.metaData;
            if (activityInfoBundle == null || !activityInfoBundle.containsKey(DIGEST_LIST_ACTIVITY_EXPORTED_KEY)) {
                Logger.logError(TAG,
                        "isDigestListActivityExported: activityInfoBundle is null or not contain exported key");
                return false;
            }
            return activityInfoBundle.getBoolean(DIGEST_LIST_ACTIVITY_EXPORTED_KEY, false);
        } catch (NameNotFoundException e) {
            Logger.logError(TAG, "isDigestListActivityExported occurred NameNotFoundException.");
            return false;
        }
    }

    /**
     * Returns true, meaning stop, when context or availableVersion is null, packageName is empty,
     * or availableVersion is empty or fails VERSION_NAME_REGULAR. A required version of "7" is
     * therefore rejected before any package lookup.
     */
    private static boolean isParameterNullCheckFaied(Context context, String packageName, String availableVersion) {
        if (Logger.checkNull(TAG, context)) {
            return true;
        }
        if (Logger.checkNull(TAG, availableVersion)) {
            return true;
        }
        if (StringUtil.isEmptyString(packageName)) {
            Logger.logError(TAG, "packageName is empty");
            return true;
        }
        return StringUtil.isEmptyString(availableVersion)
                || !availableVersion.matches(VERSION_NAME_REGULAR);
    }

    /**
     * Compares part by part over the shorter of the two lengths and stops at the first part that
     * differs. Example: "10.1.2" against "10.0.9" gives 10 = 10, then 1 > 0, so true. If all
     * compared parts are equal the result is true only when versionsTemp has more parts. A
     * NumberFormatException is logged and also gives false.
     */
    private static boolean isSplitVersionAvailable(String[] versionsTemp, String[] availableVersionsTemp) {
        try {
            for (int i = 0; i < versionsTemp.length && i < availableVersionsTemp.length; i++) {
                // VERSION_NAME_REGULAR does not limit the number of digits. A part such as
                // "99999999999" passes validation but overflows int here, so it ends in the catch
                // below with false.
                int versionNum = Integer.parseInt(versionsTemp[i]);
                int versionTempNum = Integer.parseInt(availableVersionsTemp[i]);
                if (versionNum > versionTempNum) {
                    return true;
                } else if (versionNum < versionTempNum) {
                    return false;
                } else {
                    Logger.logDebug(TAG, "VersionsTemp == availableVersionsTemp");
                }
            }
            return versionsTemp.length > availableVersionsTemp.length;
        } catch (NumberFormatException ex) {
            Logger.logException(TAG, ex, "NumberFormatException: " + ex.getMessage());
        }
        return false;
    }

    /**
     * check if installed version >= available version, both written as dot-separated numbers
     *
     * @param context          context
     * @param packageName      checking package name
     * @param availableVersion version for checking
     * @return the boolean
     */
    public static boolean isVersionAvailable(Context context, String packageName, String availableVersion) {
        if (isParameterNullCheckFaied(context, packageName, availableVersion)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            // Flag 0 requests only basic package data, and only versionName is read. An
            // uninstalled package throws NameNotFoundException, which is caught below.
            PackageInfo info = pm.getPackageInfo(packageName, PACKAGE_INFO_DEFAULT_FLAG);
            if (info == null) {
                return false;
            }
            String versionName = info.versionName;
            if (StringUtil.isEmptyString(versionName)) {
                return false;
            }
            // The installed name must fit the same two-to-four-part pattern, so a name such as
            // "1.0.0-beta" yields false rather than a partial comparison.
            if (!versionName.matches(VERSION_NAME_REGULAR)) {
                return false;
            }
            // An exact text match is the only way equal versions return true, because
            // isSplitVersionAvailable returns false when every part is equal and the part counts
            // are equal. So "10.01" against "10.1" gives false: the strings differ, yet every part
            // compares equal.
            if (availableVersion.equals(versionName)) {
                return true;
            }
            if (TextUtils.isEmpty(versionName)) {
                return false;
            }
            String[] curretVersions = versionName.split(VERSION_NAME_DIVIDER);
            String[] availableVersions = availableVersion.split(VERSION_NAME_DIVIDER);
            return isSplitVersionAvailable(curretVersions, availableVersions);
        } catch (NameNotFoundException | NumberFormatException | PatternSyntaxException e) {
            Logger.logException(TAG, e, "Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Jump to hi board abstract boolean.
     * 跳转至HiBoard摘要列表界面
     *
     * @param context the jump who
     * @return the boolean
     */
    public static boolean jumpToHiBoardAbstract(Context context) {
        Logger.logInfo(TAG, "jumpToHiBoardAbstract");
        if (context == null) {
            Logger.logError(TAG, "jumpToHiBoardAbstract context is null");
            return false;
        }
        boolean isStartupActivitySuccess = false;
        // 跳转至负一屏摘要列表界面(SaveforlaterActivity)
        boolean digestListExported = isDigestListActivityExported(context);
        if (digestListExported) {
            Intent intent = new Intent();
            final Bundle bundle = new Bundle();
            // The extras carry the current time under DIGEST_LIST_ACTIVITY_TIME_KEY and mark the
            // start as coming from this app. The action together with setPackage limits resolution
            // to INTELLIGENT_PACKAGE_NAME.
            bundle.putSerializable(DIGEST_LIST_ACTIVITY_TIME_KEY, Calendar.getInstance().getTime());
            bundle.putBoolean(START_FROM_HITOUCH_KEY, true);
            intent.putExtras(bundle);
            intent.setAction(DIGEST_LIST_ACTIVITY_ACTION_NAME);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(INTELLIGENT_PACKAGE_NAME);

            isStartupActivitySuccess = startupActivity(context, intent);
        }
        if (!isStartupActivitySuccess) {
            Logger.logInfo(TAG, "jump to HiBoard's SaveforlaterActivity failed, try Launcher approach");
            // Fallback: starts the home-category main intent with ACTION_HITOUCH_TO_HIBOARD set to
            // true in its extras.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            Bundle bundle = new Bundle();
            bundle.putBoolean(ACTION_HITOUCH_TO_HIBOARD, true);
            intent.putExtras(bundle);
            intent.addCategory(Intent.CATEGORY_HOME);
            isStartupActivitySuccess = startupActivity(context, intent);
        }
        // delayRelease on the DigestToHiBoard singleton runs only after a successful start, and
        // only when HiTouchEnvironmentUtil reports Q or higher.
        if (isStartupActivitySuccess && HiTouchEnvironmentUtil.isQversionOrHiger()) {
            DigestToHiBoard.getInstance().delayRelease();
        }
        Logger.logInfo(TAG, "jumpToHiBoardAbstract is successful: " + isStartupActivitySuccess);
        return isStartupActivitySuccess;
    }

    /**
     * Jump to intelligent express boolean.
     * 跳转至Intelligent快递查询界面
     *
     * @param context        the jump who
     * @param number         the number
     * @param expressCompany the express company
     * @return the boolean
     */
    public static boolean jumpToIntelligentExpress(Context context, String number, String expressCompany) {
        if (Logger.checkNull(TAG, context)) {
            return false;
        }
        // Starts a service, not an activity, through an explicit component in
        // INTELLIGENT_PACKAGE_NAME. The tracking number and company name go in as extras.
        final Intent intent = new Intent("com.huawei.intelligent.HITOUCH_TO_INTELLIGEN");
        intent.setComponent(new ComponentName(INTELLIGENT_PACKAGE_NAME,
                "com.huawei.intelligent.thirdpart.hitouch.HiTouchService"));
        intent.putExtra(SERVER_EXPRESS_NUMBER, number);
        intent.putExtra(SERVER_EXPRESS_COMPANY, expressCompany);
        // The company code extra is added only when the lookup by name finds a company; an unknown
        // name still sends the number and the name.
        ExpressCompany company = CompanyUtils.getCompanyByName(context, expressCompany, 0);
        if (company != null) {
            intent.putExtra(KeyString.SERVER_EXPRESS_COMPANY_CODE, company.getCode());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Logger.logInfo(TAG, "jumpToIntelligentExpress");
        ContextExtKt.startServiceSafely(context, intent);
        // Returns true whenever context is non-null; the outcome of startServiceSafely is not
        // consulted.
        return true;
    }

    /**
     * Jump to settings boolean.
     * 跳转至全局设置界面
     *
     * @param context the jump who
     * @return the boolean
     */
    public static boolean jumpToSettings(Context context) {
        if (Logger.checkNull(TAG, context)) {
            return false;
        }
        // Opens the platform settings screen, limited to the com.android.settings package;
        // startupActivity adds NEW_TASK as well.
        final Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setPackage("com.android.settings");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return startupActivity(context, intent);
    }

    /**
     * Start translation activity.
     *
     * @param context the context
     */
    public static void startTranslationActivity(Context context) {
        Logger.logInfo(TAG, "startTranslationActivity");
        // An Activity is required because the caller's own intent is read for source_key and the
        // caller is the activity finished later. Any other context returns silently.
        if (Logger.checkNull(TAG, context) || !(context instanceof Activity)) {
            //这里必须还是activity
            return;
        }
        final Intent translateintent = new Intent();
        translateintent.setClass(context, HiTouchTranslationActivity.class);
        Activity activity = (Activity) context;
        // Forwards the caller's source_key extra, defaulting to "NORMAL" when it is absent.
        translateintent.putExtra("source_key", IntentExtraUtils
                .getStringExtraOrDefault(activity.getIntent(), "source_key", "NORMAL"));
        // The receiver travels in the intent under "finisher". When the translation screen sends
        // any result to it, the calling activity is finished. Because the handler is null, the
        // callback is not posted to a chosen looper.
        translateintent.putExtra("finisher", new FinishActivityResultReceiver(null, activity));
        translateintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextExtKt.startActivitySafely(activity, translateintent);
    }

    /**
     * Holds the activity weakly, so a receiver that outlives the activity does not keep it in
     * memory. If the activity has already been collected, a result does nothing.
     */
    private static class FinishActivityResultReceiver extends ResultReceiver {
        private WeakReference<Activity> activityWeakReference;

        FinishActivityResultReceiver(Handler handler) {
            super(handler);
        }

        FinishActivityResultReceiver(Handler handler, Activity activity) {
            super(handler);
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The result code is only logged; every code leads to finish.
            super.onReceiveResult(resultCode, resultData);
            Logger.logInfo(TAG, "onReceiveResult: get Activity close resultCode: " + resultCode);
            Activity activity = activityWeakReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Startup activity
     * 启动activity
     *
     * @param context the context
     * @param intent  the intent
     * @return the boolean
     */
    public static boolean startupActivity(Context context, Intent intent) {
        // Always adds FLAG_ACTIVITY_NEW_TASK to the passed intent, which it mutates, so callers
        // with non-Activity contexts can start activities. Returns false for a null context or
        // intent, otherwise the result of startActivitySafely.
        if (Logger.checkNull(TAG, context) || Logger.checkNull(TAG, intent)) {
            return false;
        }
        Logger.logInfo(TAG, "startupActivity intent.getAction() = " + intent.getAction());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return ContextExtKt.startActivitySafely(context, intent);
    }
}
