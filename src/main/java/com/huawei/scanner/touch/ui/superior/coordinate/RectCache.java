/*
 * Keeps the most recent selection rect per scene name, so that a result returned by the service
 * can be checked against the current selection. getKey turns an EMOTION_TYPE into the commodity or
 * ocr name used as the map key, and gives an empty name for other types. addRect stores a rect
 * under that name and isSameRect compares against it edge by edge. release empties the map.
 */
package com.huawei.scanner.touch.ui.superior.coordinate;

import android.graphics.Rect;

import com.huawei.scanner.touch.protocol.EmotionGSONResult;
import com.huawei.scanner.touch.util.StringUtil;
import com.huawei.base.log.Logger;

import java.util.HashMap;

/**
 * 保存上一个框选区域的rect信息，用于比较计算service返回结果与当前框选区域是否相同
 */
public class RectCache {
    private static final String SCENE_COMMODITY = "commodity";

    private static final String SCENE_OCR = "ocr";

    /**
     * Holds at most one rect per scene; adding again under the same scene replaces the earlier
     * rect.
     */
    private HashMap<String, Rect> mCachedRectMap = new HashMap<>(2);

    /**
     * add rect object
     *
     * @param scene scene type include Commodity and Ocr
     * @param rect rect
     */
    public void addRect(String scene, Rect rect) {
        if (!StringUtil.isEmptyString(scene)) {
            // The caller's Rect object is stored by reference, so later changes to it also change
            // what isSameRect compares.
            mCachedRectMap.put(scene, rect);
        }
    }

    /**
     * get scene type
     *
     * @param sceneType scene type
     * @return scene type include Commodity and Ocr
     */
    public String getKey(EmotionGSONResult.EMOTION_TYPE sceneType) {
        String sceneName = "";
        // A null sceneType throws NullPointerException at this switch.
        switch (sceneType) {
            case EMOTION_COMMODITY:
                sceneName = SCENE_COMMODITY;
                break;
            case EMOTION_OCR:
                sceneName = SCENE_OCR;
                break;
            default:
                break;
        }
        return sceneName;
    }

    /**
     * 判断新回来的rect是否和原来的rect相同
     *
     * @param scene the scene
     * @param rect rect
     * @return Boolean
     */
    public boolean isSameRect(String scene, Rect rect) {
        boolean sameRect = false;
        if (StringUtil.isEmptyString(scene)) {
            return sameRect;
        }
        Rect cached = null;
        if (mCachedRectMap.containsKey(scene)) {
            cached = mCachedRectMap.get(scene);
        }
        // Reached both when the scene was never added and when a null rect was stored for it.
        if (cached == null) {
            Logger.w("Scan_RectCache", "cached is null");
            return sameRect;
        }
        // Compares values rather than identity, so a different Rect object with equal edges counts
        // as the same.
        sameRect = (cached.left == rect.left
                && cached.top == rect.top
                && cached.right == rect.right
                && cached.bottom == rect.bottom);
        return sameRect;
    }

    /**
     * release
     */
    public void release() {
        // Only empties the map, so the cache can keep being used afterwards.
        if (!Logger.checkNull("Scan_RectCache", mCachedRectMap)) {
            mCachedRectMap.clear();
        }
    }
}
