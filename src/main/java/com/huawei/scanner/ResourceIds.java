package com.huawei.scanner;

public final class ResourceIds {
    public static final int[] primaryIds = {2130968721, 2130968722, 2130968723, 2130968724};

    public static final int[] secondaryIds = {2130969484, 2130969485, 2130969486, 2130969487};
}
