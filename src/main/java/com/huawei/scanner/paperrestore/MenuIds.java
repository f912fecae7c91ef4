package com.huawei.scanner.paperrestore;

/**
 * Menu item ids of the eraser page.
 */
public final class MenuIds {
    public static final int undo = R.id.undo;

    public static final int redo = R.id.redo;
}
