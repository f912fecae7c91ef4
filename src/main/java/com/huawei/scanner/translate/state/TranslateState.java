/*
 * Process-wide translation flag, false until setEnabled is called; handleTranslationUrl fetches a
 * URL only while it is true.
 */
package com.huawei.scanner.translate.state;

public class TranslateState {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        TranslateState.enabled = enabled;
    }
}
