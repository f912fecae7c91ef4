/*
 * Runs cloud text detection and image-processing work off the caller's thread through one lazily
 * created shared instance. A detect task reads a JPEG base64 image from native code by id, sends
 * it through LiveTextCloudEngine, and writes the recognized text and NLU result back to native
 * code under the same id, with empty strings on failure. Both task entry points hand work to a
 * ThreadPoolExecutor while fewer threads than the core size are active, and otherwise start a
 * separate thread so the task does not wait in the queue.
 */
package com.huawei.hiai.livetext.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.livetext.WhiteBoxAuthCodesFeature;
import com.huawei.hiai.livetext.dto.CloudResponseDto;
import com.huawei.hiai.livetext.dto.JniImageInfo;
import com.huawei.hiai.livetext.dto.Texts;
import com.huawei.hiai.livetext.jni.LiveTextJni;
import com.huawei.hiai.ocrcommon.logs.ArTranslateLog;
import com.huawei.hiai.ocrcommon.utils.GsonUtil;
import com.huawei.hiai.vision.visionkit.text.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * liveText thread pool manager
 *
 */
public class ThreadPoolManager {
    private static final String TAG = "ThreadPoolManager";

    //singleton pattern
    private static volatile ThreadPoolManager instance;

    //min thread pool number
    private static final int MIN_CORE_POOL_SIZE = 6;

    //keep_alive time
    private static final int KEEY_ALIVE_TIME = 60;

    //thread pool deque size
    private static final int BLOCKING_DEQUE_SIZE = Integer.MAX_VALUE;

    //min(default=6,cpuThreadPoolSize)
    private int mumCorePoolSize;

    //max(default=6,cpuThreadPoolSize) * 2
    private int numPoolSize;

    //local thread pool
    private ThreadPoolExecutor mLocalExecutor;

    //cloud engine
    private LiveTextCloudEngine engine;

    /**
     * create a manager
     * @param context context for the cloud engine
     */
    private ThreadPoolManager(Context context) {
        // Example: with 8 processors cpuNum is 9, so the core size is min(6, 9) = 6 and the
        // maximum is max(6, 9) * 2 = 18; with 4 processors they are 5 and 12.
        int cpuNum = Runtime.getRuntime().availableProcessors() + 1;
        mumCorePoolSize = Math.min(MIN_CORE_POOL_SIZE, cpuNum);
        numPoolSize = Math.max(MIN_CORE_POOL_SIZE, cpuNum) * 2;
        // With a deque bounded only by Integer.MAX_VALUE, the executor adds threads beyond the
        // core size only once the deque is full, and DiscardPolicy drops a rejected task without
        // an exception.
        mLocalExecutor = new ThreadPoolExecutor(mumCorePoolSize, numPoolSize, KEEY_ALIVE_TIME,
                TimeUnit.SECONDS, new LinkedBlockingDeque<>(BLOCKING_DEQUE_SIZE), new ThreadPoolExecutor.DiscardPolicy());
        // One engine, built with the Context given to the first getInstance call, serves every
        // task.
        engine = new LiveTextCloudEngine(context);
    }

    private void runCloudDetect(long nativeImageId, WhiteBoxAuthCodesFeature whiteBoxAuthCodesFeature) {
        CloudResponseDto.Result result = null;
        //get image data from cpp
        JniImageInfo detectJpegBaseStr = getDetectJpegBaseStr(nativeImageId);

        //cloud detect by http
        result = engine.run(detectJpegBaseStr, whiteBoxAuthCodesFeature);

        //write result to cpp
        if (result != null) {
            // The single focus OCR text is wrapped in a one-element list inside Texts before it is
            // serialized with Gson.
            Texts texts = new Texts();
            List<Text> texList = new ArrayList<>();
            texList.add(result.getFocusOcrResult());
            texts.setText(texList);
            LiveTextJni.setImageContent(
                    nativeImageId, GsonUtil.getGson().toJson(texts), GsonUtil.getGson().toJson(result.getNluResult()));
        } else {
            ArTranslateLog.error(TAG, "LiveText result prase is empty.");
            // Empty strings are still written, so the native side gets an answer for this image id
            // even when detection failed.
            LiveTextJni.setImageContent(nativeImageId, "", "");
        }
    }

