/*
 * Holds a single public compile-time integer constant and nothing else.
 */
package com.huawei.scanner.quickpay;

/**
 * 资源id类
 */
public final class QuickPayResIdsJ {
    public final static int idValue = 2132148237;
}
