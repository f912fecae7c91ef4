/*
 * Wraps Intent extra getters so that a null intent or key, or a caught exception, yields the
 * caller's default or null instead of failing. Primitive getters fall back to the supplied
 * default, and object getters fall back to null. getPermission reads the fixed "permissions" key.
 * The boolean, Parcelable, Serializable, string array, string list and permission getters catch
 * only Resources.NotFoundException, while the CharSequence, float, int, long and String getters
 * catch any RuntimeException.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcelable;

import com.huawei.base.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class HiTouchIntentExtraUtil {
    private static final String INTERNAL_INTENT_RESULT_KEY_PERMISSIONS = "permissions";
    private static final String TAG = "HiTouchIntentExtraUtil";

    private HiTouchIntentExtraUtil() {
    }

    /**
     * Only Resources.NotFoundException is caught here, so other runtime exceptions from reading
     * the extra reach the caller.
     */
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        if (intent == null || name == null) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (Resources.NotFoundException exception) {
            Logger.logError(TAG, "getBooleanExtra error");
        }
        return defaultValue;
    }

    /**
     * A missing key and a caught exception both give null, so callers can't tell them apart.
     */
    public static CharSequence getCharSequenceExtra(Intent intent, String name) {
        if (intent == null || name == null) {
            return null;
        }
        try {
            return intent.getCharSequenceExtra(name);
        } catch (RuntimeException exception) {
            Logger.logError(TAG, "getCharSequenceExtra error");
        }
        return null;
    }

    public static float getFloatExtra(Intent intent, String name, float defaultValue) {
        if (intent == null || name == null) {
            return defaultValue;
        }
        try {
            return intent.getFloatExtra(name, defaultValue);
        } catch (RuntimeException exception) {
            Logger.logError(TAG, "geFloatExtra error");
        }
        return defaultValue;
    }

    /**
     * The default comes back both when the key is absent and when a RuntimeException is caught;
     * getIntExtra(intent, "x", -1) gives -1 either way.
     */
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        if (intent == null || name == null) {
            return defaultValue;
        }
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (RuntimeException exception) {
            Logger.logError(TAG, "getIntExtra error");
        }
        return defaultValue;
    }

    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        if (intent == null || name == null) {
            return defaultValue;
        }
        try {
            return intent.getLongExtra(name, defaultValue);
        } catch (RuntimeException exception) {
            Logger.logError(TAG, "getLongExtra error");
        }
        return defaultValue;
    }

    /**
     * T is inferred from the caller's assignment. Because of erasure, a stored Parcelable of
     * another type fails with ClassCastException at the caller, outside this try block.
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name) {
        if (intent == null || name == null) {
            return null;
        }
        try {
            return intent.getParcelableExtra(name);
        } catch (Resources.NotFoundException exception) {
            Logger.logError(TAG, "getParcelableExtra error");
        }
        return null;
    }

    /**
     * A null intent gives an empty array, but an intent without the permissions extra gives null,
     * which is what getStringArrayExtra returns for a missing key.
     */
    public static String[] getPermission(Intent intent) {
        if (intent == null) {
            return new String[0];
        }
        try {
            return intent.getStringArrayExtra(INTERNAL_INTENT_RESULT_KEY_PERMISSIONS);
        } catch (Resources.NotFoundException exception) {
            Logger.logError(TAG, "get permissions error");
            return new String[0];
        }
    }

    /**
     * Callers cast the Serializable themselves; only Resources.NotFoundException is handled here.
     */
    public static Serializable getSerializableExtra(Intent intent, String name) {
        if (intent == null || name == null) {
            return null;
        }
        try {
            return intent.getSerializableExtra(name);
        } catch (Resources.NotFoundException exception) {
            Logger.logError(TAG, "getSerializableExtra error");
        }
        return null;
    }

    public static String[] getStringArrayExtra(Intent intent, String name) {
        if (intent == null || name == null) {
            return null;
        }
        try {
            return intent.getStringArrayExtra(name);
        } catch (Resources.NotFoundException exception) {
            Logger.logError(TAG, "getStringArrayExtra error");
        }
        return null;
    }

    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        if (intent == null || name == null) {
            return null;
        }
        try {
            return intent.getStringArrayListExtra(name);
        } catch (Resources.NotFoundException exception) {
            Logger.logError(TAG, "getStringArrayListExtra error");
        }
        return null;
    }

    /**
     * Returns null for a null intent or key, a missing extra, or a caught RuntimeException.
     */
    public static String getStringExtra(Intent intent, String name) {
        if (intent == null || name == null) {
            return null;
        }
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException exception) {
            Logger.logError(TAG, "getStringExtra error");
        }
        return null;
    }
}
