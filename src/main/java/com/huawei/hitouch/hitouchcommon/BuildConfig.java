package com.huawei.hitouch.hitouchcommon;

public final class BuildConfig {
    public static final String FLAVOR_region = "china";
}
