/*
 * Builds small JSON request strings: each static method nests a content object under one top-level
 * key, serializes it, logs it at debug level and returns it, for example
 * {"options":{"normalRetry":true}} from getRetryMessage.
 */
package com.huawei.hitouch.hiactionability.central;

import com.huawei.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HiActionRequestUtil {
    private static final String KEY_ABANDON = "imageRecognition";
    private static final String KEY_ABANDON_TYPE = "message";
    private static final String KEY_NORMAL_RETRY = "normalRetry";
    private static final String KEY_REQUEST = "ocrRecognition";
    private static final String KEY_REQUEST_TYPE = "options";
    private static final String TAG = "HiActionRequestUtil";

    /**
     * Private so the static helpers are never instantiated.
     */
    private HiActionRequestUtil() {
    }

    /**
     * Produces {"message":{"imageRecognition":true}}.
     */
    public static String getHiActionMessage() {
        String message;
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put(KEY_ABANDON, true);
            requestJson.put(KEY_ABANDON_TYPE, contentJson);
        } catch (JSONException e) {
            Logger.logError(TAG, "JSONException error");
        } finally {
            message = requestJson.toString();
            Logger.logDebug(TAG, "abandon info:" + message);
        }
        return message;
    }

    /**
     * Produces {"options":{"nlp":true,"text":<text>}}, with the caller's text placed as given.
     */
    public static String getNlpRequestMessage(String text) {
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put("nlp", true);
            contentJson.put("text", text);
            requestJson.put(KEY_REQUEST_TYPE, contentJson);
        } catch (JSONException e) {
            Logger.logError(TAG, "JSONException error");
        }
        // The catch does not return, so a failed put still reaches here and yields "{}".
        String message = requestJson.toString();
        Logger.logDebug(TAG, "request info:" + message);
        return message;
    }

    /**
     * Produces {"options":{"ocrRecognition":true}}, the same top-level key that the NLP and retry
     * requests use.
     */
    public static String getRequestMessage() {
        String message;
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put(KEY_REQUEST, true);
            requestJson.put(KEY_REQUEST_TYPE, contentJson);
        } catch (JSONException e) {
            Logger.logError(TAG, "JSONException error");
        } finally {
            message = requestJson.toString();
            Logger.logDebug(TAG, "request info:" + message);
        }
        return message;
    }

    /**
     * Produces {"options":{"normalRetry":true}}.
     */
    public static String getRetryMessage() {
        String message;
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put(KEY_NORMAL_RETRY, true);
            requestJson.put(KEY_REQUEST_TYPE, contentJson);
        } catch (JSONException e) {
            Logger.logError(TAG, "JSONException error");
        } finally {
            message = requestJson.toString();
            Logger.logDebug(TAG, "request info:" + message);
        }
        return message;
    }
}
