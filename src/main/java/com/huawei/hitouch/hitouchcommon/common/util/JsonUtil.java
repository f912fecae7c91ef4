/*
 * Parses a JSON string and reads one boolean nested one level below the root, turning every empty
 * input or parse failure into false.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import android.text.TextUtils;

import com.huawei.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据转化的工具类
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    private JsonUtil() {

    }

    /**
     * 判断对应的json串的第一个、第二个节点名称是否指定的标签，判断结果是布尔值
     *
     * @param originStr json字符串
     * @param parentName 某个子节点的父节点
     * @param childName 子节点的名称
     * @return 如果json节点的结果解析为是，则返回true
     */
    public static boolean checkBooleanChildInParent(String originStr, String parentName, String childName) {
        if (TextUtils.isEmpty(originStr) || TextUtils.isEmpty(parentName) || TextUtils.isEmpty(childName)) {
            return false;
        }

        try {
            JSONObject rootJson = new JSONObject(originStr);
            if (rootJson.has(parentName)) {
                JSONObject childJson = rootJson.getJSONObject(parentName);
                // optBoolean gives true for a boolean true or the string true in any letter case;
                // a missing child or any other value gives false. Example: {"a":{"b":true}} with a
                // and b returns true. A parent that is not an object makes getJSONObject throw, so
                // the result is false.
                return childJson.optBoolean(childName);
            }

        } catch (JSONException ex) {
            Logger.error(TAG, "checkBooleanChildInParent JSONException");
        }
        return false;
    }
}
