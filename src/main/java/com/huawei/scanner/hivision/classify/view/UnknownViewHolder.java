/*
 * Fills the card shown when a scan is not recognized: a title chosen by category, a retry hint
 * naming three suggested foods, and, on some tablet setups, a spoken reply. createView inflates
 * the layout and tags it. bind then fills the two text views from an UnknownViewBean and always
 * registers a click listener.
 */
package com.huawei.scanner.hivision.classify.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.log.Logger;
import com.huawei.base.util.StringUtils;
import com.huawei.scanner.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.calorie3.CalorieMap;
import com.huawei.scanner.hwclassify.bean.BaseViewBean;
import com.huawei.scanner.hwclassify.bean.UnknownViewBean;
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder;
import com.huawei.scanner.common2.DeviceConfig;
import com.huawei.scanner.language.LanguageUtil;
import com.huawei.scanner.commonutil.SecureRandomUtil;
import com.huawei.scanner.tts.TtsEngine;
import com.huawei.scanner.tts.TtsEngineWords;

import java.util.Locale;
import org.koin.java.KoinJavaComponent;

public class UnknownViewHolder extends BaseViewHolder {
    private static final String TAG = "UnknownViewHolder";

    /**
     * Ten food ids used as suggestion candidates; the modulo 10 arithmetic in bind relies on there
     * being exactly ten entries.
     */
    private static final int[] suggestFoods = {1, 3, 11, 13, 17, 20, 27, 48, 50, 59};

    public UnknownViewHolder() {
        mHolderName = TAG;
    }

    /**
     * Only category 1 has its own notice; every other id yields the "..." marker, which bind
     * replaces with the generic unrecognized title.
     */
    private String getLevelNotice(int categoryId) {
        if (categoryId == 1) {
            return BaseAppUtil.getAppContext().getResources().getString(R.string.normal_classify_level_1_notice_food);
        } else {
            return "...";
        }
    }

    private String localize(String food) {
        // German keeps the name as it is; other languages pass it through
        // StringUtils.convertLocale.
        return LanguageUtil.isGermanLanguage() ? food : StringUtils.convertLocale(food);
    }

    @Override
    protected void bind(BaseViewBean resultData) {
        // Beans of other types skip all text setup and only get the click listener.
        if (resultData instanceof UnknownViewBean) {
            int subTitleTextSize = 15;
            TextView tvTitle = mView.findViewById(R.id.oversea_tv_unknown_subtitle);
            UnknownViewBean unknownViewData = (UnknownViewBean) resultData;
            String unknownTitle = BaseAppUtil.getAppContext().getString(R.string.normal_classify_level_1_unrecognized_notice);
            tvTitle.setText(TextUtils.equals(getLevelNotice(unknownViewData.getCategoryId()), "...")
                    ? unknownTitle : getLevelNotice(unknownViewData.getCategoryId()));
            BaseAppUtil.applyLargeFontSize(tvTitle, subTitleTextSize);
            int notesFontSize = 13;
            TextView tvNotes = mView.findViewById(R.id.oversea_tv_unknown_content);
            // Three consecutive suggestions, starting at a random position and wrapping around
            final int randomStep = SecureRandomUtil.randomInt(10) % 10;
            final int index1 = (randomStep + 1) % 10;
            final int index2 = (randomStep + 2) % 10;
            String name1 = CalorieMap.getNormalFoodName(CalorieMap.getUxString(suggestFoods[randomStep]));
            String name2 = CalorieMap.getNormalFoodName(CalorieMap.getUxString(suggestFoods[index1]));
            String name3 = CalorieMap.getNormalFoodName(CalorieMap.getUxString(suggestFoods[index2]));
            // The retry string is formatted with three name arguments under a fixed English
            // locale, so formatting does not follow the device locale.
            tvNotes.setText(String.format(Locale.ENGLISH,
                    BaseAppUtil.getAppContext().getString(R.string.normal_classify_level_1_retry_notice),
                    localize(name1), localize(name2), localize(name3)));
            BaseAppUtil.applyLargeFontSize(tvNotes, notesFontSize);

            // Speech happens only in pad mode when DeviceConfig.isOptbPreset() is true; the engine
            // comes from Koin, and the title cache is reset after speaking.
            if (BaseAppUtil.isPadMode() && DeviceConfig.isOptbPreset()) {
                Logger.i(TAG, "speak unknown");
                TtsEngine engine = (TtsEngine) KoinJavaComponent.get(TtsEngine.class);
                engine.speak(TtsEngineWords.randomUnknownResponse(), null);
                TtsEngineWords.resetTitleCache();
            }
        }
        // Consumes clicks on the card
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void createView() {
        mView = LayoutInflater.from(BaseAppUtil.getAppContext()).inflate(R.layout.oversea_unknown_card_layout, null);
        // Tags the root with this holder's name under view_tag_classify_category, so the category
        // can be read back from the view.
        mView.setTag(R.id.view_tag_classify_category, TAG);
    }
}
