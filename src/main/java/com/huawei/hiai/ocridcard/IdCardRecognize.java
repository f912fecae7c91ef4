/*
 * Checks for, loads, runs and unloads a native card rectification pipeline whose model files and
 * shared libraries sit in one directory. A caller checks the directory with isRecognizeModelValid,
 * loads everything with initRecognize, calls detect per bitmap and releases the models with
 * destroy. The load state lives in the static loadModelStatus, so all instances share one native
 * session: a destroy on one instance makes detect return 200 on every instance until initRecognize
 * succeeds again.
 */
package com.huawei.hiai.ocridcard;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hiai.ocrcommon.logs.ArTranslateLog;
import com.huawei.hiai.ocrcommon.utils.BitmapUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * use to rectify and recognize id card images
 */
public class IdCardRecognize {
    private static final String TAG = "IdCardRecognize";
    private static final float SCALE = 1.3f;
    private static final int RETURN_SUCCESS = 0;
    private static final int IMAGE_SIZE_DATA_COUNT = 2;
    private static final int DIRECTION_COUNT = 4;
    private static final int POINT_FLAG_COUNT = 2;
    private static final int POINT_X = 0;
    private static final int POINT_Y = 1;
    private static final int TOP_LEFT = 0;
    private static final int TOP_RIGHT = 1;
    private static final int BOTTOM_LEFT = 2;
    private static final int BOTTOM_RIGHT = 3;
    private static final int IMAGE_WIDTH_INDEX = 0;
    private static final int IMAGE_HEIGHT_INDEX = 1;
    private static final int IMAGE_MAX_CHANNEL = 4;
    /**
     * Shared by all instances; it holds AI_RESULT_LOAD_MODEL_SUCCESS (0) only between a successful
     * initRecognize and the next destroy, and any other value makes initRecognize try again.
     */
    private static int loadModelStatus = ConstantsInfo.AI_RESULT_LOAD_MODEL_FAILED;
    private static final String[] SO_NAME = new String[] {
            "libopencv_core.so",
            "libopencv_imgproc.so",
            "libopencv_highgui.so",
            ConstantsInfo.LIBCARD_RECTIFY_SO
    };
    private static final String APART_PATH = "/mosaic/path2/Hitouch_card/";
    private static final int LENGTH_TWO = 2;

    private Context mContext;

    public IdCardRecognize(Context context) {
        mContext = context;
    }

    /**
     * indicate whether the model is valid
     *
     * @param modelPath modelPath
     * @return boolean boolean
     */
    public boolean isRecognizeModelValid(String modelPath) {
        if (modelPath == null || modelPath.isEmpty()) {
            ArTranslateLog.error(TAG, "model path empty.");
            return false;
        }

        // Checks seven names, the three model files and the four libraries, by plain string
        // concatenation, so modelPath must end with a separator: "/data/card/" gives
        // "/data/card/detect.mnn", while "/data/card" would give "/data/carddetect.mnn". The first
        // missing file returns false.
        List<String> apartModeList = new ArrayList<>(Arrays.asList(ConstantsInfo.MODEL_NAME_ARRAY));
        apartModeList.addAll(new ArrayList<>(Arrays.asList(SO_NAME)));
        for (int i = 0; i < apartModeList.size(); i++) {
            File file = new File(modelPath + apartModeList.get(i)); // NOSONAR
            if (!file.exists()) {
                ArTranslateLog.error(TAG, "model file not exist:" + apartModeList.get(i));
                return false;
            }
        }
        return true;
    }

    /**
     * load model
     *
     * @param modePath modePath
     * @return int int
     */
    public int initRecognize(String modePath) {
        // Once loaded, calls return 0 without touching native code; after any failure each call
        // retries from the library step.
        if (loadModelStatus != ConstantsInfo.AI_RESULT_LOAD_MODEL_SUCCESS) {
            // Libraries come first because native methods cannot run until a library defining them
            // is loaded.
            if (!loadSoFile(modePath)) {
                ArTranslateLog.info(TAG, "load so failed:" + ConstantsInfo.AIRESULT_LIBRARY_FAILED);
                loadModelStatus = ConstantsInfo.AIRESULT_LIBRARY_FAILED;
                return loadModelStatus;
            }
            try {
                // The native return value becomes the status unchanged, so any result other than 0
                // counts as not loaded; a throw maps to AI_RESULT_LOAD_MODEL_FAILED (-3).
                loadModelStatus = IdCardJni.init(mContext.getAssets(), modePath, ConstantsInfo.MODEL_NAME_ARRAY);

                ArTranslateLog.info(TAG, "load card IdCardJni.init:" + loadModelStatus);
            } catch (Throwable e) {
                ArTranslateLog.error(TAG, "error load card rectify's error info: " + e.getMessage());
                loadModelStatus = ConstantsInfo.AI_RESULT_LOAD_MODEL_FAILED;
            }
        }
        return loadModelStatus;
    }

