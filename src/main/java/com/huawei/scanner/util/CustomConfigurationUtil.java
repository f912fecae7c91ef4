package com.huawei.scanner.util;

import com.huawei.scanner.commonutil.ReflectClass;
import com.huawei.scanner.commonutil.ReflectMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * get Global Parameter-configuration
 */
@SuppressWarnings({"CheckStyle", "StaticMethodNamingConvention", "TryWithIdenticalCatches",
        "unchecked", "TypeMayBeWeakened", "IfCanBeSwitch", "BooleanConstructorCall"})
public class CustomConfigurationUtil {
    // Tag is "Scan_CustomConfigurationUtil".
    private static final String TAG = "Scan_" + CustomConfigurationUtil.class.getSimpleName();

    /** reflect class  "android.os.SystemProperties"*/
    private static ReflectClass properties;
    private static Class<?> mHwDeliverInfoClass = null;
    private static Method mgetBrandMethod = null;

    /**
     * cached system property values
     */
    private static Map<String, Object> mSystemPropertiesMaps = new HashMap<String, Object>();

    /**
     * Initialize Class object, Method and Field
     */
    static {
        // Failures are only logged, so the class still loads when a reflected class is absent.
        try {
            properties = new ReflectClass("android.os.SystemProperties");
            Log.i(TAG, "Initialize mHwDeliverInfoClass.");
            mHwDeliverInfoClass =
                    Class.forName("com.huawei.deliver.info.HwDeliverInfo");
            mgetBrandMethod =
                      mHwDeliverInfoClass.getDeclaredMethod("getBrand");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Initialize mHwDeliverInfoClass failed, ClassNotFoundException");
        } catch (Exception e) {
            Log.e(TAG, "Initialize mHwDeliverInfoClass failed.");
        }

        // Retried on its own so properties is still created when the first block failed before
        // reaching it.
        try {
            properties = new ReflectClass("android.os.SystemProperties");
        } catch (Exception e) {
            Log.e(TAG, "Initialize SystemProperties failed.");
        }
    }

    /**
     * Gets the current LCD DPI.
     */
    public static int getLcdDpi() {
        // Read live on every call. Unlike getSystemProperty, nothing here is cached.
        return (Integer) properties.invokeS("getInt", "ro.sf.lcd_density", 0);
    }

    /**
     * Get the current system DPI, or the LCD DPI when the system DPI is not set.
     */
    public static int getSystemDpi() {
        // Falls back to the LCD density when persist.sys.dpi is unset.
        return (Integer) properties.invokeS("getInt", "persist.sys.dpi", getLcdDpi());
    }

    /**
     * Check whether customized as Chinese version.
     */
    public static boolean isChineseZone() {
        int optb = (Integer) properties.invokeS("getInt", "ro.config.hw_optb", 0);
        return optb == 156;
    }

    /**
     * Query the set delay time of the scan translate animation.
     *
     * @return an int value indicates the delay time for scan translate animation
     */
    public static int getTranslateDelayTime() {
        return (Integer) properties.invokeS("getInt", "ro.scanner.translate_delay_time", 400);
    }

    /**
     * Query the set power saving delay time.
     *
     * @return the power saving delay time
     */
    public static int getPowerSavingDelayTime() {
        return (Integer) properties.invokeS("getInt", "ro.hwcamera.power_saving_delay", 0);
    }

    /**
     * Whether to auto display.
     *
     * @return true if auto display mode is supported, otherwise false
     */
    public static boolean isAutoDisplaySupported() {
        return (Boolean) properties.invokeS("getBoolean", "ro.config.auto_display_mode", false);
    }

    /**
     * Whether to support notch in screen.
     * @return true is support
     */
    public static boolean isNotchInScreen() {
        String custom = (String) getSystemProperty("ro.config.hw_notch_size", "", String.class);
        // Any value other than the empty string counts as a notch, including null.
        return !"".equals(custom);
    }
    /**
     * GetNotchsize.
     * @return the ro.config.hw_notch_size prop
     */
    public static String getNotchScreenProp() {
        return  (String) getSystemProperty("ro.config.hw_notch_size", "", String.class);
    }
    /**
     * Whether mute is supported.
     *
     * @return {@code true} for mute is enable; {@code false} for mute is not enable
     */
    public static boolean isMuteSupported() {
        // Goes through the cache, so these properties are read once per process. The two listed
        // codes disable mute regardless of the muteable property.
        int optb = (Integer) getSystemProperty("ro.config.hw_optb", 0, Integer.class);
        if (optb != 392 && optb != 410) {
            return (Boolean) getSystemProperty("ro.hwcamera.sound.muteable", true, Boolean.class);
        }
        return false;
    }

    /**
     * Get system property of the given type according to input key
     *
     * @param key the key of the system property
     * @return value of the system property, or null for an unsupported type
     */
    public static synchronized Object getSystemProperty(String key, Object defaultvalue, Class clazz) {
        return getSystemProperty(key, defaultvalue, clazz, false);
    }


    /**
     * Get system property of the given type according to input key, cached after the first read
     *
     * @param key the key of the system property
     * @param isNeedUpdate the flag if need update the value
     * @return value of the system property, or null for an unsupported type
     */
    private static synchronized Object getSystemProperty(String key, Object defaultvalue, Class clazz, boolean isNeedUpdate) {
        // Cached by key only. A cached value of a different type forces a re-read that overwrites
        // it. The default is cached too, so a later call with another default for the same key
        // gets the first result.
        Object value = mSystemPropertiesMaps.get(key);
        if (isNeedUpdate || (null == value) || value.getClass() != clazz) {
            String methodName = "";
            if (clazz == String.class) {
                methodName = "get";
                ReflectMethod get = new ReflectMethod(properties, "get", String.class, String.class);
                value = get.invoke2(null, key, (String)defaultvalue);
            } else if (clazz == Boolean.class) {
                methodName = "getBoolean";
                value = properties.invokeS(methodName, key, (Boolean)defaultvalue);
            } else if (clazz == Integer.class) {
                methodName = "getInt";
                value = properties.invokeS(methodName, key, (Integer)defaultvalue);
            } else {
              Log.e(TAG, "getSystemProperty error key :" + key);
              return null;
            }
            mSystemPropertiesMaps.put(key, value);
        }
        return value;
    }
}
