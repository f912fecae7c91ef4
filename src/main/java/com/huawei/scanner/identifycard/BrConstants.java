package com.huawei.scanner.identifycard;

/**
 * Binding ids of the card frame layout: the whole object and its view model variable.
 */
public final class BrConstants {
    public static final int all = 0;

    public static final int viewModel = 1;

    private BrConstants() {
    }
}
