/*
 * Reads the device's ro.hardware property once, when the class loads, and reports whether it names
 * the mt6765 chipset.
 */
package com.huawei.hivision.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Is supported by chipsets
 *
 */
public class ChipSetUtil {
    private static final String TAG = "ChipSetUtil";

    private static final String MTK6765 = "mt6765";

    private static String sChipset = "";

    // Read the chipset name from the hidden android.os.SystemProperties via reflection.
    static {
        try {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method method = spClass.getMethod("get", String.class, String.class);
            // The receiver passed to invoke is ignored because get is static; on any reflection
            // failure sChipset keeps its initial value, which does not equal mt6765, so isMTK6765
            // returns false.
            sChipset = (String) method.invoke(spClass, "ro.hardware", "");
        } catch (ClassNotFoundException | NoSuchMethodException
                | InvocationTargetException | IllegalAccessException e) {
            ArTranslateLog.warning(TAG, "get SystemProperties class failed!");
        }
    }

    private ChipSetUtil() {

    }

    /**
     * check 6765 chipset.
     *
     * @return 6765 chipset
     */
    public static boolean isMTK6765() {
        boolean is6765 = MTK6765.equals(sChipset);
        ArTranslateLog.info(TAG, "is 6765 = " + is6765);
        return is6765;
    }
}
