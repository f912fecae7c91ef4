/*
 * Reads a device identifier and produces attestation signatures by calling
 * com.huawei.attestation.HwAttestationManager entirely through reflection, so the code still loads
 * where that class is absent. Its public static int constants are read with getIntFiled, and -1
 * marks a constant that could not be read. getEmmcId and getSignatureWithoutCatchThrowable share
 * the same pattern: they read the constants, create a fresh manager instance, invoke one method,
 * and accept only a byte[] result. Most failures are logged and turned into an empty string, and
 * getSignature also turns any Throwable into an empty string.
 */
package com.huawei.hivision.utils;

import android.util.Base64;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * 设备鉴权信息获取
 *
 */
public class VerifyViaHWMember {
    /**
     * Passed unchanged as the signature-type argument of getAttestationSignatureWithPkgName.
     */
    private static final String SIGNATURE_TYPE = "OSPID";

    /**
     * Loaded by name on each call. If the class is missing, the result is ClassNotFoundException
     * and an empty string instead of a linkage failure.
     */
    private static final String DEVICE_ATTESTATION_MANAGER = "com.huawei.attestation.HwAttestationManager";

    /**
     * Length of the byte array that getOriginCode fills.
     */
    private static final int DIGITS = 8;

    private static final int STRING_BUILDER_INIT_SIZE = 16;


    /**
     * Reads the DEVICE_ID_TYPE_EMMC constant, passes it to getDeviceID(int) on an instance made
     * with the no-argument constructor, and hands the returned bytes to StringUtils.decode as
     * UTF-8. Returns "" when the constant is unreadable, reflection fails or the result is not a
     * byte[].
     */
    public static String getEmmcId() {
        int deviceIdTypeEmmc =
                getIntFiled(DEVICE_ATTESTATION_MANAGER, "DEVICE_ID_TYPE_EMMC", -1);
        if (deviceIdTypeEmmc == -1) {
            ArTranslateLog.error("OCRAR_RecordingTranslate", " getAttestationSignature failed: deviceIdTypeEmmc == -1");
            return "";
        }

        Object result = null;
        try {
            Class<?> cls = Class.forName(DEVICE_ATTESTATION_MANAGER);
            if (cls == null) {
                return "";
            }
            Method method = cls.getDeclaredMethod("getDeviceID", int.class);
            Object obj = cls.newInstance();
            result = method.invoke(obj, deviceIdTypeEmmc);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException | InstantiationException e) {
            // This catch only logs. result stays null, so the check below is what returns "".
            ArTranslateLog.error("OCRAR_RecordingTranslate", " getEMMCID failed: ");
        }
        // instanceof is already false for null, so this single test also rejects a missing result.
        if (result == null || !(result instanceof byte[])) {
            ArTranslateLog.error("OCRAR_RecordingTranslate", " emmcID is empty!");
            return "";
        }
        byte[] emmcID = (byte[]) result;
        return StringUtils.decode(StandardCharsets.UTF_8, emmcID);
    }

    /**
     * The field must be public, because getField is used, and static, because getInt receives
     * null. A missing class or field yields defaultValue; for example, with the manager class
     * absent, both callers get -1 and stop early.
     */
    private static int getIntFiled(String className, String fieldName, int defaultValue) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            ArTranslateLog.error("OCRAR_RecordingTranslate", " getIntFiled failed: ClassNotFoundException");
        }
        if (cls != null) {
            try {
                return cls.getField(fieldName).getInt(null);
            } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException e) {
                ArTranslateLog.error("OCRAR_RecordingTranslate", " getIntFiled failed: ");
            }
        }
        return defaultValue;
    }

    /**
     * 获取随机数
     *
     * @return 随机数
     */
    public static String getOriginCode() {
        // Returns the decimal text of a random long, which can be negative and is at most 20
        // characters long, for example "-9223372036854775808".
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytesAuth = new byte[DIGITS];
        secureRandom.nextBytes(bytesAuth);
        return Long.toString(secureRandom.nextLong());
    }

    /**
     * 获取非法异常返回“”
     *
     * @param data 待签名的数据
     * @param pkgName 包名
     * @return 签名字符串
     */
    private String getSignatureWithoutCatchThrowable(String data, String pkgName) {
        // A null data throws NullPointerException here, and only getSignature catches it.
        byte[] requestData = data.getBytes(StandardCharsets.UTF_8);
        // Both the key index and the device-ID type must resolve. Either one left at -1 ends the
        // call with "".
        int keyIndex = getIntFiled(DEVICE_ATTESTATION_MANAGER, "KEY_INDEX_HWCLOUD", -1);
        if (keyIndex == -1) {
            ArTranslateLog.error("OCRAR_RecordingTranslate", "getAttestationSignature failed: keyIndexHwCloud == -1");
            return "";
        }
        int deviceIdTypeEmmc =
                getIntFiled(DEVICE_ATTESTATION_MANAGER, "DEVICE_ID_TYPE_EMMC", -1);
        if (deviceIdTypeEmmc == -1) {
            ArTranslateLog.error("OCRAR_RecordingTranslate", "getAttestationSignature failed: deviceIdTypeEmmc == -1");
            return "";
        }
        Object result = null;
        try {
            Class<?> cls = Class.forName(DEVICE_ATTESTATION_MANAGER);
            if (cls == null) {
                ArTranslateLog.error("OCRAR_RecordingTranslate", " can not get cls.");
                return "";
            }

            // getDeclaredMethod matches this exact parameter list and finds only methods declared
            // on the manager class itself, not inherited ones.
            Method method = cls.getDeclaredMethod("getAttestationSignatureWithPkgName", int.class, int.class,
                    String.class, byte[].class, String.class);
            Object obj = cls.newInstance();
            result = method.invoke(obj, keyIndex, deviceIdTypeEmmc, SIGNATURE_TYPE, requestData, pkgName);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException | InstantiationException e) {
            // Unlike getEmmcId, this catch returns directly instead of falling through to the null
            // check.
            ArTranslateLog.error("OCRAR_RecordingTranslate", "getAttestationSignature failed. ");
            return "";
        }
        if (result == null || !(result instanceof byte[])) {
            ArTranslateLog.error("OCRAR_RecordingTranslate", " can not get signature.");
            return "";
        }
        byte[] signatureRes = (byte[]) result;
        // Flag 0 is Base64.DEFAULT, which wraps long output into lines and ends it with a line
        // terminator.
        return Base64.encodeToString(signatureRes, 0);
    }

    /**
     * 异常不抛出
     *
     * @param data 待签名的数据
     * @param pkgName 包名
     * @return 获得的签名字符串
     */
    public String getSignature(String data, String pkgName) {
        // Catches every Throwable, including Errors and runtime exceptions such as a
        // NullPointerException from null data or a SecurityException from reflection. Callers
        // therefore get "" instead of an exception.
        try {
            return getSignatureWithoutCatchThrowable(data, pkgName);
        } catch (Throwable throwable) {
            ArTranslateLog.error("OCRAR_RecordingTranslate", " dit not get the signature");
            return "";
        }
    }
}
