/*
 * Holds two literal integer ids. The translate language constants alias them one to one, so
 * changing STYLE_ID_A also changes TRANSLATE_ORIGIN_LANGUAGE.
 */
package com.huawei.scanner.common;

public final class CommonStyleIds {
    public static final int STYLE_ID_A = 2130903059;

    public static final int STYLE_ID_B = 2130903060;

    public static final int TRANSLATE_ORIGIN_LANGUAGE = STYLE_ID_A;

    public static final int TRANSLATE_TARGET_LANGUAGE = STYLE_ID_B;
}
