/*
 * Holds the three resource IDs that describe one function-introduction page: its illustration, its
 * title and its description text.
 */
package com.huawei.hivisionsupport.setting;

public class FunctionIntroductionData {
    private final int titleResId;
    private final int introductionResId;
    private final int illustrationId;

    /**
     * Arguments come in the order illustration, title, introduction, which differs from the field
     * order above.
     */
    FunctionIntroductionData(int illustrationId, int titleResId, int introductionResId) {
        this.titleResId = titleResId;
        this.introductionResId = introductionResId;
        this.illustrationId = illustrationId;
    }

    public int getIllustrationId() {
        return illustrationId;
    }

    public int getIntroductionResId() {
        return introductionResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
