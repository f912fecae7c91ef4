package com.huawei.hitouch.textdetectmodule.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;

/**
 * Checks for links that would leave this app for another one.
 */
public final class SchemaUtil {
    private SchemaUtil() {
    }

    /**
     * True when opening uri would start an activity of another app, which the user is asked about
     * first. A uri that nothing handles, or that this app handles itself, needs no dialog.
     */
    public static boolean isSchemaJumpNeedAlertDialog(Uri uri) {
        Context context = HiTouchEnvironmentUtil.getAppContext();
        if (uri == null || context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return false;
        }
        return !context.getPackageName().equals(info.activityInfo.packageName);
    }
}
