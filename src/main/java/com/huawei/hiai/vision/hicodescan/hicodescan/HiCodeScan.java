/*
 * Scans for codes in camera YUV frames or bitmaps using one VisionEngine model. A YUV frame may
 * first pass a brightness gate that can return an over- or underexposed result instead of
 * detecting. Otherwise the frame is padded to even size, converted to an ARGB bitmap and passed to
 * bitmap detect. Bitmap detect loads the model lazily under PROTECT_MODEL, validates the bitmap,
 * converts RGBA_F16, then preprocesses or resets the cache before running the engine. Model-loaded
 * state, brightness state, skip count and the flag set are static, so every instance shares them;
 * start() resets the brightness gate.
 */
package com.huawei.hiai.vision.hicodescan.hicodescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.hiai.vision.a.VisionEngine;
import com.huawei.hiai.vision.hicodelibrary.HiCodeLibrary;
import com.huawei.hiai.vision.hicodescan.common.DetectConfig;
import com.huawei.hiai.vision.hicodescan.common.DetectResult;
import com.huawei.hiai.vision.hicodescan.common.HicodeCallback;
import com.huawei.hiai.vision.hicodescan.util.HiAILog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * HiCodeScan scan processing interface
 */
public class HiCodeScan {
    private static final String TAG = "HiCodeScan";
    /**
     * Brightness is evaluated only while SKIP_NUM is below this limit for an overexposed state, so
     * up to five exposure results are returned after each start().
     */
    private static final int OVEREXPOSED_SKIP = 5;
    /**
     * Same limit for the underexposed state: up to three exposure results before evaluation stops.
     */
    private static final int UNDEREXPOSED_SKIP = 3;
    private static final int MAX_POOL_SIZE = 2;
    /**
     * Exclusive upper bound on width * height accepted by checkBitmap.
     */
    private static final int MAX_SIZE = 48000000;
    /**
     * Compared against integer side quotients, so 300x100 (quotient 3) is rejected while 299x100
     * (quotient 2) passes.
     */
    private static final int CHECK_RATE = 3;
    /**
     * Capacity of the executor queue: with both threads busy, only one task can wait.
     */
    private static final int MAX_WAITE_POOL_SIZE = 1;
    private static final float OVEREXPOSED_THRESH = 210;
    private static final float UNDEREXPOSED_THRESH = 25;
    /**
     * Each bitmap side must be strictly greater than this, so a 32-pixel side is rejected.
     */
    private static final int CHECK_BITMAP = 32;
    /**
     * Guards isLoadModel transitions and UNIQUE_FLAG so loading, unloading and flag bookkeeping do
     * not interleave.
     */
    private static final Object PROTECT_MODEL = new Object();
    /**
     * Serialises the brightness decision between the two pool threads.
     */
    private static final Object BRIGHTNESS_EVALUATE = new Object();
    /**
     * Shared flag so that the model is started only once
     */
    private static boolean isLoadModel = false;

    /**
     * Number of abnormal-brightness results returned since the last start(); compared with the
     * skip limits above.
     */
    private static volatile int SKIP_NUM = 0;
    /**
     * Flags registered by synchronizedStart; as a set, a flag added twice is cleared by a single
     * synchronizedEnd.
     */
    private static Set<Long> UNIQUE_FLAG = new HashSet<>();

    /**
     * Starts as UNDEREXPOSED so the gate is active on the first frame; NORMAL switches the gate
     * off until start() runs again.
     */
    private static BrightnessState BRIGHTNESS_STATE = BrightnessState.UNDEREXPOSED;

    private static enum BrightnessState {
        NORMAL,
        OVEREXPOSED,
        UNDEREXPOSED
    }

    private VisionEngine hiCodeEngine;

    private ThreadPoolExecutor executor;

    private Context mContext;

