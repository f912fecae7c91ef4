package com.huawei.scanner.cropmodule;

/**
 * Br ids for crop module
 */
public class CropBrIds {
    /**
     * Binding All br ids
     */
    public static final int BR_ALL = 0;

    /**
     * Crop IsShowLine R ids
     */
    public static final int BR_IS_SHOW_LINE = 2;

    /**
     * Crop ViewModel Item
     */
    public static final int BR_ITEM = 16;
}
