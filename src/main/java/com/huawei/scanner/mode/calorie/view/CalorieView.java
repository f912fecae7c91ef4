package com.huawei.scanner.mode.calorie.view;

import android.graphics.Bitmap;

import com.huawei.scanner.calorie.model.CalorieModel;
import com.huawei.scanner.hivisioncommon.mode.contract.BaseView;
import com.huawei.scanner.hivisioncommon.mode.contract.MainPresenter;
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder;
import com.huawei.scanner.result.calorie.data.CalorieResult;

/**
 * View contract for the calorie mode. BaseView is parameterised with CalorieViewDelegate, which
 * joins ModePresenter and MoreMenuHandler in one type.
 */
public interface CalorieView extends BaseView<CalorieViewDelegate> {

    void setOnDataChangedListener(CalorieModel.DataChangedListener listener);

    void onRetry();

    void setLoading(boolean show);

    void bindViewHolder(BaseViewHolder holder);

    void setCurrentPage(int currentPage);

    void hideResult();

    void showResult(CalorieResult holder);

    boolean isCalorieResultShown();

    Bitmap processBitmap(Bitmap bitmap);

    void setCalorieData(MainPresenter mainView);

}
