/*
 * Decodes, scales, crops, rotates and saves bitmaps, and keeps process-wide state shared by all
 * callers: two held bitmaps that are recycled when replaced, the path of the last saved JPEG and
 * the URI of the last image loaded from a content URI. Loading from a URI looks up the file path
 * and orientation through MediaStore, decodes to about 720 pixels on the longer side by
 * subsampling and then scaling, and rotates the result. Saving empties an images folder in
 * app-private storage before writing, and releasing deletes the saved file and clears both
 * recorded values.
 */
package com.huawei.scanner.util;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.huawei.hitouch.hitouchcommon.common.util.FileUtil;
import com.huawei.scanner.touch.util.EnviromentUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class for decode bitmap
 */
@SuppressWarnings({"TryFinallyCanBeTryWithResources", "ResultOfMethodCallIgnored", "TryWithIdenticalCatches"})
public class BitmapUtil {
    private static String BITMAP_SAVING_PATH = "/storage/sdcard0/DCIM/bitmap/";
    private static int sThumbnailTargetSize = 720;
    // Set by a successful saveToFile and cleared by a failed write or by the release step; it
    // names the only file the release step deletes.
    private static String imagePath = null;
    // Recorded by getBitmapFromUri before its query, so it stays set even when decoding fails;
    // saveToFile and the release step clear it.
    private static Uri imageUri = null;
    private static Bitmap mBitmap;
    private static Bitmap mBitmapSecurity;
    
    // Replacing the held bitmap recycles the previous one, so callers still holding the old one
    // must not draw it. Passing the same bitmap does nothing, and passing null recycles and
    // clears.
    public static void setBitmap(Bitmap bt) {
        if (bt != mBitmap) {
            if (mBitmap != null) {
                recycleBitmap();
            }
            mBitmap = bt;
        }
    }

