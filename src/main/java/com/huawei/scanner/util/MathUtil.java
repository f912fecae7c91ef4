package com.huawei.scanner.util;

/**
 * Math Util
 */
public class MathUtil {

    /**
     * get max value
     *
     * @param a int value a
     * @param b int value b
     * @return max value a or b
     */
    public static int max(int a, int b) {
        // Equal inputs return b, which for ints equals a.
        return a <= b ? b : a;
    }

    /**
     * get min value
     *
     * @param a int value a
     * @param b int value b
     * @return min value a or b
     */
    public static int min(int a, int b) {
        return a <= b ? a : b;
    }

}
