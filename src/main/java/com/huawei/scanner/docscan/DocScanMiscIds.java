/*
 * Holds one integer resource id constant for this package.
 */
package com.huawei.scanner.docscan;

public final class DocScanMiscIds {
    public static final int miscResId = 2131623942;
}
