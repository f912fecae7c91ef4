package com.huawei.base.util;

/**
 * Each method returns a fixed value instead of exposing a constant field.
 */
public final class Switches {
    public static boolean alwaysTrue() {
        return true;

    }

    public static boolean alwaysFalse() {
        return false;
    }

    /**
     * Whether codes may be handed to third-party payment SDKs.
     */
    public static boolean isThirdPartySupported() {
        return true;
    }

    /**
     * Whether the HiAI engines (OCR, page parsing) may be used.
     */
    public static boolean isHiAiSupported() {
        return true;
    }

    /**
     * Whether the more menu offers share and save besides settings and about: the same build switch
     * the other modes' presenters read through alwaysTrue() for this menu.
     */
    public static boolean isShareSaveEnabled() {
        return alwaysTrue();
    }
}
