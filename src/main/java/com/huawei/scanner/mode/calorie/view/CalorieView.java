package com.huawei.scanner.mode.calorie.view;

import android.graphics.Bitmap;

import com.huawei.scanner.calorie3.KirinCalorieManager;
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView;
import com.huawei.scanner.hivisioncommon.mainui.contract.MvpView;
import com.huawei.scanner.hivision.classify.view.CardViewHolder;
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder;

/**
 * View contract for the calorie mode. MvpView is parameterised with CalorieViewDelegate, which
 * joins ModeController and BitmapProvider in one type.
 */
public interface CalorieView extends MvpView<CalorieViewDelegate> {

    void setOnDataChangedListener(KirinCalorieManager.SizePair statusInfo);

    void onRetry();

    void setLoading(boolean show);

    void bindViewHolder(BaseViewHolder holder);

    void setCurrentPage(int currentPage);

    void hideResult();

    void showResult(CardViewHolder holder);

    boolean isCalorieResultShown();

    Bitmap processBitmap(Bitmap bitmap);

    void setCalorieData(MainView mainView);

}
