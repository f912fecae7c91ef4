package com.huawei.scanner.util;

import java.util.Collection;

/**
 * Collection checks of the util package.
 */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
