/*
 * Every constant here is an R.string id, not a drawable, copied under the name it has as a
 * resource. Among them are the delete dialog texts, the filter names and the select-all labels.
 */
package com.huawei.scanner.doccommon;

/**
 * Strings of the document pages.
 */
public final class DocCommonDrawables2 {
    public static final int batch_empty_title = R.string.batch_empty_title;

    public static final int cancel = R.string.cancel;

    public static final int delete = R.string.delete;

    /**
     * There are two delete messages: one for deleting all records and one for deleting a single
     * record.
     */
    public static final int delete_all_message = R.string.delete_all_message;

    public static final int delete_desc = R.string.delete_desc;

    public static final int delete_single_message = R.string.delete_single_message;

    public static final int file_not_exist = R.string.file_not_exist;

    /**
     * Filter names carry the same suffixes as the ic_filter_* icons in DocCommonDrawables.
     */
    public static final int filter_deblur = R.string.filter_deblur;

    public static final int filter_dewarping = R.string.filter_dewarping;

    public static final int filter_monochrome = R.string.filter_monochrome;

    public static final int filter_original = R.string.filter_original;

    public static final int filter_remove_moire = R.string.filter_remove_moire;

    public static final int filter_strengthen = R.string.filter_strengthen;

    public static final int history_record_title = R.string.history_record_title;

    /**
     * select_all and unselect_all are the labels; selected_desc and un_selected_desc are separate
     * description texts.
     */
    public static final int select_all = R.string.select_all;

    public static final int selected_desc = R.string.selected_desc;

    public static final int un_selected_desc = R.string.un_selected_desc;

    public static final int unselect_all = R.string.unselect_all;
}
