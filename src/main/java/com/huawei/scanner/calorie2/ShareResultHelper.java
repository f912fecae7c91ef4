/*
 * Stores result bitmaps in shared picture storage and hands them either to the system share
 * chooser or to ResultSharingActivity. callSystemShare and saveResultBitmap choose between two
 * storage routes by BaseAppUtil.isDarkThemeAvailable(). One route inserts a MediaStore row and
 * streams the bitmap into its Uri. The other writes a JPEG file under external storage and asks
 * MediaScannerConnection to index it. Static fields shared by all callers hold the last bitmap,
 * the display type, the user-visible saved path, the last file name (which setLabel relies on) and
 * the share Uri that saveSharePicture later passes on. clear() resets all of these except
 * displayType.
 */
package com.huawei.scanner.calorie2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.base.util.FileUtil2;
import com.huawei.base.util.SafeLabelUtil;
import com.huawei.scanner.R;
import com.huawei.scanner.activity.ResultSharingActivity;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.picture.SharePictureUtil;
import com.huawei.scanner.language.LanguageUtil;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.keyguard.unlock.UnlockController;
import org.koin.java.KoinJavaComponent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Saves and shares result pictures.
 */
public class ShareResultHelper {
    private static final String TAG = "ShareResult";

    /**
     * Set by saveResultBitmap and shareResultBitmap and returned by getResultBitmap. It is dropped
     * only by clear().
     */
    private static Bitmap resultBitmap = null;

    private static int displayType;

    /**
     * A path for display built by buildSavedPath. It is empty until the first save and again after
     * clear().
     */
    private static String savedPath = "";

    /**
     * Name of the most recently inserted or saved picture. setLabel reads it, so it must be
     * assigned before setLabel runs.
     */
    private static String fileName;

    /**
     * Uri of the last picture offered to the chooser. On the legacy route it is assigned
     * asynchronously in the scan callback.
     */
    private static Uri shareUri;

    /**
     * 调用安卓系统分享页面的接口入口
     *
     * @param activity 发起分享的页面
     * @param bitmap 需要分享的图片
     */
    public static void callSystemShare(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            Logger.logError(TAG, "callSystemShare bitmap is null");
            return;
        }
        if (activity == null) {
            Logger.logError(TAG, "callSystemShare activity is null");
            return;
        }

