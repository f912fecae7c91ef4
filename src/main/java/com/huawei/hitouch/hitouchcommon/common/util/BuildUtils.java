/*
 * Reports whether the running build is a beta; isBetaVersion returns false in every case, whatever
 * the flavor.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

/**
 * 用于获取当前编译版本的信息
 */
public class BuildUtils {
    private static final String FLAVOR_BETA = "Beta";

    private BuildUtils() {
    }

    /**
     * 判断是否是测试版本
     *
     * @return 测试版本：true; 正式版本：false
     */
    public static boolean isBetaVersion() {
        return false;
    }
}
