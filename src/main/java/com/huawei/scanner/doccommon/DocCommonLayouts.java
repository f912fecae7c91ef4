/*
 * Each constant copies one R.layout id. Several constants are named differently from their layout
 * file, so trace a layout by the R.layout name on the right.
 */
package com.huawei.scanner.doccommon;

/**
 * Layouts of the document pages.
 */
public final class DocCommonLayouts {
    /**
     * Accessibility variants of the file row, out row, footer and header; the plain variants are
     * file_record, out_record, record_footer and record_header below.
     */
    public static final int accessibility_file_record = R.layout.accessibility_file_record;

    public static final int accessibility_out_record = R.layout.accessibility_out_record;

    public static final int accessibility_record_footer = R.layout.accessibility_record_footer;

    public static final int accessibility_record_header = R.layout.accessibility_record_header;

    /**
     * captured_picture maps to item_fragment_preview_viewpager. frame, guideline and preview_pager
     * also map to layouts with other names.
     */
    public static final int captured_picture = R.layout.item_fragment_preview_viewpager;

    public static final int file_record = R.layout.file_record;

    public static final int filterItem = R.layout.filter_item;

    public static final int frame = R.layout.fragment_captured_picture_preview;

    public static final int guideline = R.layout.fragment_add_pager;

    public static final int out_record = R.layout.out_record;

    public static final int preview_pager = R.layout.fragment_preview_module_view_pager;

    public static final int record_bottom = R.layout.record_bottom;

    public static final int record_footer = R.layout.record_footer;

    public static final int record_header = R.layout.record_header;

    /**
     * toolbar names the whole activity_captured_picture_preview layout, not a toolbar-only layout.
     */
    public static final int toolbar = R.layout.activity_captured_picture_preview;
}
