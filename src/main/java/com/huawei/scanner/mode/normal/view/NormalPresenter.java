/*
 * Presenter contract for normal mode: a mode controller and bitmap source that also takes touch
 * events from the view.
 */
package com.huawei.scanner.mode.normal.view;

import android.view.MotionEvent;

import com.huawei.scanner.hivisioncommon.calorie.BitmapProvider;
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController;

public interface NormalPresenter extends ModeController, BitmapProvider {
    boolean onTouch(MotionEvent motionEvent);
}
