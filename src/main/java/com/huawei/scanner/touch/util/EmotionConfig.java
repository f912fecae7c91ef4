/*
 * Computes page sizes and parses results for the emotion screen. The screen holds a basal page of
 * a quarter of the real screen height and a superior page taking the rest of the usable height.
 * The class also checks rects, parses a JSON result with Gson and maps message codes to short
 * labels.
 */
package com.huawei.scanner.touch.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.alibaba.baichuan.android.R;
import com.google.gson.Gson;
import com.huawei.scanner.touch.protocol.EmotionGSONResult;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil;

@SuppressLint("AvoidMax/Min")
public class EmotionConfig {
    private static final String TAG = EmotionConfig.class.getSimpleName();

    /**
     * The superior page gets what is left of the usable height after the basal quarter, the status
     * bar and one vertical margin on each side. With a 2340 px real height, 2200 px usable height,
     * 80 px status bar and 24 px margin, that is 2200 - 585 - 80 - 48 = 1487.
     */
    public static int getSuperiorPageHeight(Context context) {
        int screenHeight = ScreenUtil.INSTANCE.getScreenHeightPixels(context);
        int realScreenHeight = ScreenUtil.getRealScreenHeightPixels(context);
        int statusHeight = ScreenUtil.getStatusBarHeight(context);

        // Applies the same quarter rule as getBasalPageHeight, but here it takes the real height
        // from ScreenUtil.
        int basalPageHeight = (int) (realScreenHeight * 0.25F);
        if (Logger.checkNull(TAG, context)) {
            return 0;
        }
        Resources resources = context.getResources();
        int superiorHeight = screenHeight - basalPageHeight - statusHeight
                - resources.getDimensionPixelSize(R.dimen.emotional_vert_margin) * 2;
        Logger.i(TAG, "Superior Page Height:" + superiorHeight + "; Screen Height:" + realScreenHeight);
        // The real screen height from AppUtil; the value returned is superiorHeight.
        int touchHeight = AppUtil.getRealScreenHeight(context);
        return superiorHeight;
    }

    public static int getBasalPageHeight(Context context) {
        int basalHeight = AppUtil.getRealScreenHeight(context);

        // The cast truncates the quarter toward zero, so 2339 * 0.25 = 584.75 becomes 584. A
        // negative result is returned as 0.
        int basalPageHeight = (int) (basalHeight * 0.25F);
        if (0 > basalPageHeight) {
            return 0;
        } else {
            Logger.i(TAG, "Basal Height is:" + basalPageHeight);
        }
        return basalPageHeight;
    }

    public static int getSuperiorPageWidth(Context context) {
        return ScreenUtil.getRealScreenWidthPixels(context);
    }

    /**
     * A rect is valid when it is non-null and has nonzero width and height. Only equality is
     * tested, so a rect with left greater than right still passes.
     */
    public static boolean isValidRect(Rect rect) {
        if (Logger.checkNull(TAG, rect) || rect.left == rect.right || rect.top == rect.bottom) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when parsing throws. Gson also returns null for a null or empty string, so
     * callers must null-check the result.
     */
    public static EmotionGSONResult getEmotionValidResult(String gsonResults) {
        EmotionGSONResult emotionValidResult = null;
        Gson goson = new Gson();
        try {
            emotionValidResult = goson.fromJson(gsonResults, EmotionGSONResult.class);
        } catch (Exception e) {
            Logger.e(TAG, "Invalid Results:" + gsonResults);
        }
        return emotionValidResult;
    }

    /**
     * Maps message codes to short labels. Any code not listed, such as 4, gives an empty string.
     */
    public static String getMsgInfo(int msgWhat) {
        String result = "";
        switch (msgWhat) {
            case 0:
                result = "expended";
                break;
            case 1:
                result = "collipsed";
                break;
            case 2:
                result = "init_finished";
                break;
            case 3:
                result = "error_finished";
                break;
            case 5:
                result = "page_frozen";
                break;
            case 10:
                result = "net_failed";
                break;
            case 50:
                result = "ocr_start";
                break;
            case 51:
                result = "ocr_finished";
                break;
            case 52:
                result = "ocr_failed";
                break;
            case 100:
                result = "commodity_success";
                break;
            case 101:
                result = "commodity_start";
                break;
            case 102:
                result = "commodity_failed";
                break;
            default:
                break;
        }
        return result;
    }
}
