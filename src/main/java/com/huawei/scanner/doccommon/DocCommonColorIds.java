package com.huawei.scanner.doccommon;

/**
 * Colors of the document pages.
 */
public final class DocCommonColorIds {
    public static final int COLOR_ORIGINAL_INDEX_SECOND = R.color.color_original_index_second;
}
