package com.huawei.scanner.mode.calorie.view;

import com.huawei.scanner.hivisioncommon.menu.MoreMenuHandler;
import com.huawei.scanner.hivisioncommon.mainui.contract.ModePresenter;

/**
 * Declares nothing of its own; it only joins ModePresenter and MoreMenuHandler into one type.
 */
public interface CalorieViewDelegate extends ModePresenter, MoreMenuHandler {

}
