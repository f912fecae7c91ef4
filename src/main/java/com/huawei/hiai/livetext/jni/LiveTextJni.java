/*
 * Bridges Java and the native live-text engine. Native methods prepare the OCR models, process
 * frames, reset or release native state, and convert or fetch image data. cloudRecognize hands a
 * picture id to a ThreadPoolManager detect task when a Context is held. Otherwise it falls back to
 * the app context and answers the native side itself on a new thread. imageProcess queues
 * imageProduce on the image process pool. The context and the auth feature are per-instance state,
 * and they should be set before either call.
 */
package com.huawei.hiai.livetext.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;

import com.huawei.hiai.livetext.WhiteBoxAuthCodesFeature;
import com.huawei.hiai.livetext.cloud.ThreadPoolManager;
import com.huawei.hiai.ocrcommon.logs.ArTranslateLog;
import com.huawei.hiai.ocrcommon.utils.EnvironmentUtil;

public class LiveTextJni {
    private static final String TAG = "LiveTextJni";

    private Context mContext;

    private WhiteBoxAuthCodesFeature mFeature;

    public LiveTextJni(Context context) {
        mContext = context;
    }

    /**
     * @param feature white box auth codes feature
     */
    public void setWhiteBoxAuthCodesFeature(WhiteBoxAuthCodesFeature feature) {
        // The stored feature is passed into every detect task that cloudRecognize queues; it stays
        // null if this setter is never called.
        mFeature = feature;
    }

    public native int prepare(int width, int height, String ocrModelPath, String oceModelPath);

    public native Object[] process(
        int scaleType, float[] matrixValues, long id, Image image, Rect cropRect, float scale, ImageCallBack callBack);

    public native int release();

    /**
     * reset the status
     *
     * @return result code
     */
    public native int resetStatus();

    public native int imageProduce(long id, Image image, ImageCallBack callBack);

    public native static Object[] getImageJpegBase64Info(long goodPicId);

    public native static int setImageContent(long goodPicId, String base64Data, String errorCode);

    public native static Bitmap yuvToBitmap(Image image, Rect cropRect, float scale);

    /**
     * start cloud recognition for the image.
     * @param goodPicId goodPicId
     * @return 0
     */
    public int cloudRecognize(long goodPicId) {
        ArTranslateLog.info(TAG,  "LiveText cloudRecognize start, imageId:" + goodPicId);
        if (mContext != null) {
            ThreadPoolManager.getInstance(mContext).addDetectTask(mFeature, goodPicId);
        } else {
            // The app context is kept for later calls, but this call still takes the fallback path
            // and does not queue a detect task.
            mContext = EnvironmentUtil.getAppContext();
            ArTranslateLog.info(TAG, "LiveText cloudRecognize mConetxt is null.");
            // The fallback fetches the image info, ignores its result, and then reports an empty
            // base64 payload and an empty error code back to native code.
            new Thread(() -> {
                getImageJpegBase64Info(goodPicId);
                setImageContent(goodPicId, "", "");
            }).start();
        }
        return 0;
    }

    /**
     * queue the image to be produced on the image process pool
     *
     * @param goodPicId goodPicId
     * @param imageData imageData
     * @param callBack  callBack
     * @return 0
     */
    public int imageProcess(long goodPicId, Image imageData, ImageCallBack callBack) {
        // The context is filled lazily because ThreadPoolManager.getInstance needs one to reach
        // the pool.
        if (mContext == null) {
            mContext = EnvironmentUtil.getAppContext();
        }
        // The work runs asynchronously, so the returned 0 says nothing about imageProduce; its
        // result code is discarded in runImageProduce.
        ThreadPoolManager.getInstance(mContext).addImageProcessTask(() -> runImageProduce(goodPicId, imageData, callBack));
        return 0;
    }

    private void runImageProduce(long goodPicId, Image imageData, ImageCallBack callBack) {
        imageProduce(goodPicId, imageData, callBack);
    }


}
