/*
 * Static helpers that find which runtime permissions an activity still lacks and ask for them. The
 * request goes either through the platform dialog or through an activity of the
 * com.huawei.systemmanager package. A RequestPermissionCallback is stored in a static map under a
 * request code from a small rotating range. The activity's result handlers look it up by that code
 * to report whether every permission in the callback intent's "permissions" extra is now held. A
 * shared-preferences flag limits the system-manager route to the first multi-permission request. A
 * denied platform request can be sent on to the system-manager permission screen through
 * judgePermissionResult.
 */
package com.huawei.scanner.permission;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.huawei.base.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionAdapter {

    private static final String TAG = "Scan_PermissionAdapter";

    /**
     * Action of the single-screen permission request launched by guideToSettings; the first
     * multi-permission prompt uses a different action string.
     */
    private static final String ACTION_REQUEST_PERMISSION = "huawei.intent.action.REQUEST_PERMISSIONS";
    private static final String SYSTEM_MANAGER = "com.huawei.systemmanager";
    private static final int DYNAMIC_REQUEST_CODE_BASE = 50000;
    /**
     * Rotating offset above the base, kept between 1 and 10 by genDynamicRequestCode and shared by
     * every caller of this class.
     */
    private static int REQUEST_CODE_DYNAMIC_DELTA = 0;

    /**
     * Static, so entries outlive the activity that registered them until a result handler removes
     * them.
     */
    private static Map<Integer, RequestPermissionCallback> mRequestPermissionCallbacks = new HashMap<>();

    /**
     * Advances the shared counter and returns a code in 50001..50010. For example, a delta of 10
     * gives 50010; the next call gives delta 11 and 50011, which wraps to 50001 and resets the
     * delta to 1.
     */
    private static int genDynamicRequestCode() {
        REQUEST_CODE_DYNAMIC_DELTA = REQUEST_CODE_DYNAMIC_DELTA + 1;
        int requestCode = DYNAMIC_REQUEST_CODE_BASE + REQUEST_CODE_DYNAMIC_DELTA;
        if (requestCode > DYNAMIC_REQUEST_CODE_BASE + 10) {
            // Reduces to requestCode minus 10, so 50011 becomes 50001.
            requestCode = DYNAMIC_REQUEST_CODE_BASE + requestCode - (DYNAMIC_REQUEST_CODE_BASE + 10);
            // wrap the counter so later codes stay in the dynamic range
            REQUEST_CODE_DYNAMIC_DELTA = requestCode - DYNAMIC_REQUEST_CODE_BASE;
        }
        return requestCode;
    }

    /**
     * Matches exactly the range genDynamicRequestCode produces: above 50000 and at most 50010.
     */
    public static boolean isDynamicRequest(int requestCode) {
        return requestCode > DYNAMIC_REQUEST_CODE_BASE && requestCode <= DYNAMIC_REQUEST_CODE_BASE + 10;
    }

    /**
     * Builds an explicit intent for the system-manager package carrying the permission array and
     * the requesting package name under its own extra keys.
     */
    public static Intent createRequestPermissionIntent(String[] arrayExtra, String packageName) {
        Intent intent = new Intent(ACTION_REQUEST_PERMISSION);
        intent.setPackage(SYSTEM_MANAGER);
        intent.putExtra("KEY_HW_PERMISSION_ARRAY", arrayExtra);
        intent.putExtra("KEY_HW_PERMISSION_PKG", packageName);
        return intent;
    }

    /**
     * Asks only for permissions not yet granted. A single missing permission always uses the
     * platform dialog. Several missing permissions try the system-manager screen the first time,
     * falling back to the platform dialog if that screen cannot be launched, and use the platform
     * dialog on every later call.
     */
    public static void requestPermissions(String[] permissionList, Activity activity, int code) {
        List<String> NeedRequestPermissionList = noPermissionLists(permissionList,activity);
        // Nothing missing means no dialog and no result callback for this code.
        if (NeedRequestPermissionList.size() == 0) {
            return;
        }else{
            Logger.d(TAG,"permission requestPermissions=" + NeedRequestPermissionList.toString());
        }
        String[] needGrantPermissions = NeedRequestPermissionList.toArray(new String[NeedRequestPermissionList.size()]);
        if (needGrantPermissions.length == 1) {
            requestPermissionsWithAndroid(activity, needGrantPermissions, code);
        } else {
            if (isHwPermissionPrompted(activity)) {
                requestPermissionsWithAndroid(activity, needGrantPermissions, code);
            } else {
                if (!requestPermissionsWithHwSystemManager(activity, needGrantPermissions, code)) {
                    requestPermissionsWithAndroid(activity, needGrantPermissions, code);
                }
                // Set whether or not the system-manager launch succeeded, so the next
                // multi-permission request goes straight to the platform dialog.
                applyHwPermissionPrompted(activity);
            }
        }
    }

    /**
     * The callback's intent must carry a "permissions" string-array extra; it is read again when
     * the result arrives.
     */
    public static void requestPermissions(Activity activity, RequestPermissionCallback callback) {
        String[] permissionList = callback.intent.getStringArrayExtra("permissions");
        int requestCode = genDynamicRequestCode();
        requestPermissions(permissionList,activity, requestCode);
        // Once the codes wrap, put replaces any callback still waiting under the same code.
        mRequestPermissionCallbacks.put(requestCode, callback);
    }

    /**
     * Fires the callback only on success. A still-missing permission leaves the entry in place, so
     * onActivityResult with the same code can report it later.
     */
    public static void onRequestPermissionsResult(ContextWrapper contextWrapper, int requestCode) {
        RequestPermissionCallback callback = mRequestPermissionCallbacks.get(requestCode);

        if(callback != null) {
            String[] permissions = callback.intent.getStringArrayExtra("permissions");
            boolean granted = hasPermission(permissions,contextWrapper);
            if(granted) {
                callback.onPermissionGranted(true);
                mRequestPermissionCallbacks.remove(requestCode);
            }
        }
    }

    /**
     * Always reports, granted or not, and then drops the entry.
     */
    public static void onActivityResult(ContextWrapper contextWrapper,int requestCode) {
        RequestPermissionCallback callback = mRequestPermissionCallbacks.get(requestCode);

        if(callback != null) {
            String[] permissions = callback.intent.getStringArrayExtra("permissions");
            boolean granted = hasPermission(permissions,contextWrapper);
            callback.onPermissionGranted(granted);
            mRequestPermissionCallbacks.remove(requestCode);
        }
    }

    /**
     * Exceptions from the platform request are logged and swallowed, so the caller gets no result
     * for this code.
     */
    public static void requestPermissionsWithAndroid(Activity activity, String[] permissionArray, int requestCode) {
        try {
            activity.requestPermissions(permissionArray, requestCode);
        } catch (Exception e) {
            Logger.e(TAG, "requestPermissions exception:" + e.getMessage());
        }
    }

    /**
     * Tests only whether the key exists, not its stored boolean.
     */
    private static boolean isHwPermissionPrompted(Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        return sharedPreferences.contains("permission_prompted");
    }

    /**
     * Returns true only when the activity launch did not throw; the outcome then arrives through
     * onActivityResult with requestCode.
     */
    public static boolean requestPermissionsWithHwSystemManager(Activity activity, String[] permissionArray, int requestCode) {
        if (activity == null) {
            Logger.e(TAG, "requestPermissionsWithHwSystemManager params activity is null ");
            return false;
        }
        if (permissionArray == null || permissionArray.length <= 0) {
            Logger.e(TAG, "requestPermissionsWithHwSystemManager params permissions is empty ");
            return false;
        }
        Intent intent = new Intent("huawei.intent.action.REQUEST_MULTI_PERMISSIONS");
        intent.setPackage("com.huawei.systemmanager");
        intent.putExtra("KEY_HW_PERMISSION_ARRAY", permissionArray);
        try {
            activity.startActivityForResult(intent, requestCode);
            Logger.d(TAG, "requestPermissionsWithHwSystemManager success");
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "requestPermissionsWithHwSystemManager Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * apply writes asynchronously, but the in-memory preferences see the key at once.
     */
    private static void applyHwPermissionPrompted(Activity activity) {
        Logger.d(TAG, "applyHwPermissionPrompted");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("permission_prompted", true);
        editor.apply();
    }

    /**
     * Returns a new, possibly empty, list of the entries the activity does not hold, in input
     * order; null or empty input gives an empty list.
     */
    private static List<String> noPermissionLists(String[] permissionList, Activity activity){
        List<String> NeedRequestPermissionList = new ArrayList<>();
        if (null == permissionList || permissionList.length == 0) {
            return NeedRequestPermissionList;
        }
        for (String permission : permissionList) {
            if (activity.checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                NeedRequestPermissionList.add(permission);
            }
        }
        return NeedRequestPermissionList;
    }

    /**
     * Recomputes the missing set from permissionList rather than from grant results, so
     * permissions granted meanwhile are left out.
     */
    public static void guideToSettings(String[] permissionList, Activity activity, int requestCode) {
        List<String> needRequestPermissionList = noPermissionLists(permissionList,activity);
        if (needRequestPermissionList.size() == 0) {
            return;
        }else{
            android.util.Log.d(TAG,"guideToSettings =" + needRequestPermissionList.toString());
        }

        String[] needGrantPermissions = needRequestPermissionList
                .toArray(new String[needRequestPermissionList.size()]);
        Intent intent = PermissionAdapter.createRequestPermissionIntent(needGrantPermissions,activity.getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            android.util.Log.w(TAG, "Activity not find!");
            // With no activity to handle the intent, the requesting activity is closed.
            activity.finish();
        }
    }

    /**
     * Below API 23 every permission counts as granted. From API 23 on, a null or empty array
     * counts as not granted, and one missing permission is enough to return false.
     */
    public static boolean hasPermission(String[] permissions,ContextWrapper contextWrapper) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.i(TAG,"hasPermission android version < 23, return : " + Build.VERSION.SDK_INT);
            return true;
        }

        if (permissions == null || permissions.length == 0) {
            return false;
        }

        for (String permission : permissions) {
            int check = contextWrapper.checkSelfPermission(permission);
            if (check != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * A null or empty result array, which the platform can deliver when a request is interrupted,
     * does nothing. Otherwise grantResult ends true only if every entry is PERMISSION_GRANTED. For
     * example, {0, -1} sets true on the first entry, then false and break on the second, so the
     * settings screen is launched.
     */
    public static void judgePermissionResult(int[] grantResults,String[] permissionList, Activity activity, int requestCode) {
        boolean grantResult = false;
        if (null == grantResults || grantResults.length == 0){
            return;
        }
        for (int result : grantResults) {
            if ( result != PackageManager.PERMISSION_GRANTED) {
                grantResult = false;
                break;
            }
            grantResult = true;
        }
        if (!grantResult) {
            Logger.d(TAG,"have no permission,guide to Settings");
            guideToSettings(permissionList,activity, requestCode);
        }
    }
}
