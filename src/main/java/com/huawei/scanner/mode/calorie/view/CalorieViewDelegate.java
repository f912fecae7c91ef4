package com.huawei.scanner.mode.calorie.view;

import com.huawei.scanner.hivisioncommon.calorie.BitmapProvider;
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController;

/**
 * Declares nothing of its own; it only joins ModeController and BitmapProvider (the more-menu
 * items' bitmap source) into one type, as NormalPresenter and ArTranslatePresenter do.
 */
public interface CalorieViewDelegate extends ModeController, BitmapProvider {

}