    /**
     * destroy model
     */
    public void destroy() {
        // Does nothing unless loaded. Resetting the status lets a later initRecognize load again;
        // if the native call throws, the status stays at success.
        if (loadModelStatus == ConstantsInfo.AI_RESULT_LOAD_MODEL_SUCCESS) {
            ArTranslateLog.info(TAG, "card rectify LoadModel destroy.");
            try {
                IdCardJni.destory();
                loadModelStatus = ConstantsInfo.AI_RESULT_LOAD_MODEL_FAILED;
            } catch (Throwable e) {
                ArTranslateLog.error(TAG, "IdCardJNI.destroy throwable info: " + e.getMessage());
            }
        }
    }

    /**
     * detect id card image
     *
     * @param bitmap bitmap
     * @param result result
     * @return int
     */
    public int detect(Bitmap bitmap, CardRectifyDetectResult result) {
        ArTranslateLog.info(TAG, "detect card rectify in plugin");
        // A null result, an invalid bitmap or an unloaded model each returns
        // AIRESULT_INPUT_ILLEGAL (200) before any native call.
        if (result == null) {
            return ConstantsInfo.AIRESULT_INPUT_ILLEGAL;
        }
        if (!BitmapUtils.checkBitmapValid(bitmap)) {
            return ConstantsInfo.AIRESULT_INPUT_ILLEGAL;
        }
        if (loadModelStatus != ConstantsInfo.AI_RESULT_LOAD_MODEL_SUCCESS) {
            ArTranslateLog.error(TAG, "detect card rectify so load failed.");
            return ConstantsInfo.AIRESULT_INPUT_ILLEGAL;
        }
        int ret = ConstantsInfo.AI_RESULT_UNKOWN_ERROR;

        // Handed to the native run and afterwards to result.setData, so whatever the native side
        // writes into it becomes the result data.
        float[] points = new float[2 + CardRectifyDetectResult.getDataCount()];
        long start = System.currentTimeMillis();
        Object[] retObject;
        try {
            retObject = IdCardJni.run(bitmap, null, points);
        } catch (Throwable e) {
            ArTranslateLog.error(TAG, "IdCardJNI.run throwable info: " + e.getMessage());
            return ConstantsInfo.AI_RESULT_UNKOWN_ERROR;
        }
        ArTranslateLog.info(TAG, "card rectify for time " + (System.currentTimeMillis() - start));

        // The native run must return exactly two non-null elements, a code and an output; anything
        // else returns AI_RESULT_UNKOWN_ERROR (-1) with result untouched.
        if (retObject != null && retObject.length == LENGTH_TWO && retObject[0] != null && retObject[1] != null) {
            String retCode = retObject[0].toString();
            int code = Integer.parseInt(retCode);
            ArTranslateLog.info(TAG, "Card rectify run jni result code is:" + code);
            // A nonzero code still fills result below, but the method returns -1 rather than that
            // code.
            if (code == RETURN_SUCCESS) {
                ret = code;
            }
            // The image is set only when the second element is a Bitmap; the points are set either
            // way.
            if (retObject[1] instanceof Bitmap) {
                result.setImage((Bitmap) retObject[1]);
            }
            result.setData(points);
        } else {
            ArTranslateLog.info(TAG, "Card rectify run jni result is empty.");
            return ConstantsInfo.AI_RESULT_UNKOWN_ERROR;
        }

        return ret;
    }

    /**
     * build an image
     *
     * @param data data
     * @param width width
     * @param height height
     * @return Bitmap Bitmap
     */
    private Bitmap buildImage(byte[] data, int width, int height) {
        ArTranslateLog.info(TAG, "card rectify  outBmp width = " + width + " height = " + height);
        if (width <= 0 || height <= 0) {
            ArTranslateLog.error(TAG, "card rectify  outBmp width <= 0 || height <= 0");
            return null;
        }
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mask.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        return mask;
    }

    /**
     * load so file
     *
     * @param modePath modePath
     * @return boolean boolean
     */
    private boolean loadSoFile(String modePath) {
        // Each name is appended to modePath, so the trailing-separator rule of
        // isRecognizeModelValid holds here too. The first failure returns false; libraries loaded
        // before it stay loaded.
        ArTranslateLog.info(TAG, "isLoadJniLib status is:" + loadModelStatus);
        try {
            for (int i = 0; i < SO_NAME.length; i++) {
                ArTranslateLog.info(TAG, "load card rectify's so entry." + SO_NAME[i]);
                System.load(modePath + SO_NAME[i]);
            }
        } catch (Throwable e) {
            ArTranslateLog.error(TAG, "error load card rectify's error info: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * get id card recognize resource info
     *
     * @return res
     */
    public ResPackInfo getIdCardRecognizeResInfo() {
        // Builds a fresh descriptor on each call; no field of this object plays a part.
        ResPackInfo res = new ResPackInfo();
        return res;
    }
}
