package com.huawei.scanner.identifycard;

/**
 * View ids of the card frame layout.
 */
public final class IdentifyCardViewIds {
    public static final int space = R.id.identify_card_space;

    public static final int cardLayout = R.layout.fragment_identify_card_scan;

    private IdentifyCardViewIds() {
    }
}
