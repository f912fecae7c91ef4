/*
 * Wraps one camera frame that can be held as a Bitmap, a full-size OpenCV Mat, a half-size Mat and
 * raw bytes, building any missing form on demand from one that exists and caching it in an
 * AtomicReference. Each image registers with OcrImageManager when built and gets its number from
 * it. Mats come from MatFactory and go back to it on release; the full-size data and the half-size
 * Mat are released separately. Reading a released image logs an error and uses a blank Mat of the
 * original size instead of failing.
 */
package com.huawei.hivision.ocr;

import android.graphics.Bitmap;

import com.huawei.hivision.Orientation;
import com.huawei.hivision.image.manager.MatFactory;
import com.huawei.hivision.image.manager.OcrImageManager;
import com.huawei.hivision.utils.ArTranslateLog;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class OcrImage {
    /**
     * Factor for both dimensions of the half-size Mat.
     */
    private static final double HALF_SCALE = 0.5;

    /**
     * null means that form has not been built yet or has been released.
     */
    private AtomicReference<Bitmap> frameBmpAtomic = new AtomicReference<>();
    private AtomicReference<byte[]> frameDataAtomic = new AtomicReference<>();
    private AtomicReference<Mat> frameMatAtomic = new AtomicReference<>();
    private AtomicReference<Mat> frameMatHalfSizeAtomic = new AtomicReference<>();
    private ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Set by release and checked by every full-size accessor.
     */
    private boolean released;
    private boolean releasedHalfSize;
    private final int width;
    private final int height;
    private String inputLanguage = null;
    private Orientation orientation = Orientation.ROTATE_0;
    private long imageNumber;

    /**
     * Size comes from the bitmap; the Mats stay null and are built when first asked for.
     */
    public OcrImage(Bitmap frameBmp) {
        Objects.requireNonNull(frameBmp);
        width = frameBmp.getWidth();
        height = frameBmp.getHeight();
        frameBmpAtomic.set(frameBmp);
        imageNumber = OcrImageManager.getInstance().add(this);
        ArTranslateLog.debug("OCRAR_OCRRecognize", String.format(Locale.ENGLISH, "OcrImage #" + " %d created", imageNumber));
    }

    /**
     * frameMatHalfSize may be null, in which case getHalfSizeImage builds it; width and height
     * come from the full Mat's cols and rows.
     */
    public OcrImage(Mat frameMat, Mat frameMatHalfSize, Orientation orientation) {
        Objects.requireNonNull(frameMat);
        this.frameMatAtomic.set(frameMat);
        this.frameMatHalfSizeAtomic.set(frameMatHalfSize);
        width = frameMat.cols();
        height = frameMat.rows();
        imageNumber = OcrImageManager.getInstance().add(this);
        this.orientation = orientation;
        ArTranslateLog.debug("OCRAR_OCRRecognize", String.format(Locale.ENGLISH, "OcrImage #" + " %d created", imageNumber));
    }

    /**
     * After release this takes a blank 4-channel Mat of the original height and width from
     * MatFactory and clears the flag, so callers get empty pixels rather than an error.
     */
    private void checkIfReleased() {
        if (released) {
            ArTranslateLog.error("OCRAR_OCRRecognize", String.format(Locale.ENGLISH, "Attempting to access released Mat of OcrImage #" + " %d!", imageNumber));
            Mat frameMat = MatFactory.getInstance().getMat();
            frameMat.create(height, width, CvType.CV_8UC4);
            frameMatAtomic.set(frameMat);
            released = false;
        }
    }

    private void checkIfReleasedHalfSize() {
        if (releasedHalfSize) {
            ArTranslateLog.error("OCRAR_OCRRecognize", String.format(Locale.ENGLISH, "Attempting to access released half size Mat of OcrImage #" + " %d!", imageNumber));
            Mat frameMat = MatFactory.getInstance().getMat();
            // The cast truncates: a 1280x721 image gives 360 rows (721 * 0.5 = 360.5) and 640
            // columns.
            frameMat.create((int) (height * HALF_SCALE), (int) (width * HALF_SCALE), CvType.CV_8UC4);
            frameMatHalfSizeAtomic.set(frameMat);
            releasedHalfSize = false;
        }
    }

    /**
     * Built from the Mat when no bitmap is cached; after release that Mat is the blank
     * replacement, so the bitmap is blank too.
     */
    public Bitmap getBitmap() {
        checkIfReleased();
        if (frameBmpAtomic.get() == null) {
            Bitmap frameBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Objects.requireNonNull(frameMatAtomic.get());
            Utils.matToBitmap(frameMatAtomic.get(), frameBmp);
            frameBmpAtomic.set(frameBmp);
        }
        return frameBmpAtomic.get();
    }

    /**
     * Checked again under the write lock so concurrent callers convert the bitmap only once; the
     * new Mat comes from MatFactory.
     */
    public Mat getCvMat() {
        checkIfReleased();
        if (frameMatAtomic.get() == null) {
            readWriteLock.writeLock().lock();
            try {
                if (frameMatAtomic.get() == null) {
                    Bitmap frameBmp = getBitmap();
                    Objects.requireNonNull(frameBmp);
                    Mat frameMat = MatFactory.getInstance().getMat();
                    Utils.bitmapToMat(frameBmp, frameMat); // 获取到的Mat色彩空间为RGBA
                    frameMatAtomic.set(frameMat);
                }
            } finally {
                readWriteLock.writeLock().unlock();
            }
        }
        return frameMatAtomic.get();
    }

    /**
     * A 1280x720 frame gives a 640x360 Mat, with INTER_AREA averaging pixel blocks; if the full
     * Mat is empty the pooled Mat is cached without resizing.
     */
    public Mat getHalfSizeImage() {
        checkIfReleasedHalfSize();
        if (frameMatHalfSizeAtomic.get() == null) {
            Mat frameMat = MatFactory.getInstance().getMat();
            Mat fullsizeMat = getCvMat();
            if (fullsizeMat.cols() > 0 && fullsizeMat.rows() > 0) {
                Imgproc.resize(fullsizeMat, frameMat, new Size(), HALF_SCALE, HALF_SCALE, Imgproc.INTER_AREA);
            }
            frameMatHalfSizeAtomic.set(frameMat);
        }
        return frameMatHalfSizeAtomic.get();
    }

    public int getHeight() {
        return height;
    }

    public long getImageNumber() {
        return imageNumber;
    }

    public String getInputLanguage() {
        return inputLanguage;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Prefers the Mat, sized rows * cols * channels, so 720 * 1280 * 4 gives 3,686,400 bytes;
     * otherwise copies the bitmap's getByteCount bytes. release does not clear this cached array.
     */
    public byte[] getRawData() {
        checkIfReleased();
        if (frameDataAtomic.get() == null) {
            if (frameMatAtomic.get() != null) {
                byte[] data = new byte[frameMatAtomic.get().rows() * frameMatAtomic.get().cols() * frameMatAtomic.get().channels()];
                frameMatAtomic.get().get(0, 0, data);
                frameDataAtomic.set(data);
            } else {
                Objects.requireNonNull(frameBmpAtomic.get());
                ByteBuffer buffer = ByteBuffer.allocate(frameBmpAtomic.get().getByteCount());
                frameBmpAtomic.get().copyPixelsToBuffer(buffer);
                frameDataAtomic.set(buffer.array());
            }
        }
        return frameDataAtomic.get();
    }

    public int getWidth() {
        return width;
    }

    public boolean isReleased() {
        return released;
    }

    public void setInputLanguage(String language) {
        inputLanguage = language;
    }

    public boolean isReleasedHalfSize() {
        return releasedHalfSize;
    }

    /**
     * Runs once: returns the full Mat to MatFactory and recycles the bitmap; the half-size Mat and
     * raw bytes remain until releaseHalfSize.
     */
    public void release() {
        if (!released) {
            if (frameMatAtomic.get() != null) {
                MatFactory.getInstance().releaseMat(frameMatAtomic.get());
                frameMatAtomic.set(null);
            }
            if (frameBmpAtomic.get() != null) {
                frameBmpAtomic.get().recycle();
                frameBmpAtomic.set(null);
            }
            released = true;
            ArTranslateLog.debug("OCRAR_OCRRecognize", String.format(Locale.ENGLISH, "OcrImage #" + " %d Mat released", imageNumber));
        }
    }

    /**
     * Independent of release, so either size can be freed first.
     */
    public void releaseHalfSize() {
        if (!releasedHalfSize) {
            if (frameMatHalfSizeAtomic.get() != null) {
                MatFactory.getInstance().releaseMat(frameMatHalfSizeAtomic.get());
                frameMatHalfSizeAtomic.set(null);
            }
            releasedHalfSize = true;
            ArTranslateLog.debug("OCRAR_OCRRecognize", String.format(Locale.ROOT, "OcrImage #" + " %d Mat half size released.", imageNumber));
        }
    }
}
