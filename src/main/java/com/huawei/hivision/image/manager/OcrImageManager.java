/*
 * Tracks every OcrImage handed to the pipeline so that its full-size and half-size buffers can be
 * freed once nothing needs them. add records an image, numbers it and shifts the two most recent
 * images along. clearRefs later frees what the OcrImageTracker allows and drops entries whose two
 * sizes are both freed, and reset frees everything and restarts the numbering. The list is guarded
 * by lock, while the counter and the two recent-image fields are updated outside it.
 */
package com.huawei.hivision.image.manager;

import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.tracking.OcrImageTracker;
import com.huawei.hivision.utils.ArTranslateLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OcrImageManager {
    private static final int EXPAND_TWO_TIMES = 2;
    private long imageCounter;
    private List<OcrImage> imageRefs;
    private final Object lock;
    private OcrImage lastImage;
    private OcrImage nextLastImage;

    private static class OcrImageManagerInstance {
        private static final OcrImageManager INSTANCE = new OcrImageManager();
    }

    public static OcrImageManager getInstance() {
        return OcrImageManagerInstance.INSTANCE;
    }

    /**
     * lastImage becomes the image added before this one, so after adding A and then B,
     * getLastImage returns A. The returned sequence number is 1-based: the first add after
     * construction or reset returns 1.
     */
    public long add(OcrImage ocrImage) {
        this.lastImage = this.nextLastImage;
        this.nextLastImage = ocrImage;
        synchronized (this.lock) {
            this.imageRefs.add(ocrImage);
        }
        long imageNumber = this.imageCounter + 1;
        this.imageCounter = imageNumber;
        return imageNumber;
    }

    private OcrImageManager() {
        this.imageRefs = new ArrayList<>(0);
        this.lock = new Object();
        this.lastImage = null;
        this.nextLastImage = null;
    }

    public void clearRefs(OcrImageTracker imageTracker) {
        long start = System.currentTimeMillis();
        int countNumberOfFullSizeOcrImages = 0;
        int countNumberOfHalfSizeOcrImages = 0;
        synchronized (this.lock) {
            for (int i = 0; i < this.imageRefs.size(); i++) {
                OcrImage ocrImage = this.imageRefs.get(i);
                // When the list holds exactly 20 entries, the entry at index 1 is freed in both
                // sizes without asking the tracker.
                if (this.imageRefs.size() == 20 && i == 1) {
                    ocrImage.release();
                    ocrImage.releaseHalfSize();
                    ArTranslateLog.error("ocrar_2019_Mar18_1950", "Image references list grew unexpectedly! Releasing image # 1.");
                }
                // The full-size image is kept if the tracker refuses or if it is the newest added
                // image; the half-size image has no such exemption for the newest image.
                if (!(ocrImage.isReleased() || ocrImage == this.nextLastImage || !imageTracker.canRelease(ocrImage))) {
                    ocrImage.release();
                }
                if (!(ocrImage.isReleasedHalfSize() || !imageTracker.canReleaseHalfSize(ocrImage))) {
                    ocrImage.releaseHalfSize();
                }
                // An entry leaves the list only when both sizes are freed. Decrementing i keeps
                // the element that shifted into this slot from being skipped.
                if (!ocrImage.isReleased() || !ocrImage.isReleasedHalfSize()) {
                    if (!ocrImage.isReleased()) {
                        countNumberOfFullSizeOcrImages++;
                    }
                    if (!ocrImage.isReleasedHalfSize()) {
                        countNumberOfHalfSizeOcrImages++;
                    }
                } else {
                    this.imageRefs.remove(i);
                    i--;
                }
            }
        }
        long end = System.currentTimeMillis();
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", String.format(Locale.ENGLISH, "PerfMarker_clearRefs_End in %d ms", new Object[]{Long.valueOf(end - start)}));
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", String.format(Locale.ROOT, "Number of full size Ocr images: %d, number of half size Ocr images: %d", new Object[]{Integer.valueOf(countNumberOfFullSizeOcrImages), Integer.valueOf(countNumberOfHalfSizeOcrImages)}));
    }

    public OcrImage getLastImage() {
        return this.lastImage;
    }

    /**
     * Releases both sizes of every tracked image without consulting the tracker.
     */
    public void reset() {

        synchronized (this.lock) {
            for (OcrImage ref : this.imageRefs) {
                ref.release();
                ref.releaseHalfSize();
            }
            this.imageRefs.clear();
        }

        this.lastImage = null;
        this.nextLastImage = null;
        this.imageCounter = 0;
    }
}
