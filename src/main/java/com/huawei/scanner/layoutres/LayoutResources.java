/*
 * Holds a single compiled layout resource id as a public constant.
 */
package com.huawei.scanner.layoutres;

public final class LayoutResources {
    /**
     * 布局资源ID
     */
    public static final int layoutId = 2131558806;
}
