package com.huawei.scanner.classify;

/**
 * String ids used by the classify result cards.
 */
public final class ClassifyStringId {
    /**
     * Toast shown when neither the third-party app nor a web page can be opened.
     */
    public static final int resId = R.string.three_app_jump_failed;

    private ClassifyStringId() {
    }
}
