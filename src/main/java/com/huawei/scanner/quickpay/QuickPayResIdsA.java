/*
 * Holds a single public compile-time integer constant and nothing else.
 */
package com.huawei.scanner.quickpay;

/**
 * 资源id类
 */
public final class QuickPayResIdsA {
    public final static int idValue = 2131100137;
}
