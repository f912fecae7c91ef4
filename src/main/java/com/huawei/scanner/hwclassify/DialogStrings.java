package com.huawei.scanner.hwclassify;

import com.huawei.scanner.R;

/**
 * Texts of the dialog that offers to download the fast app engine.
 */
public final class DialogStrings {
    public static final int TITLE = R.string.fastsdk_engine_download_title;
    public static final int MESSAGE = R.string.fastapp_download_dialog_messgae;
    public static final int POSITIVE_BUTTON = R.string.fastsdk_engine_download_positive;
    public static final int NEGATIVE_BUTTON = R.string.cancel;

    private DialogStrings() {
    }
}
