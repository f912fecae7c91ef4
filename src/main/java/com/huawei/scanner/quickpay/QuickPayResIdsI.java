/*
 * Holds two public compile-time integer constants and no other members.
 */
package com.huawei.scanner.quickpay;

/**
 * 资源id类
 */
public final class QuickPayResIdsI {
    public final static int idFirst = 2132018382;

    public final static int idSecond = 2132018383;
}
