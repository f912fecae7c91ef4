/*
 * Holds a single dimension resource identifier as a compile-time constant.
 */
package com.huawei.scanner.paperrestore;

public final class DimenResources {

    public static final int dimenId = 2131166810;
}
