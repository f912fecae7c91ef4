package com.huawei.hivision.artracking;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.huawei.hivision.artracking";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "chinaArm8";
    public static final String FLAVOR_cpuArch = "arm8";
    public static final String FLAVOR_region = "china";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
