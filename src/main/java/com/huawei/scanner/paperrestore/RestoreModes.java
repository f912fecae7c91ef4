package com.huawei.scanner.paperrestore;

/**
 * Mode title of the paper restore mode.
 */
public final class RestoreModes {
    public static final int PAPER = R.string.paper_restore_title;
}
