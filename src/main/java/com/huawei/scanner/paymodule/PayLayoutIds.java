/*
 * Names two fixed integer layout ids as constants for the pay module.
 */
package com.huawei.scanner.paymodule;

public final class PayLayoutIds {
    public static final int layoutPrimary = 2131558850;
    public static final int layoutSecondary = 2131558851;
}
