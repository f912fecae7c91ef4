/*
 * Checks Android runtime permissions and requests only those still missing, through either an
 * Activity or a Fragment. When a request result contains a denial, it opens
 * GrantPermissionDialogActivity for result. That screen receives the still-missing permissions
 * and, when dark theme is available, a map of permission descriptions. A static map keyed by
 * request code holds PermissionIntentHolder entries. The notify methods resolve these by
 * re-checking the permissions stored in each holder's intent. Request codes from 50001 to 50010
 * are recognised as permission requests.
 */
package com.huawei.scanner.basicmodule.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.resource.LanguageResIds;
import com.huawei.scanner.commonutil.IntentExtraUtils;
import com.huawei.scanner.common2.ProductUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限适配器
 *
 */
public class PermissionAdapter {
    private static final String TAG = "PermissionAdapter";

    private static final String KEY_HW_PERMISSION_ARRAY = "KEY_HW_PERMISSION_ARRAY";

    private static final String KEY_CUSTOM_PERMISSION_GROUP_NAME = "KEY_CUSTOM_PERMISSION_GROUP_NAME";

    // key:权限请求码, value: PermissionIntentHolder
    private static Map<Integer, PermissionIntentHolder> pendingCallbacks = new HashMap<>(2);

    /**
     * 权限未授予时加入列表
     * @param permission 权限
     * @param activity 当前窗口
     * @param noPermissionLists 未授予的权限列表
     */
    private static void addIfNotGranted(String permission, Activity activity,
                                        List<String> noPermissionLists) {
        // With a null activity nothing is ever added, so callers see an empty list and treat
        // everything as granted.
        if (activity != null && activity.checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            noPermissionLists.add(permission);
        }
    }

