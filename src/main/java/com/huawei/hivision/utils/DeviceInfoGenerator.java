/*
 * Gathers device identifiers: the EMMC id and a signature of a string with the app's package name,
 * both from VerifyViaHWMember, plus the serial number.
 */
package com.huawei.hivision.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

public class DeviceInfoGenerator {
    private DeviceInfoGenerator() {
    }

    public static String getEMMCID() {
        return VerifyViaHWMember.getEmmcId();
    }

    public static String getEncryptedCode(Context context, String src) {
        String packageName = context.getPackageName();
        VerifyViaHWMember verifyViaHWMember = new VerifyViaHWMember();
        // Line separators are stripped from the signature before it is returned.
        return StringUtils.removeLineSeparator(verifyViaHWMember.getSignature(src, packageName));
    }

    /**
     * Reads the Build.SERIAL field before Android O and calls Build.getSerial() from O on. A
     * SecurityException, as thrown without READ_PHONE_STATE, is logged and gives an empty string.
     */
    @SuppressLint({"MissingPermission"})
    public static String getSerialNumber() {
        try {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? Build.SERIAL : Build.getSerial();
        } catch (SecurityException e) {
            ArTranslateLog.error("OCRAR_RecordingTranslate", " getSerialNumber Exception : getSerial without READ_PHONE_STATE permission");
            return "";
        }
    }
}
