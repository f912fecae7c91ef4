/*
 * Keeps one process-wide set of screenshot bitmaps: the full capture, a crop without the status
 * bar (and sometimes the navigation bar), and an RGB_565 backup copy. startFullScreenMission
 * begins a capture, and its callback stores the bitmap, crops it and raises the ready flag;
 * setOuterBitmap instead takes a caller's bitmap and fits it to the screen. Readers poll with
 * getScreenShotsBitmapFlowable, then fetch with getScreenShotsBitmap or getCutBitmap, which fall
 * back between crop, full bitmap and backup. releaseScreenShotsBitmap drops the full and cropped
 * bitmaps and the flags, but the backup stays until releaseBackUpBitmap.
 */
package com.huawei.hitouch.screenshootmodule.manager;

import static com.huawei.scanner.basicmodule.util.picture.BitmapUtil.isEmptyBitmap;

import android.app.Activity;
import android.graphics.Bitmap;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil;
import com.huawei.hitouch.screenshootmodule.mission.background.IBackgroundCallback;
import com.huawei.hitouch.screenshootmodule.mission.background.ScreenFetchMission;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.threading.JobLimiter;

import d.b.source.SourceTypeUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * Screen shots fetch manager
 *
 */
public class ScreenshotManager {
    private static final String TAG = "ScreenshotManager";

    /**
     * Delay in milliseconds before each readiness check in getScreenShotsBitmapFlowable.
     */
    private static final long WAIT_SCREENSHOT_TIME = 50;

    private static final String COMMA_SEPARATOR = ",";

    /**
     * Guards only the creation of the singleton, not access to the bitmaps.
     */
    private static final Object LOCK = new Object();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ScreenshotManager sInstance;

    /**
     * Set by the fetch callback or by setOuterBitmap, and set to null by releaseScreenShotsBitmap.
     */
    private Bitmap mScreenshotBitmap;

    /**
     * Built from the full bitmap by one of the three crop methods, or made the same object as the
     * full bitmap by setNextTranslateShowBitmap.
     */
    private Bitmap mCutBitmap;

    /**
     * Refreshed by getScreenShotsBitmap and setOuterBitmap. Unlike the other bitmaps, it survives
     * releaseScreenShotsBitmap, so it can still be returned after a release.
     */
    private Bitmap mBackUpBitmap;

    /**
     * Raised only after a full bitmap has been stored; exposed through isEmotionScreenShotReady.
     */
    private volatile boolean mIsFullReady;

    private volatile boolean mIsBlurReady;

    /**
     * Set when the callback reports failure or by setScreenShotFailed; cleared at each mission
     * start and on release.
     */
    private volatile boolean mIsScreenshotFailed;

    /**
     * When true and a crop exists, getScreenShotsBitmap returns the crop instead of the full
     * bitmap.
     */
    private boolean mIsDefaultCutStatusBarAndNavigationBar;

    private final JobLimiter mJobLimiter;

    /**
     * Receives the captured bitmap from ScreenFetchMission.
     */
    private IBackgroundCallback mScreenShotsFetchCallback
            = new IBackgroundCallback() {
        @Override
        public <T> void onResultBack(int requestCode, Bitmap data) {
            Logger.logInfo(TAG, "Screen Shots Bitmap back!!!");
            // A request code of -1 means failure: the stored bitmap and ready flag are left
            // unchanged, so pollers keep waiting until their retries run out.
            if (requestCode == -1) {
                Logger.logError(TAG, "Screen shot failure!");
                mIsScreenshotFailed = true;
                return;
            }
            if (!isEmptyBitmap(data)) {
                Logger.logInfo(TAG,
                        "Screen Shots Bitmap width is " + data.getWidth()
                                + ", height is " + data.getHeight());
            }
            ScreenshotManager.this.mScreenshotBitmap = data;
            // Cropping happens before the ready flag is raised. If a crop from an earlier capture
            // was never released, setCutSidebarBitmap keeps that old crop.
            setCutSidebarBitmap();
            Logger.logInfo(TAG, "Landmark Level Pre: Screen shot complete");
            mIsFullReady = true;
            if (mScreenshotBitmap != null) {
                Logger.logDebug(TAG, "Screen shot deal begin!");
            }
        }
    };