        if (BaseAppUtil.isDarkThemeAvailable()) {
            callSystemShareQ(activity, bitmap);
        } else {
            callSystemShareLegacy(activity, bitmap);
        }
    }

    /**
     * 向系统分享页面分享图片
     */
    private static void callSystemShareQ(Activity activity, Bitmap bitmap) {
        Logger.logInfo(TAG, "callSystemShare Q version");
        // Uses the same description string that the new row and its EXIF data receive below.
        SharePictureUtil.queryUriToClearStoredPicture("HiVision temp share picture");
        // May be null when the MediaStore insert throws IllegalStateException; the failure branch
        // checks for null before deleting.
        Uri temp = insertShareImage();
        boolean result = FileUtil2.saveBitmapToUri(bitmap, temp);
        if (result) {
            // The label path resolves to Pictures/Screenshots/<fileName>, matching the
            // RELATIVE_PATH set in insertShareImage, which has just assigned fileName.
            setLabel(File.separator + Environment.DIRECTORY_SCREENSHOTS);
            FileUtil2.setExifAttribute(temp, ExifInterface.TAG_IMAGE_DESCRIPTION, "HiVision temp share picture");
            // shareUri changes only on a successful write. After a failure it still holds the
            // previous share's Uri.
            shareUri = temp;
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            sendIntent.setType("image/jpeg");
            final Intent intent = Intent.createChooser(sendIntent, "Share");
            // Both share routes use request code 1001, so the activity's result handling treats
            // them alike.
            ContextExtKt.startActivityForResultSafely(activity, intent, 1001);
        } else {
            Logger.logInfo(TAG, "callSystemShareForSandboxMode transferred failed");
            if (temp != null) {
                try {
                    // Removes the MediaStore row whose write failed, so no empty entry remains.
                    activity.getContentResolver().delete(temp, null, null);
                } catch (SecurityException | SQLiteException e) {
                    Logger.logError(TAG, "clearStoredResultPicture no permission or no such column");
                }
            }
        }
    }

    /**
     * 向系统分享页面分享图片
     */
    private static void callSystemShareLegacy(Activity activity, Bitmap bitmap) {
        Logger.logInfo(TAG, "callSystemShare before Q version");
        // 参数类型为 Bitmap 图片
        // 添加到 MediaStore
        String result = FileUtil2.getExternalStoragePath(BaseAppUtil.getAppContext())
                + "/Pictures/Screenshots/share.jpg";

        // The result equals the bare suffix only when the storage path added no characters, and
        // that case abandons the share.
        if (TextUtils.equals(result, "/Pictures/Screenshots/share.jpg")) {
            Logger.logWarn(TAG, "callSystemShare: get dir failed");
            return;
        }
        FileUtil2.saveBitmapToFile(result, bitmap);
        String[] filePaths = new String[] {result};
        String[] mimeTypes = new String[] {"image/jpeg"};
        Logger.logInfo(TAG, "MediaScannerConnection start");
        // The weak reference lets the activity be released while the scan is pending. The chooser
        // opens only if the activity still exists when the scan completes.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        MediaScannerConnection.scanFile(BaseAppUtil.getAppContext(), filePaths, mimeTypes,
            new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Logger.logInfo(TAG, "MediaScannerConnection onScanCompleted");
                    // Runs after callSystemShareLegacy has returned, so the "end scan" log below
                    // normally comes before this.
                    shareUri = uri;
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    sendIntent.setType("image/jpeg");
                    Activity activity1 = activityRef.get();
                    if (activity1 != null) {
                        Intent intent = Intent.createChooser(sendIntent, "Share");
                        ContextExtKt.startActivityForResultSafely(activity1, intent, 1001);
                    }
                }
            });
        Logger.logInfo(TAG, "end scan");
    }

    /**
     * 清理已保存的分享图片
     */
    public static void saveSharePicture() {
        // Passes both the Uri and the fixed legacy path, so a picture from either route can be
        // handled. Nothing happens unless the disclaimer is up to date.
        if (PreferenceUtil.isDisclaimerUpToDate()) {
            SharePictureUtil.clearStoredPicture(shareUri, "/Pictures/Screenshots/share.jpg",
                "HiVision temp share picture");
        }
    }

    /**
     * 获取图片类型
     *
     * @return int 图片类型
     */
    public static int getDisplayType() {
        return displayType;
    }

    /**
     * The display name <timestamp>.jpg matches the fileName set in saveResultBitmap, so
     * setLabel("") resolves to this row's file under Pictures.
     */
    private static Uri insertSavedPicture(long timestamp) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, "HiVision Save");
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, timestamp + ".jpg");
        // 表示该格式图片
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // 填充信息（可有可无）
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "HiVision saved picture");
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        return insertMediaStore(contentValues);
    }

    /**
     * getSavedPath
     *
     * @return 获取保存路径
     */
    public static String getSavedPath() {
        return savedPath;
    }

    /**
     * getResultBitmap
     *
     * @return Bitmap
     */
    public static Bitmap getResultBitmap() {
        return resultBitmap;
    }

    private static Uri insertShareImage() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, "HiVision Share");
        // Uses milliseconds, while saveResultBitmap names files by seconds.
        fileName = "share_" + System.currentTimeMillis() + ".jpg";
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "HiVision temp share picture");
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH,
            Environment.DIRECTORY_PICTURES + File.separator + "Screenshots");
        return insertMediaStore(contentValues);
    }

    private static void buildSavedPath(long timestamp) {
        if (LanguageUtil.isRtlLanguage()) {
            savedPath = new StringBuffer(32).append("\u200f").
                append(BaseAppUtil.getAppContext().getResources().getString(R.string.hivision_internal_storage)).
                // 添加特殊标记防止反向
                append("/Pictures/".replaceAll("/", "\u200f/")).
                append("\u200e").append(timestamp).append(".jpg").append("\u200e").toString();
        } else {
            // With timestamp 123 this gives "<internal storage label>/Pictures/123.jpg".
            savedPath = BaseAppUtil.getAppContext().getResources().getString(R.string.hivision_internal_storage) +
                "/Pictures/" + timestamp + ".jpg";
        }
    }

    /**
     * Returns null instead of throwing when the resolver raises IllegalStateException, so every
     * caller must accept a null Uri.
     */
    private static Uri insertMediaStore(ContentValues contentValues) {
        try {
            return BaseAppUtil.getAppContext().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (IllegalStateException insertException) {
            Logger.logError("ShareResult", "insertMediaStore:" + insertException.getMessage());
            return null;
        }
    }

    /**
     * 保存图片到本地内置存储Pictures目录下
     *
     * @param bitMap 图片 bitmap
     */
    public static boolean saveResultBitmap(Bitmap bitMap) {
        if (bitMap == null) {
            Logger.logError(TAG, "saveResultBitmap bitmap is null");
            return false;
        }

        resultBitmap = bitMap;
        // Whole seconds. Two saves within the same second produce the same name; for example,
        // 1234567 ms gives timestamp 1234 and "1234.jpg".
        long timestamp = System.currentTimeMillis() / 1000;
        fileName = timestamp + ".jpg";
        boolean result = false;
        // The saved path is built before the write, so getSavedPath returns it even if saving
        // fails.
        buildSavedPath(timestamp);

        if (BaseAppUtil.isDarkThemeAvailable()) {
            Uri temp = insertSavedPicture(timestamp);
            boolean transfer = FileUtil2.saveBitmapToUri(bitMap, temp);
            if (transfer) {
                Logger.logDebug(TAG, "MediaStore.Images.Media.insertImage res: " + temp);
                // An empty suffix points the label at Pictures/<fileName>, matching the
                // RELATIVE_PATH from insertSavedPicture.
                setLabel("");
                result = true;
            } else {
                Logger.logInfo(TAG, "saveResultBitmap transferred failed");
                if (temp != null) {
                    try {
                        BaseAppUtil.getAppContext().getContentResolver().delete(temp, null, null);
                    } catch (SecurityException e) {
                        Logger.logError(TAG, "saveResultBitmap no permission");
                    } catch (SQLiteException e) {
                        Logger.logError(TAG, "saveResultBitmap no such column");
                    }
                }
            }
        } else {
            // The result reflects only the file write. The media scan that follows just indexes
            // the file, and its completion is logged.
            String path = FileUtil2.getExternalStoragePath(BaseAppUtil.getAppContext()) + "/Pictures/" + timestamp + ".jpg";
            result = FileUtil2.saveBitmapToFile(path, resultBitmap);
            String[] filePaths = new String[] {path};
            String[] mimeTypes = new String[] {"image/jpeg"};
            MediaScannerConnection.scanFile(BaseAppUtil.getAppContext(), filePaths, mimeTypes,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Logger.logInfo(TAG, "onScanCompleted");
                    }
                });
        }
        Logger.logInfo(TAG, "writeResult:" + result);
        return result;
    }

    /**
     * Builds <canonical external storage>/Pictures<suffix>/<fileName> and applies the label to it.
     * With suffix "/Screenshots" and fileName "share_123.jpg" this is
     * <dir>/Pictures/Screenshots/share_123.jpg. If the canonical path cannot be resolved, no label
     * is applied.
     */
    private static void setLabel(String suffixPath) {
        try {
            String dir = Environment.getExternalStorageDirectory().getCanonicalPath();
            String path = dir + File.separator + Environment.DIRECTORY_PICTURES + suffixPath + File.separator + fileName;
            SafeLabelUtil.applyS3Label(BaseAppUtil.getAppContext(), path);
        } catch (IOException iOExc) {
            Logger.logInfo(TAG, "setLabel getCanonicalPath IOException");
        }
    }

    /**
     * 保存截屏图片类型
     *
     * @param type 翻译界面类型
     */
    public static void setDisplayType(int type) {
        displayType = type;
    }

    /**
     * Drops the kept result bitmap and the saved or shared picture it came with.
     */
    public static void clear() {
        // displayType is left as it was.
        resultBitmap = null;
        savedPath = "";
        fileName = null;
        shareUri = null;
    }

    /**
     * 分享图片到分享页面
     */
    public static void shareResultBitmap(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            Logger.logError(TAG, "shareResultBitmap bitmap is null");
            return;
        }
        if (activity == null) {
            Logger.logError(TAG, "shareResultBitmap activity is null");
            return;
        }
        // Stored so that getResultBitmap returns this bitmap afterwards.
        resultBitmap = bitmap;
        // The controller is resolved from the Koin container. The sharing screen starts only from
        // the callback handed to unlockWithActivity.
        UnlockController unlockController = (UnlockController) KoinJavaComponent.get(UnlockController.class);
        unlockController.unlockWithActivity(activity, () -> {
            final Intent sharedIntent = new Intent(activity, ResultSharingActivity.class);
            ContextExtKt.startActivitySafely(activity, sharedIntent);
        });
    }
}
