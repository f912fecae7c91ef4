/*
 * Integer ids for binding variables, with zero meaning none.
 */
package com.huawei.imageviewpager;

public class BindingIds {
    public static final int noneId = 0;

    public static final int itemId = 7;

    public static final int wrapperId = 8;

    public static final int viewModelId = 16;
}
