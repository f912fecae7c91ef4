/*
 * Runs a screen capture as a thread-pool job and reports the result to the IBackgroundCallback
 * given in the constructor. run() captures the screen and makes sure the bitmap is mutable
 * ARGB_8888. onFutureDone then sends RESULT_FAILED for a null bitmap and RESULT_SUCCESS otherwise.
 */
package com.huawei.hitouch.screenshootmodule.mission.background;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.threading.ThreadPoolManager2;

import java.util.Optional;

public class ScreenFetchMission implements ThreadPoolManager2.Job<Bitmap>, ThreadPoolManager2.ResultCallback2<Bitmap> {
    public static final int RESULT_FAILED = -1;

    private static final String TAG = "ScreenFetchMission";

    private static final int RESULT_SUCCESS = 0;

    private Context mContext;

    private IBackgroundCallback mResultsCallBack;

    public ScreenFetchMission(Context context, IBackgroundCallback callBack) {
        mContext = context;
        mResultsCallBack = callBack;
    }

    @Override
    public void onFutureDone(Bitmap result) {
        // With a null callback, neither branch calls it and the result is dropped.
        if (Logger.checkNull(TAG, result) && !Logger.checkNull(TAG, mResultsCallBack)) {
            Logger.logInfo(TAG, "ScreenFetchMission failed!!!");
            mResultsCallBack.onResultBack(RESULT_FAILED, result);
        } else if (!Logger.checkNull(TAG, mResultsCallBack)) {
            Logger.logInfo(TAG, "ScreenFetchMission success!!!");
            mResultsCallBack.onResultBack(RESULT_SUCCESS, result);
        }
    }

    @Override
    public Bitmap run() {
        Logger.logInfo(TAG, "ScreenFetchMission start!!!");
        Optional<Bitmap> capture = CaptureUtil.captureScreen(mContext);
        Bitmap bitmap = capture.orElse(null);
        // A failed capture is passed on as null, which onFutureDone reports as RESULT_FAILED.
        if (bitmap == null) {
            return bitmap;
        }
        // An immutable or non-ARGB_8888 bitmap is replaced by its converted copy, and the original
        // is recycled.
        if (!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap convertedBitmap = BitmapUtil.convertToARGB8888(bitmap);
            bitmap.recycle();
            bitmap = convertedBitmap;
        }
        return bitmap;
    }
}
