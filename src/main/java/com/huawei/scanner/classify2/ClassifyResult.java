/*
 * Holds one classification outcome: a code, a name, and parallel arrays of class ids, label names
 * and probabilities, all filled through setters. create() returns an instance already marked
 * ready. getLabelsJson turns the parallel arrays into a JSON array with one object per id. The
 * static contains helper checks an id array for one id.
 */
package com.huawei.scanner.classify2;

import android.graphics.Rect;

import com.huawei.base.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类结果
 *
 */
public class ClassifyResult {
    /**
     * Stays -2 until setCode is called.
     */
    private int code = -2;
    private String name;
    private int[] ids;
    private String[] names;
    private float[] probabilities;
    private boolean ready;

    /**
     * 判断类别数组是否包含指定类别
     *
     * @param ids 已分类的类别数组
     * @param id 类别
     * @return 是否包含
     */
    public static boolean contains(int[] ids, int id) {
        // A null or empty array gives false, so an unset getIds() result can be passed straight
        // in.
        if (null == ids || ids.length == 0) {
            return false;
        }
        for (int item : ids) {
            if (item == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取分类结果对象
     *
     * @return 分类结果
     */
    public static ClassifyResult create() {
        // Only instances made here start ready; a plain constructor leaves ready false.
        ClassifyResult result = new ClassifyResult();
        result.setReady(true);
        return result;
    }

    public int[] getIds() {
        return ids;
    }

    /**
     * 获取labels json
     *
     * @return labelsJson
     */
    public JSONArray getLabelsJson() {
        // With no ids, an empty array is returned, never null.
        if (null == ids || ids.length == 0) {
            return new JSONArray();
        }
        final int length = ids.length;
        try {
            final JSONArray array = new JSONArray();
            // The loop length comes from ids, so names and probabilities must be at least as long;
            // ids {3, 7} give two objects, the second reading names[1] and probabilities[1].
            for (int i = 0; i < length; i++) {
                final JSONObject object = new JSONObject();
                // Id and probability are written as strings, so 0.5f becomes "0.5".
                object.put("id", String.valueOf(ids[i]));
                object.put("name", names[i]);
                object.put("probability", String.valueOf(probabilities[i]));
                array.put(object);
            }
            return array;
        } catch (JSONException e) {
            // A partly built array is discarded and an empty one returned.
            Logger.logError("CvClassifyResult", "getClassifyLabelsString JSONException");
            return new JSONArray();
        }
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isReady() {
        return ready;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProbabilities(float[] probabilities) {
        this.probabilities = probabilities;
    }

    /**
     * setRects
     *
     * @param rects 位置
     */
    public void setRects(Rect[] rects) {

    }

    /**
     * setDuration
     *
     * @param duration 时间
     */
    public void setDuration(long duration) {

    }
}
