/*
 * Each constant copies one R.drawable id under the name the document pages use, and holds no other
 * value.
 */
package com.huawei.scanner.doccommon;

/**
 * Drawables of the document pages.
 */
public final class DocCommonDrawables {
    public static final int back_icon = R.drawable.back_icon;

    public static final int close_icon = R.drawable.close_icon;

    /**
     * File type icons, one each for docx, jpg, pdf and xlsx, spread through the list by
     * alphabetical order.
     */
    public static final int docx_icon = R.drawable.docx_icon;

    /**
     * One icon per image filter, named like the filter_* strings in DocCommonDrawables2: deblur,
     * dewarping, monochrome, original, remove_moire and strengthen.
     */
    public static final int ic_filter_deblur = R.drawable.ic_filter_deblur;

    public static final int ic_filter_dewarping = R.drawable.ic_filter_dewarping;

    public static final int ic_filter_monochrome = R.drawable.ic_filter_monochrome;

    public static final int ic_filter_original = R.drawable.ic_filter_original;

    public static final int ic_filter_remove_moire = R.drawable.ic_filter_remove_moire;

    public static final int ic_filter_strengthen = R.drawable.ic_filter_strengthen;

    public static final int jpg_icon = R.drawable.jpg_icon;

    public static final int pdf_icon = R.drawable.pdf_icon;

    /**
     * select_all_icon and unselect_all_icon sit beside the select_all and unselect_all strings in
     * DocCommonDrawables2.
     */
    public static final int select_all_icon = R.drawable.select_all_icon;

    public static final int unselect_all_icon = R.drawable.unselect_all_icon;

    public static final int xlsx_icon = R.drawable.xlsx_icon;
}
