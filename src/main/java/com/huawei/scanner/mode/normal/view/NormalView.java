/*
 * Contract the normal-mode fragment offers its host: lifecycle calls, mode selection by tab index,
 * back handling, toasts and readiness checks, with the presenter attached through MvpView.
 */
package com.huawei.scanner.mode.normal.view;

import com.huawei.scanner.dialog.DownLoadMapDialog;
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView;
import com.huawei.scanner.hivisioncommon.mainui.contract.MvpView;

public interface NormalView extends MvpView<NormalPresenter> {
    boolean isCapturing();

    void setCallback(DownLoadMapDialog downLoadMapDialog);

    void start();

    void pause();

    void selectMode(int mode);

    void setModeListener(MainView mainView);

    boolean canHandleBack();

    void showMessage(int resId);

    boolean isShowing();

    boolean isReady();

    void unfreeze();
}
