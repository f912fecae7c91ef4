/*
 * Each constant is a copy of the R.id field it names, so crop binding code can read the ids from
 * here.
 */
package com.huawei.scanner.cropmodule;

/**
 * View ids of the crop panel, pager and skeleton bindings.
 */
public final class CropViewIds {
    public static final int container = R.id.container;

    public static final int pager = R.id.pager;

    public static final int ratio_text = R.id.ratio_text;

    public static final int rotate_panel = R.id.rotate_panel;

    public static final int rotate_text = R.id.rotate_text;

    public static final int skeleton_view = R.id.skeleton_view;

    public static final int cancel_button = R.id.cancel_button;

    public static final int confirm_button = R.id.confirm_button;

    public static final int discard_button = R.id.discard_button;

    public static final int rectify_button = R.id.rectify_button;

    public static final int reset_button = R.id.reset_button;

    public static final int save_button = R.id.save_button;

    /**
     * The private constructor keeps the class from being created; it only holds static ids.
     */
    private CropViewIds() {
    }
}
