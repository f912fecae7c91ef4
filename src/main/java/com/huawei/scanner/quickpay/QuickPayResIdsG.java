/*
 * Holds two public compile-time integer constants and no other members.
 */
package com.huawei.scanner.quickpay;

/**
 * 资源id类
 */
public final class QuickPayResIdsG {
    public static final int idFirst = 2131886094;

    public static final int idSecond = 2131886095;
}