    public HiCodeScan(Context mContext) {
        this.mContext = mContext;
        hiCodeEngine = new VisionEngine(this.mContext);
        // Two fixed threads with a one-slot queue and DiscardOldestPolicy: a submission arriving
        // while a task already waits drops the waiting task, so that task's callback is never
        // invoked.
        executor = new ThreadPoolExecutor(MAX_POOL_SIZE, MAX_POOL_SIZE,
                0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(MAX_WAITE_POOL_SIZE),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * Returns a result with end state 500 (underexposed) or 400 (overexposed), or null when
     * brightness is normal or the gate no longer applies.
     */
    private DetectResult evaluateBrightness(byte[] yuvImage, int width, int height) {
        Log.d(TAG, "start evaluateBrightness.");
        DetectResult result = null;
        // Unlocked pre-check skips the brightness computation cheaply once the gate has closed.
        if (((BRIGHTNESS_STATE == BrightnessState.UNDEREXPOSED) && SKIP_NUM < UNDEREXPOSED_SKIP) ||
                ((BRIGHTNESS_STATE == BrightnessState.OVEREXPOSED) && SKIP_NUM < OVEREXPOSED_SKIP)) {
            Long start = System.currentTimeMillis();
            float brightness = VisionEngine.computeBrightness(yuvImage, width, height);
            Long end = System.currentTimeMillis();
            Log.d(TAG, "frame " + SKIP_NUM + " compute brightness use: " + (end - start) + "ms");
            Log.d(TAG, "frame " + SKIP_NUM + " evaluateBrightness: " + brightness);
            // The condition is rechecked under the lock because the other pool thread may have
            // advanced SKIP_NUM or changed the state during the computation.
            synchronized (BRIGHTNESS_EVALUATE) {
                if (!(((BRIGHTNESS_STATE == BrightnessState.UNDEREXPOSED) && SKIP_NUM < UNDEREXPOSED_SKIP) ||
                        ((BRIGHTNESS_STATE == BrightnessState.OVEREXPOSED) && SKIP_NUM < OVEREXPOSED_SKIP))) {
                    return null;
                }
                BrightnessState currentState;
                result = new DetectResult();
                // Thresholds: brightness 25 or less is underexposed, 210 or more is overexposed,
                // and anything between is normal.
                if (brightness <= UNDEREXPOSED_THRESH) {
                    currentState = BrightnessState.UNDEREXPOSED;
                    result.setEndState(500);
                } else {
                    if (brightness >= OVEREXPOSED_THRESH) {
                        currentState = BrightnessState.OVEREXPOSED;
                        result.setEndState(400);
                    } else {
                        currentState = BrightnessState.NORMAL;
                    }
                }
                Log.d(TAG, "frame " + SKIP_NUM + " currentState: " + currentState);
                // Only the first abnormal frame or a normal frame changes the state. For example,
                // starting at UNDEREXPOSED with SKIP_NUM 0, brightness 230 sets OVEREXPOSED, which
                // allows five results. A later dark frame still returns 500 but leaves the state
                // at OVEREXPOSED.
                if (SKIP_NUM == 0 || currentState == BrightnessState.NORMAL) {
                    BRIGHTNESS_STATE = currentState;
                }

                // A normal frame returns null so detection proceeds, and the NORMAL state disables
                // further checks.
                if (currentState == BrightnessState.NORMAL) {
                    return null;
                } else {
                    SKIP_NUM++;
                    return result;
                }
            }
        } else {
            Log.d(TAG, "BRIGHTNESS_STATE is noraml or has skipped!");
            return result;
        }
    }


    /**
     * Releases the engine statically but leaves isLoadModel unchanged, so detect will not reload
     * the model on its own afterwards.
     */
    public static void forceRecycle() {
        HiAILog.i(TAG, "hiCodeScan forceRecycle");
        VisionEngine.release();
    }

    /**
     * Check the bitmap input parameter
     *
     * @param bitmap bitmap to check
     * @return an error result if the bitmap is unusable, otherwise null
     */
    public DetectResult checkBitmap(Bitmap bitmap) {
        DetectResult result;
        // Check bitmap value
        if (bitmap == null || bitmap.isRecycled()) {
            HiAILog.e(TAG, "bitmap is null or recycled!");
            result = new DetectResult.Builder().setDetectState(200).build();
            return result;
        }

        // Check the aspect ratio
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || bitmap.getHeight() / bitmap.getWidth() >= CHECK_RATE
                || bitmap.getWidth() / bitmap.getHeight() >= CHECK_RATE){
            HiAILog.e(TAG, "bitmap size is wrong!");
            result = new DetectResult.Builder().setDetectState(200).build();
            return result;
        }

        // Check size
        if (bitmap.getWidth() <= CHECK_BITMAP || bitmap.getHeight() <= CHECK_BITMAP ||
                bitmap.getHeight() * bitmap.getWidth() >= MAX_SIZE) {
            HiAILog.e(TAG, "bitmap size is wrong!");
            result = new DetectResult.Builder().setDetectState(200).build();
            return result;
        }

        return null;
    }

    /**
     * YUV data processing interface
     *
     * @param yuvImage     YUV data
     * @param width        image width
     * @param height       image height
     * @param detectConfig config parameters
     * @return DetectResult
     */
    public DetectResult detect(byte[] yuvImage, int width, int height, DetectConfig detectConfig) {
        Log.d(TAG, SKIP_NUM + " frames skipped!");
        Log.d(TAG, "brightness state is: " + BRIGHTNESS_STATE);
        DetectResult evaluateBrightnessResult = null;
        // The brightness gate runs only when work mode is 1 and multi-code mode is 0.
        if (detectConfig.getWorkMode() == 1 && detectConfig.getMultiCodeMode() == 0) {
            evaluateBrightnessResult = evaluateBrightness(yuvImage, width, height);
        } else {
            Log.d(TAG, "video mode and single code mode not satisfied!");
        }

        if (evaluateBrightnessResult != null) {
            Log.d(TAG, "overexposed or underexposed, stop detection.");
            return evaluateBrightnessResult;
        }

        Log.d(TAG, "continue to detect.");
        // Odd dimensions are rounded up by one, so a 641x480 frame gets a 642x480 bitmap. The
        // conversion still receives the original 641x480 size.
        int new_width = width, new_height = height;
        if ((width & 1) != 0) {
            new_width = width + 1;
            HiAILog.i(TAG, "input yuvImage width is " + width + " , need padding");
        }
        if ((height & 1) != 0) {
            new_height = height + 1;
            HiAILog.i(TAG, "input yuvImage height is " + height + " , need padding");
        }
        Bitmap yuvBitmap =
                Bitmap.createBitmap(new_width, new_height, Bitmap.Config.ARGB_8888);

        // yuv 2 bitmap
        long t = System.currentTimeMillis();
        int res_yuv = HiCodeLibrary.yuvToBitmap(yuvImage, width, height, yuvBitmap);
        t = System.currentTimeMillis() - t;
        HiAILog.d(TAG, "time --> convert yuv bytes to bitmap use " + t + "ms");
        // A conversion failure returns null rather than an error DetectResult, so callers and
        // callbacks must handle null.
        if (res_yuv != 0) {
            HiAILog.e(TAG, "convert yuv bytes to bitmap error!");
            return null;
        }
        HiAILog.i(TAG, "convert yuv bytes to bitmap success！");

        // Delegates to bitmap detect, which also loads the model if needed.
        return detect(yuvBitmap, detectConfig);
    }


    /**
     * Runs the synchronous YUV detect on the pool and delivers its result, possibly null, to the
     * callback on a pool thread.
     */
    public void detect(final byte[] yuvImage, final int width, final int height, final DetectConfig detectConfig, final HicodeCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                DetectResult result = detect(yuvImage, width, height, detectConfig);
                long end = System.currentTimeMillis();
                Log.d(TAG, "time --> detect byte finish time is : " + (end - start) + "ms");
                callback.onResult(result);
            }
        });
    }

    /**
     * Releases the loaded model.
     *
     * @return 0 on success, otherwise an error code
     */
    public int end() {
        // Returns 101 when no model is loaded, for example when end() is called twice.
        if (!isLoadModel) {
            HiAILog.d(TAG, "model status is not start");
            return 101;
        }
        int result = 0;
        if (hiCodeEngine != null) {
            result = hiCodeEngine.finish();
            HiAILog.i(TAG, "end result code is " + result);
            // If the model is released, set it to false
            if (result == 0) {
                isLoadModel = false;
            }
        }
        return result;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Interface call sequence: load, detect, end
     *
     * @return 0 for model loaded successfully, non-zero for model loading failed.
     */
    public int start() {
        // The gate is reset even if the model is already loaded, so each start() restarts the
        // exposure checks.
        BRIGHTNESS_STATE = BrightnessState.UNDEREXPOSED;
        SKIP_NUM = 0;
        int result = 0;
        // isLoadModel is static, so a model loaded through another instance makes this return 0
        // without reloading.
        if (isLoadModel) {
            HiAILog.d(TAG, "start before");
        } else {
            if (hiCodeEngine != null) {
                long start = System.currentTimeMillis();
                result = hiCodeEngine.load();
                long end = System.currentTimeMillis();
                HiAILog.d(TAG, "start result code is " + result);
                HiAILog.d(TAG, "time --> loadModel " + (end - start) + "ms");

                // If the model is loaded, set it to true
                if (result == 0) {
                    isLoadModel = true;
                }
            }

        }

        return result;
    }

    /**
     * Reference-counted end: with flags 1 and 2 registered, ending 1 returns -800 and ending 2
     * then calls end().
     */
    public int synchronizedEnd(long flag){
        synchronized (PROTECT_MODEL) {
            UNIQUE_FLAG.remove(flag);
            if (UNIQUE_FLAG.size() != 0) {
                HiAILog.e(TAG, "The flag bit is not completely cleared, continue ...");
                return -800;
            }
            // end() runs inside the lock, so a concurrent synchronizedStart registers its flag
            // only after the model has ended.
            return end();
        }
    }

    /**
     * Registers the flag and starts under the same lock, which also resets the brightness gate.
     */
    public int synchronizedStart(long flag){
        // Start
        synchronized (PROTECT_MODEL) {
            UNIQUE_FLAG.add(flag);
            return start();
        }
    }

    /**
     * Bitmap data processing interface
     *
     * @param bitmap       Format supports ARGB8888 and RGBAF16
     * @param detectConfig config parameters
     * @return DetectResult
     */
    public DetectResult detect(Bitmap bitmap, DetectConfig detectConfig) {
        HiAILog.i(TAG, "detect bitmap run");
        // Model initialization
        synchronized (PROTECT_MODEL) {
            if (!isLoadModel) {
                HiAILog.i(TAG, "model is not start, try to start");
                int ret = start();
                if (ret != 0) {
                    HiAILog.e(TAG, "model start failed!");
                    return new DetectResult.Builder().setDetectState(602).build();
                }
            }
        }

        DetectResult checkErrorResult = checkBitmap(bitmap);
        if (checkErrorResult != null) {
            return checkErrorResult;
        }

        // RGBA_F16 pixels are read back as packed ARGB ints and rebuilt as an ARGB_8888 bitmap
        // before reaching the engine.
        if (bitmap.getConfig().equals(Bitmap.Config.RGBA_F16)) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            //Store pixels into an array
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            // According to the above configuration, create a bitmap.
            bitmap = Bitmap.createBitmap(pixels, 0, width,
                    width, height, Bitmap.Config.ARGB_8888);
        }

        // Work mode 2 replaces the bitmap with the engine's preprocessed one; any other mode
        // clears the engine cache instead.
        if (detectConfig.getWorkMode() == 2) {
            bitmap = hiCodeEngine.preprocess(bitmap, bitmap, detectConfig);
        } else{
            VisionEngine.resetCache();
        }

        long t = System.currentTimeMillis();
        DetectResult result = hiCodeEngine.detect(bitmap, detectConfig);
        t = System.currentTimeMillis() - t;
        HiAILog.i(TAG, "time --> hiCodeEngine.detect " + t + " ms");
        if (result != null) {
            HiAILog.i(TAG, "detect result is " + result.getDetectState());
        }
        return result;
    }

    /**
     * Asynchronous bitmap variant; the result may be dropped by the executor's discard policy, as
     * described above.
     */
    public void detect(final Bitmap bitmap, final DetectConfig detectConfig, final HicodeCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                DetectResult result = detect(bitmap, detectConfig);
                long end = System.currentTimeMillis();
                Log.d(TAG, "detect bitmap finish time is : " + (end - start) + "ms");
                callback.onResult(result);
            }
        });
    }
}
