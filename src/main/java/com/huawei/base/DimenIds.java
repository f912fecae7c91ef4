package com.huawei.base;

/**
 * Dimension ids of the feedback picture upload page.
 */
public final class DimenIds {
    public static final int dialogTitlePaddingTop = R.dimen.dialog_title_padding_top;

    public static final int imageHolderMargin = R.dimen.image_holder_margin;

    private DimenIds() {
    }
}
