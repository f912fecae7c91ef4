package com.huawei.scanner.util;

import android.graphics.BitmapFactory;

import com.huawei.scanner.touch.util.StringUtil;

import java.lang.reflect.Field;

/**
 * DrmUtils Class for do drm operation
 */
@SuppressWarnings({"CheckStyle", "FieldCanBeLocal"})
public class DrmUtils {

    // Concurrent first calls may each look the field up. They store the same Field.
    private static volatile Field sInDrmField;

    /**
     * Determines whether it is a drm file
     *
     * @return always false
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static boolean isDrmFile(String path) {
        if (!StringUtil.isEmptyString(path)) {

        }
        return false;
    }

    /**
     * Adds drmMode support to the ops
     *
     * @param ops The ops in which usage mode needs to be set.
     * @return The ops with usage mode set.
     */
    public static BitmapFactory.Options inDrmMode(BitmapFactory.Options ops) {
        // the inDrmMode field is looked up at runtime, it may not exist on this platform
        try {
            // The lookup runs even when ops is null, so a missing field is detected once and
            // retried on the next call.
            if (sInDrmField == null) {
                sInDrmField = BitmapFactory.Options.class.getField("inDrmMode");
            }
            if (ops != null) {
                sInDrmField.set(ops, true);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // no inDrmMode support, the options stay unchanged
        }
        return ops;
    }
}
