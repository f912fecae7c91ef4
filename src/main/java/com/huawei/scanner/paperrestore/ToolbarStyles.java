package com.huawei.scanner.paperrestore;

/**
 * Toolbar title of the exam paper restore page.
 */
public final class ToolbarStyles {
    public static final int toolbarStyle = R.string.paper_restore_title;
}
