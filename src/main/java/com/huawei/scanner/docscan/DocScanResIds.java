/*
 * Holds two integer resource id constants for this package.
 */
package com.huawei.scanner.docscan;

public final class DocScanResIds {
    public static final int firstResId = 2131166217;
    public static final int secondResId = 2131166810;
}
