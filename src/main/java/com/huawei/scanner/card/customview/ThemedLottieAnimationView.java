/*
 * Picks which Lottie animation resource to load from layout attributes, based on the current
 * theme. At construction applyThemedAnimation reads the themedLottieAnimationView styleable. It
 * asks getThemedResIndex for an attribute index, chosen first by dark mode and then by the
 * configured theme type. It loads the referenced animation only when that attribute holds a
 * resource.
 */
package com.huawei.scanner.card.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.base.log.Logger;
import com.huawei.scanner.ThemeStyleable;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.common.util.system.HarmonyUtils;
import com.huawei.scanner.common.util.config.ConfigUtil;

/**
 * 该类用于设置lottie动画资源，根据主题设置不同动画文件
 */
public class ThemedLottieAnimationView extends LottieAnimationView {
    private static final String TAG = "ThemedLottieAnimationView";

    // 样式属性数组中各主题动画资源的下标
    private static final int ANIM_DARK = 0;

    private static final int ANIM_DEFAULT = 1;

    private static final int ANIM_HONOR = 2;

    private static final int ANIM_NOVA = 3;

    public ThemedLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemedAnimation(attrs);
    }

    public ThemedLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyThemedAnimation(attrs);
    }

    private void applyThemedAnimation(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ThemeStyleable.themedLottieAnimationView);
        final int themedResId = getThemedResIndex();
        // If the chosen attribute is not set in the layout, the default 0 is returned and
        // setAnimation is skipped.
        int rawResId = typedArray.getResourceId(themedResId, 0);
        if (rawResId != 0) {
            setAnimation(rawResId);
        }
        // The TypedArray is recycled only after the resource id has been read from it.
        typedArray.recycle();
    }

    private static int getThemedResIndexForHonor() {
        // For this theme the default index 1 is used on the matching system type; otherwise the
        // index is 2.
        if ("harmony".equals(HarmonyUtils.getSystemType())) {
            Logger.d(TAG, "default");
            return ANIM_DEFAULT;
        }
        return ANIM_HONOR;
    }

    private static int getThemedResIndex() {
        // Dark mode is checked first, so a dark system always uses index 0 whatever theme is
        // configured.
        if (BaseAppUtil.isDarkModeEnabled(BaseAppUtil.getAppContext())) {
            Logger.d(TAG, "dark");
            return ANIM_DARK;
        }
        String configTheme = ConfigUtil.getThemeType();
        switch (configTheme) {
            case "nova":
                Logger.d(TAG, "nova");
                return ANIM_NOVA;
            case "honor":
                Logger.d(TAG, "honor");
                return getThemedResIndexForHonor();
            // Any unrecognised theme string falls back to index 1.
            default:
                Logger.d(TAG, "default");
                return ANIM_DEFAULT;
        }
    }
}