    /**
     * 权限描述组
     *
     * @param context 上下文
     * @return 权限描述组
     */
    protected static HashMap<String, String> getPermissionDescriptions(Context context) {
        HashMap<String, String> permissionDescriptions = new HashMap<>(6);
        permissionDescriptions.put(Manifest.permission.CAMERA,
            context.getString(LanguageResIds.permission_request_text));
        permissionDescriptions.put(Manifest.permission.READ_PHONE_STATE,
            context.getString(LanguageResIds.permission_mobile_phone_text));
        // Both storage permissions map to the same storage description.
        permissionDescriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            context.getString(AppContextHolder.getStoragePermissionName()));
        permissionDescriptions.put(Manifest.permission.READ_EXTERNAL_STORAGE,
            context.getString(AppContextHolder.getStoragePermissionName()));
        permissionDescriptions.put(Manifest.permission.READ_CONTACTS,
                context.getString(LanguageResIds.permission_read_contact_text));
        return permissionDescriptions;
    }

    /**
     * 获取设置包名路径
     *
     * @return 包名
     */
    public static String getSettingsPackageName() {
        // Picks one of two fixed settings package names depending on the brand check.
        if (ProductUtils.isHonorBrand()){
            return "com.hihonor.systemmanager";
        }
        return "com.huawei.systemmanager";
    }

    /**
     * 引导用户手动至系统权限设置页
     *
     * @param permissions 权限列表
     * @param activity 引导窗口
     * @param requestCode 请求代码
     */
    public static void guideToSettings(String[] permissions, Activity activity, int requestCode) {
        // Uses a black background unless the caller picks otherwise.
        guideToSettingsWithBackground(permissions, activity, requestCode, true);
    }

    /**
     * 引导用户至系统权限设置页，可指定是否使用黑色背景
     *
     * @param permissions 权限包
     * @param activity 引导窗口
     * @param requestCode 请求代码
     * @param needBlackBackground 是否需要黑色背景
     */
    public static void guideToSettingsWithBackground(String[] permissions, Activity activity,
                                                     int requestCode, boolean needBlackBackground) {
        Logger.logInfo(TAG, "guideToSettings");
        List<String> noPermissionLists = getNoPermissionList(permissions, activity);
        // Nothing is missing, so no settings screen is shown.
        if (noPermissionLists.size() == 0) {
            return;
        }
        Logger.logDebug(TAG, "guideToSettings =" + noPermissionLists.toString());
        // Only the missing permissions are passed on, not the full array the caller gave.
        String[] reqPermissionList = noPermissionLists.toArray(new String[0]);
        Intent intent = new Intent();
        intent.setClass(activity, GrantPermissionDialogActivity.class);
        intent.putExtra(KEY_HW_PERMISSION_ARRAY, reqPermissionList);
        intent.putExtra("need_black_background", needBlackBackground);
        // The description map is attached only when dark theme is available; the phone-state entry
        // is dropped, leaving camera, both storage permissions and contacts.
        if(BaseAppUtil.isDarkThemeAvailable()){
            HashMap<String, String> permissionDescriptions = getPermissionDescriptions(activity);
            permissionDescriptions.remove(Manifest.permission.READ_PHONE_STATE);
            intent.putExtra(KEY_CUSTOM_PERMISSION_GROUP_NAME, permissionDescriptions);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.logWarn(TAG, "Activity not find!");
            activity.finish();
        }
    }

    /**
     * 引导用户权限弹框
     *
     * @param activity 当前窗口
     */
    public static void gotoBootJumpSettingActivity(Activity activity) {
        Logger.logInfo(TAG, "gotoBootJumpSettingActivity");
        ARouter.getInstance()
                .build("/HiVisionSupport/GuideUserGotoSettingActivity")
                .navigation(activity);
    }

    /**
     * 判断传入的权限包是否全部已授予
     *
     * @param permissions 权限包
     * @param context 上下文
     * @return true全部存在 / false不存在
     */
    public static boolean hasAllPermissions(String[] permissions, Context context) {
        // Below API 23 this returns true even for a null or empty array; on newer versions such an
        // array returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 安卓api小于23时默认以授权
            return true;
        }

        if (isNullOrEmpty(permissions)) {
            return false;
        }

        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private static boolean isNullOrEmpty(String[] permissions) {
        return permissions == null || permissions.length == 0;
    }

    /**
     * 未请求权限后引导用户至权限设置页
     *
     * @param grantResults 请求结果
     * @param permissions 请求权限包
     * @param activity 重定向窗口
     * @param requestCode 请求代码
     */
    public static void onRequestPermissionsResult(int[] grantResults, String[] permissions,
            Activity activity, int requestCode) {
        // Null or empty results, as from an interrupted request, trigger no guidance.
        if (grantResults == null || grantResults.length == 0) {
            // 非预期结果
            return;
        }
        boolean granted = true;
        // A single denied entry is enough to send the user to the settings guidance.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (!granted) {
            Logger.logDebug(TAG, "have no permission,guide to Settings");
            // Guidance is skipped once the activity is gone or finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // 引导权限提示
            guideToSettings(permissions, activity, requestCode);
        }
    }

    /**
     * 判断是否已经获取权限,没有则返回没有获取权限的数组
     *
     * @param permissions 权限列表
     * @param activity 当前窗口
     * @return 没有获取权限的数组
     */
    public static List<String> getNoPermissionList(String[] permissions, Activity activity) {
        Logger.logError(TAG, "noPermissionLists");
        List<String> noPermissionLists = new ArrayList<>(8);
        // A null or empty input gives an empty list, which callers read as nothing to request.
        if (isNullOrEmpty(permissions)) {
            return noPermissionLists;
        }
        for (String permission : permissions) {
            addIfNotGranted(permission, activity, noPermissionLists);
        }
        return noPermissionLists;
    }

    /**
     * 通知当前权限请求的结果
     *
     * @param activity 上下文
     * @param requestCode 请求权限码
     */
    public static void notifyPermissionResult(ContextWrapper activity, int requestCode) {
        // The holder always receives the all-granted outcome and its entry is removed, whether or
        // not access was granted.
        PermissionIntentHolder holder = pendingCallbacks.get(requestCode);
        if (holder != null) {
            Intent intent = holder.getIntent();
            // The permissions to re-check come from the holder's stored intent, not from the
            // request result.
            String[] permissions = IntentExtraUtils.getPermissions(intent);
            boolean granted = hasAllPermissions(permissions, activity);
            holder.setIntentRequired(granted);
            pendingCallbacks.remove(requestCode);
        }
    }

    /**
     * 权限已授权后通知当前权限请求的结果
     *
     * @param activity 上下文
     * @param requestCode 请求权限码
     */
    public static void notifyIfGranted(ContextWrapper activity, int requestCode) {
        // Unlike notifyPermissionResult, the entry stays in the map unless every permission is now
        // granted, so a later call can still complete it.
        PermissionIntentHolder holder = pendingCallbacks.get(requestCode);
        if (holder != null) {
            Intent intent = holder.getIntent();
            String[] permissions = IntentExtraUtils.getPermissions(intent);
            boolean granted = hasAllPermissions(permissions, activity);
            if (granted) {
                holder.setIntentRequired(true);
                pendingCallbacks.remove(requestCode);
            }
        }
    }

    /**
     * 请求权限，忽略参数异常
     *
     * @param activity 窗口
     * @param missPermissions 缺少权限的包
     * @param permissionReqCode 权限请求代码
     */
    private static void requestPermissionsSafely(Activity activity, String[] missPermissions,
            int permissionReqCode) {
        try {
            // An IllegalArgumentException from the platform is logged and swallowed, so the caller
            // gets no exception.
            activity.requestPermissions(missPermissions, permissionReqCode);
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "requestPermissions exception:" + e.getMessage());
        }
    }

    private static void requestFragmentPermissionsSafely(Fragment fragment, String[] missPermissions,
                                                     int permissionReqCode) {
        try {
            fragment.requestPermissions(missPermissions, permissionReqCode);
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "requestPermissions exception:" + e.getMessage());
        }
    }

    /**
     * 请求权限
     *
     * @param permissions 权限包
     * @param activity 当前窗口
     * @param requestCode 权限请求代码
     */
    public void requestPermissions(String[] permissions, Activity activity, int requestCode) {
        Logger.logInfo(TAG, "requestPermissions");
        // 安卓权限判断
        List<String> noPermissionLists = getNoPermissionList(permissions, activity);
        // Checking first avoids a system request when every permission is already held.
        if (noPermissionLists.size() == 0) { // 全部授权时不进行下一步
            return;
        }
        requestPermissionsSafely(activity, noPermissionLists.toArray(new String[0]), requestCode);
    }

    public void requestPermissionsFromFragment(String[] permissions, Fragment fragment, int requestCode) {
        Logger.logInfo(TAG, "requestPermissions");
        // A null fragment is logged and ignored rather than throwing.
        if (fragment == null) {
            Logger.logError(TAG, "requestPermissions failed: fragment is null");
            return;
        }
        // 安卓权限判断
        List<String> noPermissionLists = getNoPermissionList(permissions, fragment.getActivity());
        // A detached fragment returns a null activity, which gives an empty missing list, so no
        // request is made.
        if (noPermissionLists.size() == 0) { // 全部授权时不进行下一步
            return;
        }
        requestFragmentPermissionsSafely(fragment, noPermissionLists.toArray(new String[0]), requestCode);
    }

    public static boolean isPermissionRequestCode(int requestCode) {
        // Covers ten codes: 50000 gives false, while 50001 and 50010 give true.
        return requestCode > 50000 && requestCode <= 50010;
    }
}
