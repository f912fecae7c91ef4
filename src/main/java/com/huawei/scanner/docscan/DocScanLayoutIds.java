package com.huawei.scanner.docscan;

/**
 * fragmentCalsaBexHomeLayoutId keys the mapper tables and the binding's inflate.
 */
public final class DocScanLayoutIds {
    public static final int firstLayoutId = 2131558444;
    public static final int fragmentCalsaBexHomeLayoutId = 2131558562;
}