    /**
     * Returns null when the array does not have exactly four elements, when the status is not 0,
     * or when width, height or the base64 string is missing or invalid; a status that is not an
     * Integer counts as -1.
     */
    private JniImageInfo getDetectJpegBaseStr(long nativeImageId) {
        ArTranslateLog.debug(TAG, "start LiveTextJni.getImageJpegBase64Info，imageId=" + nativeImageId);
        JniImageInfo jniImageInfo = null;

        /**
         * imageInfo[0]: status(0 means success)
         * imageInfo[1]: width
         * imageInfo[2]: height
         * imageInfo[3]: imageJpegBase64Str
         */
        Object[] imageInfo = LiveTextJni.getImageJpegBase64Info(nativeImageId);
        if (imageInfo.length != 4) {
            ArTranslateLog.error(TAG, "imageInfo[0] != null && imageInfo[0] instanceof Integer.");
            return jniImageInfo;
        }

        int status = -1;
        if (imageInfo[0] != null && imageInfo[0] instanceof Integer) {
            status = (Integer)imageInfo[0];
        }

        // Slots of the wrong type are skipped and not set, so the check below then sees whatever
        // JniImageInfo holds by default.
        jniImageInfo = new JniImageInfo();

        if (status == 0) {
            if (imageInfo[1] != null && imageInfo[1] instanceof Integer) {
                jniImageInfo.setWidth((Integer)imageInfo[1]);
            }

            if (imageInfo[2] != null && imageInfo[2] instanceof Integer) {
                jniImageInfo.setHeight((Integer)imageInfo[2]);
            }

            if (imageInfo[3] != null && imageInfo[3] instanceof String) {
                jniImageInfo.setImageBase64((String)imageInfo[3]);
            }
        }

        // Example: status 0, width 640, height 480 and an empty string in slot 3 passes the type
        // checks but fails here because the base64 text is empty, so null is returned.
        if (status != 0 || jniImageInfo.getWidth() <= 0 || jniImageInfo.getHeight() <= 0 ||
                TextUtils.isEmpty(jniImageInfo.getImageBase64())) {
            ArTranslateLog.error(TAG, "status != 0 || width <= 0 || height <= 0 || TextUtils.isEmpty(imageJpegBase64Str).");
            return null;
        }

        ArTranslateLog.debug(TAG, "end LiveTextJni.getImageJpegBase64Info");
        return jniImageInfo;
    }

    /**
     * get the singleton manager
     * @param context context for the cloud engine
     * @return the manager
     */
    public static ThreadPoolManager getInstance(Context context) {
        // Double-checked locking: the volatile field lets a read outside the lock see a fully
        // built instance, and the second check inside the lock stops two threads from both
        // creating one; a Context passed after creation is ignored.
        if(instance == null){
            synchronized (ThreadPoolManager.class) {
                if(instance == null){
                    instance = new ThreadPoolManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * add detect task to queue
     * @param whiteBoxAuthCodesFeature provides the auth codes
     * @param nativeImageId native image id
     */
    public void addDetectTask(WhiteBoxAuthCodesFeature whiteBoxAuthCodesFeature, long nativeImageId) {
        ArTranslateLog.debug(TAG, "start LiveTextJni.addDetectTask，imageId=" + nativeImageId);
        // The lambda captures the id and the feature, so the task can run later on whichever
        // thread picks it up.
        Runnable runnable = () -> runCloudDetect(nativeImageId, whiteBoxAuthCodesFeature);

        //if liveText activity task queue is busy, use thread directly
        ArTranslateLog.debug(TAG, "addDetectTask " + "activeCount=" + mLocalExecutor.getActiveCount() +
                ",mumCorePoolSize=" + mumCorePoolSize);
        // getActiveCount is an approximate count, so the choice is best effort; a thread started
        // here runs outside the pool and is not bounded by the core or maximum size.
        if (mLocalExecutor.getActiveCount() >= mumCorePoolSize) {
            new Thread(runnable).start();
        } else {
            mLocalExecutor.execute(runnable);
        }

        ArTranslateLog.debug(TAG, "end LiveTextJni.addDetectTask，imageId=" + nativeImageId);
    }

    /**
     * add image task to queue
     * @param runnable task to run
     */
    public void addImageProcessTask(Runnable runnable) {
        ArTranslateLog.debug(TAG, "addImageProcessTask " + "activeCount=" + mLocalExecutor.getActiveCount() +
                ",mumCorePoolSize=" + mumCorePoolSize);

        // Same dispatch rule as addDetectTask: once active workers reach the core size, the task
        // gets its own new thread instead of the pool.
        if (mLocalExecutor.getActiveCount() >= mumCorePoolSize) {
            new Thread(runnable).start();
        } else {
            mLocalExecutor.execute(runnable);
        }
    }
}