    private ScreenshotManager() {
        mIsFullReady = false;
        mIsBlurReady = false;
        mIsScreenshotFailed = false;
        mJobLimiter = new JobLimiter();
        mScreenshotBitmap = null;
        mBackUpBitmap = null;
        mCutBitmap = null;
    }

    /**
     * Get screen shots manager instance
     *
     * @return ScreenshotManager instance
     */
    public static ScreenshotManager getInstance() {
        Logger.logInfo(TAG, "getInstance "+(sInstance == null));
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check stops two threads that both passed the first from each
        // creating one.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ScreenshotManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取状态栏高度
     *
     * @return int 状态栏高度像素
     */
    private int getStatusBarHeight() {
        // Looks up the system status bar dimension by name; getIdentifier returns 0 when it is
        // absent, and the height then stays 0.
        int resourceId = HiTouchEnvironmentUtil
                .getAppContext().getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = HiTouchEnvironmentUtil.getAppContext().getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Shrinks the bitmap so neither side exceeds the screen while keeping its aspect ratio, and
     * never enlarges it. Example: screen 1080x2340 and bitmap 2160x3510 give ratios 2.0 and 1.5,
     * so the width becomes 1080 and the height 3510 / 2.0 = 1755.
     */
    private Bitmap resizeBitmap(Bitmap srcBitmap) {
        int deviceScreenWidth  = ScreenUtil.getScreenWidth(HiTouchEnvironmentUtil.getAppContext());
        int deviceScreenHeight = ScreenUtil.getScreenHeight(HiTouchEnvironmentUtil.getAppContext());

        int bitmapWidth = srcBitmap.getWidth();
        int bitmapHeight = srcBitmap.getHeight();
        // Zero sides would make a ratio 0 and then a divisor below, so the bitmap is returned as
        // is.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            Logger.logError(TAG, "resizeBitmap: bitmapWidth or bitmapHeight is 0");
            return srcBitmap;
        }

        float ratioWidth = bitmapWidth / (float) deviceScreenWidth;
        float ratioHeight = bitmapHeight / (float) deviceScreenHeight;
        Logger.logDebug(TAG, "ratioWidth=" + ratioWidth + ", ratioHeight:" + ratioHeight);
        int newWidth = deviceScreenWidth;
        int newHeight = deviceScreenHeight;
        // Only a bitmap larger than the screen in some dimension is scaled; the larger ratio
        // decides which side is pinned to the screen size.
        if (ratioHeight > 1 || ratioWidth > 1) {
            if (ratioWidth >= ratioHeight) {
                newWidth = deviceScreenWidth;
            } else {
                newWidth = (int) (bitmapWidth / ratioHeight);
            }
            if (ratioHeight >= ratioWidth) {
                newHeight = deviceScreenHeight;
            } else {
                newHeight = (int) (bitmapHeight / ratioWidth);
            }
            Logger.logDebug(TAG, "newWidth=" + newWidth + ", newHeight:" + newHeight);
            Bitmap newBitmap = Bitmap.createScaledBitmap(srcBitmap, newWidth, newHeight, true);
            // If we created a new bitmap, recycle the original
            if (newBitmap != srcBitmap) {
                // The caller's bitmap is recycled here, so a bitmap passed to setOuterBitmap must
                // not be drawn after the call.
                srcBitmap.recycle();
            }
            return newBitmap;
        } else {
            return srcBitmap;
        }
    }

    /**
     * Cut bitmap,cut status bar
     */
    private void setCutBitmap() {
        if (!isEmptyBitmap(mScreenshotBitmap)) {
            int statusBarHeight = getStatusBarHeight();
            Logger.logDebug(TAG,
                    "setCutBitmap screenshotBitmap: " + mScreenshotBitmap.getWidth() + COMMA_SEPARATOR + mScreenshotBitmap.getHeight() + " --statusBarHeight:"
                            + statusBarHeight);
            Logger.logDebug(TAG,
                    "setCutBitmap: isRecycled" + mScreenshotBitmap.isRecycled());
            // Removes only the top status bar strip, keeping the full width and everything below
            // it.
            mCutBitmap = Bitmap.createBitmap(mScreenshotBitmap, 0, statusBarHeight,
                    mScreenshotBitmap.getWidth(),
                    mScreenshotBitmap.getHeight() - statusBarHeight);
            Logger.logDebug(TAG,
                    "cutBitmap: " + mCutBitmap.getWidth() + COMMA_SEPARATOR + mCutBitmap.getHeight());
        }
    }

    /**
     * set cut bitmap,cut status bar navigation bar
     */
    private void setCutSidebarBitmap() {
        // Reads the fields once into locals so the checks and the crop work on the same objects.
        Bitmap screenShotBitmap = mScreenshotBitmap;
        Bitmap cutBitmap = mCutBitmap;
        if (!isEmptyBitmap(screenShotBitmap)) {
            // An existing crop is kept rather than rebuilt.
            if (!isEmptyBitmap(cutBitmap)) {
                Logger.logInfo(TAG, "setCutSidebarBitmap cutMap already exist");
                return;
            }
            int statusBarHeight = getStatusBarHeight();
            int navigationBarHeight = 0;
            // The navigation bar height is only subtracted while the bar is shown; otherwise just
            // the status bar is removed.
            if (ScreenUtil.isNavigationBarShown()) {
                navigationBarHeight = ScreenUtil
                        .getNavigationBarHeight(BaseAppUtil.getAppContext());
            }
            Logger.logInfo(TAG, "setCutSidebarBitmap: " + screenShotBitmap.getWidth() + "*" +
                    screenShotBitmap.getHeight() + ", statusBarHeight:" +
                    statusBarHeight + ", navigationBarHeight:" + navigationBarHeight);
            // Example: 1080x2340, status bar 80, navigation bar 130: the crop starts at y 80 and
            // is 1080x2130.
            Bitmap cutMap = Bitmap.createBitmap(screenShotBitmap, 0, statusBarHeight,
                    screenShotBitmap.getWidth(),
                    screenShotBitmap.getHeight() - statusBarHeight - navigationBarHeight);
            mCutBitmap = cutMap;
            Logger.logInfo(TAG, "setCutSidebarBitmap: " + cutMap.getWidth() + "*" +
                    cutMap.getHeight());
        } else {
            Logger.logInfo(TAG, "setCutSidebarBitmap mScreenshotBitmap is invalid");
        }
    }

    /**
     * Get the bitmap with the status bar cut off, falling back to the backup or full screenshot
     *
     * @return cut bitmap
     */
    public Bitmap getCutBitmap() {
        // For these source types the full bitmap is returned uncropped, even when it is null.
        if (SourceTypeUtil.INSTANCE.isPhotoOrBrowser() || SourceTypeUtil.INSTANCE.isTv() || SourceTypeUtil.INSTANCE.isLongScreenShot()) {
            return mScreenshotBitmap;
        }

        if (mBackUpBitmap != null) {
            Logger.logInfo(TAG, "getCutBitmap!!!" + mBackUpBitmap.isRecycled());
        }
        // When no crop exists yet, a status-bar-only crop is built lazily; the navigation bar is
        // not removed on this path.
        if (isEmptyBitmap(mCutBitmap)) {
            setCutBitmap();
        }
        if (!isEmptyBitmap(mCutBitmap)) {
            Logger.logInfo(TAG, "getCutBitmap! mCutBitmap is not null, return it");
            return mCutBitmap;
        }
        // The fallback order is crop, then backup, then the full bitmap.
        if (!isEmptyBitmap(mBackUpBitmap)) {
            Logger.logInfo(TAG, "getCutBitmap! mBackUpBitmap is not null, return it");
            return mBackUpBitmap;
        }
        return mScreenshotBitmap;
    }

    /**
     * Get screen shots bitmap
     *
     * @return screen shots bitmap
     */
    public Optional<Bitmap> getScreenShotsBitmap() {
        Bitmap resultBitmap = mScreenshotBitmap;
        // With default cutting on, the crop is returned directly and no backup copy is made.
        if (mIsDefaultCutStatusBarAndNavigationBar && !isEmptyBitmap(mCutBitmap)) {
            Logger.logInfo(TAG, "getScreenShotsBitmap get cutBitmap");
            return Optional.<Bitmap>ofNullable(mCutBitmap);
        }
        if (!isEmptyBitmap(resultBitmap)) {
            Logger.logInfo(TAG, "getScreenShotsBitmap ScreenShotsBitmap is not empty!!!");
            // Each successful call allocates a fresh RGB_565 copy, which has no alpha channel, as
            // the new backup.
            mBackUpBitmap = resultBitmap.copy(Bitmap.Config.RGB_565, true);
            return Optional.<Bitmap>ofNullable(resultBitmap);
        }
        // Reached after releaseScreenShotsBitmap has cleared the full bitmap, since the backup
        // survives that release.
        if (!isEmptyBitmap(mBackUpBitmap)) {
            Logger.logInfo(TAG, "getScreenShotsBitmap mBackUpBitmap is not empty! Return it");
            return Optional.<Bitmap>ofNullable(mBackUpBitmap);
        }
        Logger.logInfo(TAG, "getScreenShotsBitmap return null");
        return Optional.<Bitmap>empty();
    }

    /**
     * Obtain screen shot flowable
     *
     * @return screen shot flowable
     */
    public Flowable<Boolean> getScreenShotsBitmapFlowable(int retryCount) {
        Logger.logInfo(TAG, "Get Screen Shots Bitmap!!!");
        // The fast path needs both the ready flag and a stored bitmap. The retry checks below look
        // only at the bitmap.
        if (ScreenshotManager.getInstance().isEmotionScreenShotReady() &&
                mScreenshotBitmap != null) {
            return Flowable.just(true);
        }
        // Each round waits 50 ms, then checks on the Android main thread. Example with retryCount
        // 3: a bitmap seen at count 3, 2 or 1 emits true; otherwise it recurses down, and count 1
        // with no bitmap emits false after about 150 ms.
        return Flowable.just(retryCount).delay(WAIT_SCREENSHOT_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Integer, Flowable<Boolean>>() {
                    @Override
                    public Flowable<Boolean> apply(Integer randomCount) throws Exception {
                        if (randomCount >= 1 && mScreenshotBitmap != null) {
                            return Flowable.just(true);
                        } else if (randomCount == 1 && mScreenshotBitmap == null) {
                            Logger.logInfo(TAG, "Get Screen Shots Bitmap null!!!");
                            return Flowable.just(false);
                        }
                        return getScreenShotsBitmapFlowable(randomCount - 1);
                    }
                });
    }

    public boolean isBlurScreenShotReady() {
        return mIsBlurReady;
    }

    public boolean isDefaultCutStatusBarAndNavigationBar() {
        return mIsDefaultCutStatusBarAndNavigationBar;
    }

    public boolean isEmotionScreenShotReady() {
        return mIsFullReady;
    }

    public boolean isScreenShotFailed() {
        return mIsScreenshotFailed;
    }

    /**
     * Release back up bitmap
     */
    public void releaseBackUpBitmap() {
        Logger.logInfo(TAG, "releaseBackUpBitmap");
        // Only drops the reference; the bitmap is not recycled here.
        mBackUpBitmap = null;
    }

    /**
     * Release screen shots bitmap
     */
    public void releaseScreenShotsBitmap() {
        Logger.logInfo(TAG, "Release Screen Shots Bitmap!!!");
        // The backup bitmap is deliberately left in place.
        mScreenshotBitmap = null;
        mCutBitmap = null;
        mIsFullReady = false;
        mIsBlurReady = false;
        mIsScreenshotFailed = false;
    }

    /**
     * Cut status bar and navigation bar off the screenshot bitmap
     *
     * @param activity activity used to get the navigation bar height
     */
    public void setCutStatusNavigationBitmap(Activity activity) {
        // Same crop as setCutSidebarBitmap, but the navigation bar height comes from the given
        // activity. With a null activity, only the status bar is removed.
        if (!isEmptyBitmap(mScreenshotBitmap)) {
            if (!isEmptyBitmap(mCutBitmap)) {
                Logger.logInfo(TAG, "already cut mScreenshotBitmap");
                return;
            }
            int statusBarHeight = 0;
            statusBarHeight = getStatusBarHeight();
            int navigationBarHeight = 0;
            if (activity != null && ScreenUtil.isNavigationBarShown()) {
                navigationBarHeight = ScreenUtil.getNavigationBarHeight(activity);
            }
            Logger.logInfo(TAG,
                    "screenshotBitmap: " + mScreenshotBitmap.getWidth() + COMMA_SEPARATOR + mScreenshotBitmap.getHeight() + " --statusBarHeight:"
                            + statusBarHeight + "--navigationBarHeight:" + navigationBarHeight);
            Logger.logInfo(TAG,
                    "setCutBitmap: isRecycled" + mScreenshotBitmap.isRecycled());
            mCutBitmap = Bitmap.createBitmap(mScreenshotBitmap, 0, statusBarHeight,
                    mScreenshotBitmap.getWidth(),
                    mScreenshotBitmap.getHeight() - statusBarHeight - navigationBarHeight);
            Logger.logInfo(TAG,
                    "cutBitmap: " + mCutBitmap.getWidth() + COMMA_SEPARATOR + mCutBitmap.getHeight());
        } else {
            Logger.logInfo(TAG, "mScreenshotBitmap is null or recycled");
        }
    }

    /**
     * Set whether the cut bitmap is returned by default
     *
     * @param isDefaultCutStatusBarAndNavigationBar return cut bitmap by default or not
     */
    public void setDefaultCutStatusBarAndNavigationBar(
            boolean isDefaultCutStatusBarAndNavigationBar) {
        mIsDefaultCutStatusBarAndNavigationBar = isDefaultCutStatusBarAndNavigationBar;
    }

    /**
     * Set next page translate show bitmap
     *
     * @param nextTranslateShowBitmap bitmap
     */
    public void setNextTranslateShowBitmap(Bitmap nextTranslateShowBitmap) {
        // Afterwards the crop is the same object as the full bitmap, so getCutBitmap returns the
        // new bitmap uncropped.
        setOuterBitmap(nextTranslateShowBitmap);
        mCutBitmap = mScreenshotBitmap;
    }

    /**
     * Set screen shots bitmap
     *
     * @param bitmap screen shots bitmap
     */
    public void setOuterBitmap(Bitmap bitmap) {
        Logger.logInfo(TAG, "setHiVisionBitmap");
        if (isEmptyBitmap(bitmap)) {
            Logger.logError(TAG, "setHiVisionBitmap failed bitmap is empty");
            return;
        }

        Bitmap resizedBitmap;
        // Long bitmaps keep their original size; others are fitted to the screen by resizeBitmap,
        // which may recycle the input.
        if (BitmapUtil.isLongBitmap(bitmap.getWidth(), bitmap.getHeight())) {
            resizedBitmap = bitmap;
        } else {
            resizedBitmap = resizeBitmap(bitmap);
        }

        if (!isEmptyBitmap(resizedBitmap)) {
            // The backup is copied from the resized bitmap before it becomes the current
            // screenshot.
            mBackUpBitmap = resizedBitmap.copy(Bitmap.Config.RGB_565, true);
        }
        if (!isEmptyBitmap(resizedBitmap)) {
            Logger.logDebug(TAG, "after resize, width=" + resizedBitmap.getWidth() + ", height:" + resizedBitmap.getHeight());
        } else {
            Logger.logError(TAG, "resizeBitmap failed, caused mScreenshotBitmap is null.");
        }
        mScreenshotBitmap = resizedBitmap;
        // Raising the ready flag lets a pending getScreenShotsBitmapFlowable emit true.
        mIsFullReady = true;
    }

    /**
     * Set screen shot failed
     */
    public void setScreenShotFailed(boolean isFailed) {
        mIsScreenshotFailed = isFailed;
    }

    /**
     * Start full screen mission
     */
    public void startFullScreenMission() {
        Logger.logInfo(TAG, "Screen Shots Bitmap start!!!");
        // Clears any earlier failure so a new poll does not see a stale result.
        mIsScreenshotFailed = false;
        ScreenFetchMission fullBitmapCall =
                new ScreenFetchMission(HiTouchEnvironmentUtil.getAppContext(),
                        mScreenShotsFetchCallback);
        // The mission runs through the job limiter, and its result arrives later through
        // mScreenShotsFetchCallback.
        mJobLimiter.submit(fullBitmapCall, fullBitmapCall);
    }
}
