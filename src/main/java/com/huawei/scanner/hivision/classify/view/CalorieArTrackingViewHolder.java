/*
 * Shows a calorie figure next to a mass figure on an AR food card, with animated numbers. bindData
 * is reached from the base refresh and first parses the bean. A KirinFoodViewBean supplies its own
 * calorie and weight, while any other bean falls back to a calorie value from CalorieHelper paired
 * with a fixed mass of 100. refreshViews then picks the title and separator from mIsActualMass and
 * animates both numbers. createView must run before binding, because it looks up the text views
 * that refreshViews and applyTextStyles write to.
 */
package com.huawei.scanner.hivision.classify.view;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.base.log.Logger;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.card.customview.NumberRunningTextView;
import com.huawei.scanner.calorie3.CalorieHelper;
import com.huawei.scanner.hwclassify.bean.BaseViewBean;
import com.huawei.scanner.hwclassify.bean.KirinFoodViewBean;
import com.huawei.scanner.common2.ResourceUtil;

public class CalorieArTrackingViewHolder extends CardViewHolder {
    private static final String TAG = "CalorieArTrackingViewHolder";

    /**
     * Calorie and mass values from the last successful parse; a failed parse leaves both
     * unchanged.
     */
    private int mCalories;

    private int mMass;

    /**
     * True when the mass came from the bean itself; it selects the title text and the separator
     * between the two numbers.
     */
    private boolean mIsActualMass = false;

    private TextView mTitleView;

    private NumberRunningTextView mCaloriesView;

    private NumberRunningTextView mMassView;

    private TextView mUnit;

    private TextView mLineTextView;

    private TextView mGUnitTextView;

    /**
     * Stores the context used for dimension lookups and sets the tag that the base class logs
     * under.
     */
    public CalorieArTrackingViewHolder(Context context) {
        mContext = context;
        mLogTag = TAG;
    }

    @Override
    protected void bindData(BaseViewBean resultData) {
        Log.d(TAG, "bind");
        // A bean with no usable calorie value stops here, so the views keep whatever they showed
        // before.
        if (!parseData(resultData)) {
            return;
        }
        refreshViews();
    }

    private boolean parseData(BaseViewBean resultData) {
        if (resultData instanceof KirinFoodViewBean) {
            KirinFoodViewBean kirinFoodViewBean = (KirinFoodViewBean) resultData;
            mCalories = kirinFoodViewBean.getCalorie();
            mMass = kirinFoodViewBean.getWeight();
            mIsActualMass = true;
        } else if (CalorieHelper.getCalorie2(resultData) >= 0) {
            mCalories = CalorieHelper.getCalorie2(resultData);
            mMass = 100;
            mIsActualMass = false;
        } else {
            Logger.e(TAG, "calorie data error");
            return false;
        }
        return true;
    }

    private void applyTextStyles() {
        // The view is inflated without a parent, so its root layout parameters are set here in
        // code: fill the parent, with a top margin taken from resources.
        RelativeLayout.LayoutParams layoutParames = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParames.setMargins(0, mView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.ar_calorie_float_text_margin_top), 0, 0);
        mView.setLayoutParams(layoutParames);
        ResourceUtil.applyTextAppearance(mTitleView, "androidhwext:attr/textFontFamilyMedium");
        // getDimension already returns pixels, so the size is set in pixel units to avoid scaling
        // it a second time.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(ResourceUtil.getHwTextSize(mContext,
                "androidhwext:attr/textSizeSubTitle3")));
        ResourceUtil.applyTextAppearance(mUnit, "androidhwext:attr/textFontFamilyRegular");
        mUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(ResourceUtil.getHwTextSize(mContext,
                "androidhwext:attr/textSizeBody2")));
        mLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(ResourceUtil.getHwTextSize(mContext,
                "androidhwext:attr/textSizeBody2")));
        mGUnitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(ResourceUtil.getHwTextSize(mContext,
                "androidhwext:attr/textSizeBody2")));
    }

    private void refreshViews() {
        // Actual mass is shown with the separator "|" and the fixed mass of 100 with "/", each
        // with its own title string.
        if (mIsActualMass) {
            mTitleView.setText(BaseAppUtil.getAppContext().getResources().getString(R.string.hivision_calorie_actural_weight));
            mLineTextView.setText("|");
        } else {
            mTitleView.setText(BaseAppUtil.getAppContext().getResources().getString(R.string.hivision_unit_calorie_weight));
            mLineTextView.setText("/");
        }
        mTitleView.setVisibility(View.VISIBLE);
        mCaloriesView.setNumberWithAnim(mCalories);
        mMassView.setNumberWithAnim(mMass);
    }

    @Override
    public void createView() {
        mView = View.inflate(BaseAppUtil.getAppContext(), R.layout.food_partial_layout, null);
        mTitleView = mView.findViewById(R.id.calorie_remind_value);
        RelativeLayout calorieLayout = mView.findViewById(R.id.card_info_view);
        LinearLayout calorieTextLayout = mView.findViewById(R.id.food_running_view);
        mCaloriesView = mView.findViewById(R.id.calorie_running_view);
        mMassView = mView.findViewById(R.id.weight_running_view);
        mUnit = mView.findViewById(R.id.calorie_unit);
        mLineTextView = mView.findViewById(R.id.card_split);
        mGUnitTextView = mView.findViewById(R.id.mass_unit);
        applyTextStyles();
    }

    @Override
    public void setData(BaseViewBean resultData) {
        super.setData(resultData);
        // Copies the bean title for getTitle; resultData must not be null, since getTitle is
        // called on it.
        mTitle = resultData.getTitle();
    }
}