    // Deletes only direct children; a failed delete, such as a non-empty subfolder, is logged and
    // the loop continues.
    private static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            String children[] = dir.list();
            for (String aChildren : children) {
                boolean success = (new File(dir, aChildren)).delete();
                if (!success) {
                    Log.i("Scan_BitmapUtil", "delete failed, file:" + aChildren);
                }
            }
        }
    }

    /**
     * Create Image File at the images folder.
     * @return image file
     */
    private static File createExternalImageFile() {
        boolean dirExist = true;
        // An existing folder is emptied first, so earlier saved images are removed before each new
        // one is created.
        File dir = new File(EnviromentUtil.getAppContext().getFilesDir(), "images");
        if (!dir.exists()) {
            dirExist = dir.mkdir();
        } else {
            deleteDir(dir);
        }
        File outfile = null;
        if (!dirExist) {
            return null;
        } else {
            String imageFileName = "JPEG_HiTouch_";
            try {
                // createTempFile adds a generated unique part between prefix and suffix; on
                // IOException the method returns null.
                outfile =  File.createTempFile(imageFileName, /* prefix */
                        ".jpg", /* suffix */
                        dir /* directory */);
            } catch (IOException e) {
                Log.e("Scan_BitmapUtil", "errmsg:" + e.getMessage());
            }
        }
        return outfile;
    }

    public static String getAmazonImagePath() { return imagePath; }

    public static Uri getAmazonImageUri() {
        return imageUri;
    }

    public static String saveToFile(Bitmap bitmap) {
        imageUri = null;
        File file = createExternalImageFile();
        if (file != null) {
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();
            } catch (IOException e) {
                Log.e("Scan_BitmapUtil", "errmsg:" + e.getMessage());
                // No path of an earlier image stays behind for this failed save.
                imagePath = null;
                return null;
            } finally {
                try {
                    if (fout != null) {
                        fout.close();
                    }
                } catch (IOException e) {
                    Log.e("Scan_BitmapUtil", "finally write IOException.");
                }
            }
            imagePath = file.getAbsolutePath();
            return file.getAbsolutePath();
        }
        // Null here means the folder or temp file could not be created; imagePath keeps its
        // earlier value.
        return null;
    }

    /**
     *  delete screen shot temp file
     */
    public static boolean relaseScreenShotsBitmap() {
        Log.i("Scan_BitmapUtil", "delete Screen Shots Bitmap!!!");
        boolean deleted = true;
        // Returns true when nothing was recorded or the file is already gone, and false only when
        // an existing file could not be deleted; both values are cleared either way.
        if (imagePath != null && imagePath.length() > 0) {
            File initFile = new File(imagePath);
            if (initFile.exists()) {
                deleted = initFile.delete();
            }
        }
        imagePath = null;
        imageUri = null;
        return deleted;
    }
    
    /**
     * Bitmap setter
     *
     * @param bt Bitmap
     */
    public static void setBitmapSecurity(Bitmap bt) {
        // Recycles the previously held bitmap unless it is the one passed in.
        if (mBitmapSecurity != null && mBitmapSecurity != bt) {
            recycleBitmapSecurity();
        }
        mBitmapSecurity = bt;
    }
    public static synchronized void recycleBitmapSecurity() {
        if (mBitmapSecurity != null) {
            mBitmapSecurity.recycle();
            mBitmapSecurity = null;
        }
    }
    public static Bitmap getBitmapSecurity() {
        return mBitmapSecurity;
    }

    public static Bitmap getBitmap() {
        return mBitmap;
    }

    public static synchronized void recycleBitmap() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
    
    // Copies the left half at full height and does not recycle the source; a width under 2 or a
    // zero height gives null. Example: 5x3 yields a 2x3 crop, since 5/2 is 2.
    public static Bitmap imageCrop(Bitmap bitmap) {
        Bitmap result = null;
        if (bitmap != null) {
            int w = bitmap.getWidth(); 
            int h = bitmap.getHeight();
            if (w/2 > 0 && h > 0) {
                result = Bitmap.createBitmap(bitmap, 0, 0, w/2, h, null, false);
            }
        }
        return result;
    }

    /**
     * Get thumbnail image.
     * @param filePath file path
     * @return bitmap
     */
    public static Bitmap decodeThumbnail(String filePath) {
        Bitmap result = null;
        if (null == filePath) {
            return null;
        }
        File tempFile = new File(filePath);
        if (!(tempFile.exists() && (tempFile.length() > 0))) {
            Log.e("Scan_BitmapUtil", "decodeThumbnail filePath not exist!!!");
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (DrmUtils.isDrmFile(filePath)) {
            DrmUtils.inDrmMode(options);
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(filePath);

            FileDescriptor fd = input.getFD();
            // Any exception from opening or decoding is logged and yields null; the stream is
            // always closed.
            result = decodeThumbnail(fd, options, sThumbnailTargetSize);

        } catch (FileNotFoundException e) {
            Log.e("Scan_BitmapUtil", e.toString());
        } catch (Exception e) {
            Log.e("Scan_BitmapUtil", e.toString());
        } finally {
            closeSilently(input);
        }
        return result;
    }

    /**
     * Decoder thumbnail.
     *
     * @param fileDescriptor file descriptor
     * @param options options
     * @param targetSize thumbnail size for different screen
     * @return bitmap
     */
    private static Bitmap decodeThumbnail(FileDescriptor fileDescriptor, BitmapFactory.Options options,
            int targetSize) {
        Bitmap bitmap = null;
        float scale;
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size is known before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        int width = options.outWidth;
        int height = options.outHeight;

        // Example: 4000x3000 with target 720 gives scale 0.18; 1/0.18 floors to 5, the sample size
        // becomes 4, and the decode yields about 1000x750. Zero or negative bounds make scale
        // infinite or negative, which gives sample size 1.
        scale = (float) targetSize / MathUtil.max(width, height);
        options.inSampleSize = computeSampleSizeLarger(scale);
        options.inJustDecodeBounds = false;
        setOptionsMutable(options);
        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        if (null != bitmap) {
            scale = (float) targetSize / MathUtil.max(bitmap.getWidth(), bitmap.getHeight());
            // Subsampling divides by whole numbers, so a further scale-down happens only when the
            // longer side is still at least twice the target; 1000x750 gives 0.72 and is kept.
            if (scale <= 0.5) {
                bitmap = resizeBitmapByScale(bitmap, scale, true);
            }
            bitmap = ensureGLCompatibleBitmap(bitmap);
        }
        return bitmap;
    }

    @TargetApi(11)
    private static void setOptionsMutable(BitmapFactory.Options options) {
        if (ApiHelper.HAS_OPTIONS_IN_MUTABLE) {
            options.inMutable = true;
        }
    }

    /**
     * Scale the bitmap
     *
     * @param bitmap bitmap
     * @param scale scale
     * @param recycle recycle
     * @return bitmap
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale, boolean recycle) {
        if (bitmap == null) {
            Log.e("Scan_BitmapUtil", "resizeBitmapByScale: bitmap null");
            return bitmap;
        }

        // If rounding leaves both dimensions unchanged, the same bitmap is returned and not
        // recycled, even with recycle true. Example: 1500x1000 at 0.48 becomes 720x480, drawn with
        // filtering onto a bitmap of the source config.
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (width == bitmap.getWidth()
                && height == bitmap.getHeight()) {
            return bitmap;
        }

        Bitmap target = Bitmap.createBitmap(width, height, getConfig(bitmap));
        Canvas canvas = new Canvas(target);
        canvas.scale(scale, scale);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (recycle) {
            bitmap.recycle();
        }
        return target;
    }

    private static int computeSampleSizeLarger(float scale) {
        // Example: scale 0.18 gives 5, rounded down to the power of two 4; scale 0.04 gives 25,
        // above 8, so it rounds down to the multiple of 8, 24; any scale above 0.5 gives 1.
        int initialSize = (int) Math.floor(1 / scale);
        if (initialSize <= 1) {
            return 1;
        }
        return initialSize <= 8 ? prevPowerOf2(initialSize) : initialSize / 8 * 8;
    }

    // Catches any Throwable and only logs it, so cleanup in a finally block cannot replace the
    // method's result.
    private static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            Log.e("Scan_BitmapUtil", "close fail." + t.getMessage());
        }
    }

    private static Bitmap ensureGLCompatibleBitmap(Bitmap bitmap) {
        // Only a bitmap whose config is null is copied to ARGB_8888, with the original recycled;
        // any other bitmap is returned unchanged.
        if (bitmap == null || bitmap.getConfig() != null) {
            return bitmap;
        }
        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Log.d("Scan_BitmapUtil", String.format("bitmap(%s) will be recycled[mWidth=%d, mHeight=%d]", bitmap,
                bitmap.getWidth(), bitmap.getHeight()));
        bitmap.recycle();
        bitmap = newBitmap;
        return bitmap;
    }

    // highestOneBit keeps the top set bit, so 5 gives 4 and 8 stays 8.
    private static int prevPowerOf2(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException();
        }
        return Integer.highestOneBit(n);
    }

    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) { // ARGB_4444 is a deprecated format.
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }

    public static Bitmap getBitmapFromUri(Uri imgFileUri) {
        imageUri = imgFileUri;
        Bitmap bitmapFromUri;
        // Reads the file path and the stored rotation in degrees, from the first row only.
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION};
        String picturePath = null;
        int degree = 0;
        Cursor cursor = null;
        try {
            cursor = AppUtil.getContext().getContentResolver()
                    .query(imgFileUri, filePathColumn, null, null, null);
            if(cursor != null){
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                int orientationIndex = cursor.getColumnIndex(filePathColumn[1]);
                picturePath = cursor.getString(columnIndex);
                degree = cursor.getInt(orientationIndex);
            } else {
                Log.e("Scan_BitmapUtil", "cursor is null!");
            }
        } catch (Exception e) {
            // Failures are only logged: a path not yet read stays null, so the decode returns
            // null, and an orientation not yet read stays 0, so no rotation is applied.
            Log.e("Scan_BitmapUtil","get path failed:" + e.getMessage());
        } finally {
            FileUtil.closeSilently(cursor);
        }
        bitmapFromUri = decodeThumbnail(picturePath);
        Bitmap returnBitmap = rotateBitmap(bitmapFromUri, degree);
        return returnBitmap;
    }


    // Degree 0 or a null bitmap returns the input; otherwise a filtered, rotated copy is built and
    // the source recycled. Example: 90 degrees turns 720x480 into 480x720.
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Bitmap returnBm;
        if(degree == 0 || bitmap == null){
            returnBm = bitmap;
        }else {
            Matrix matrix = new Matrix();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            matrix.postRotate(degree);
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return returnBm;
    }

}
