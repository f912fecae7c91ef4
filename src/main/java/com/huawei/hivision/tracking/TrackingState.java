package com.huawei.hivision.tracking;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.utils.ArTranslateLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maintains all frames and tracking results that are being processed and displayed simultaneously.
 *
 */
public class TrackingState {
    /**
     * A sentinel larger than any expected gap between frame numbers. If no gap is smaller, index 1
     * is kept.
     */
    private static final long MAX_INTERVAL = 10000000;
    public static final int QUEUE_CAPACITY = 10;
    /**
     * Stays at -1 until the first frame is added.
     */
    private long lastTrackingFrameNumber = -1;
    private long latestFrameNumber = -1;
    private AtomicReference<FrameInfo> frameOut = new
        AtomicReference<FrameInfo>();
    // size of frameQueue = QUEUE_CAPACITY
    private LinkedBlockingQueue<OcrImage> frameQueue = new
        LinkedBlockingQueue<>(QUEUE_CAPACITY);
    // Set for checking for frame existence in O(1)
    private ConcurrentHashMap<Long, Boolean> frameSet = new
        ConcurrentHashMap<Long, Boolean>();
    /**
     * Holds the head frame handed to the tracker, so containsOcrImage still reports it after it
     * has left the queue.
     */
    private AtomicReference<OcrImage> returnedImageAtomic = new
        AtomicReference<OcrImage>();
    private static final int EXTERNAL_LENGTH = 3;
    private static final int NEXT_LATEST_FRAME_OFFSET = 1;
    private static final int LATEST_FRAME_OFFSET = 2;

    /**
     * Finds the inner slot whose two neighbours are closest in frame number, so removing it loses
     * the least coverage. Ties keep the higher index. For [5, 7, 8, 12, 13, 14] the gaps at slots
     * 4 to 1 are 2, 5, 5 and 3, so slot 4 (the latest frame) is chosen.
     */
    private int getMinIntervalElementIndexFromArray(final long[] frameNumbers) {
        int minIndex = 1;
        long minInterval = MAX_INTERVAL;
        for (int ii = frameNumbers.length - LATEST_FRAME_OFFSET; ii > 0; ii--) {
            long interval = frameNumbers[ii + 1] - frameNumbers[ii - 1];
            if (interval < minInterval) {
                minInterval = interval;
                minIndex = ii;
            }
        }
        return minIndex;
    }

    /**
     * Slot 0 holds the last tracked frame, so subtracting 1 turns the slot into a queue index. For
     * a full queue, index 10 points at the incoming frame itself.
     */
    private int getMinIntervalElementIndexFromQueue() {
        // frame numbers: last tracked frame, queued frames, latest frame
        // and the one following the latest frame
        final int frameNumbersSize = frameQueue.size() + EXTERNAL_LENGTH;
        final long[] frameNumbers = new long[frameNumbersSize];
        frameNumbers[0] = lastTrackingFrameNumber;
        frameNumbers[frameNumbersSize - LATEST_FRAME_OFFSET] = latestFrameNumber;
        frameNumbers[frameNumbersSize - NEXT_LATEST_FRAME_OFFSET] = latestFrameNumber + 1;
        int index = 1;
        for (OcrImage frame : frameQueue) {
            frameNumbers[index++] = frame.getImageNumber();
        }

        int minIndex = getMinIntervalElementIndexFromArray(frameNumbers);
        minIndex -= 1;
        return minIndex;
    }

    /**
     * The index counts from the head in iteration order. The frame is also removed from frameSet
     * so that lookups stay consistent.
     */
    private void removeElementByIndexFromQueue(final int index) {
        // private method no given index argument validation
        int trackIndex = 0;
        for (OcrImage frame : frameQueue) {
            if (index == trackIndex) {
                OcrImage ocrImage = frame;
                frameQueue.remove(ocrImage);
                frameSet.remove(ocrImage.getImageNumber());
                return;
            }
            trackIndex++;
        }
    }

    /**
     * Adds an OcrImage to the queue.
     *
     * @param ocrImage OCRImage object
     */
    public void addFrame(OcrImage ocrImage) {
        // The first frame seeds both numbers so that slot 0 of the gap array holds a real frame
        // number.
        if (lastTrackingFrameNumber < 0) {
            lastTrackingFrameNumber = ocrImage.getImageNumber();
            latestFrameNumber = ocrImage.getImageNumber();
        }
        latestFrameNumber = ocrImage.getImageNumber();
        frameSet.put(ocrImage.getImageNumber(), true);
        if (!frameQueue.offer(ocrImage)) {
            frameSet.remove(ocrImage.getImageNumber());
            // queue is full: drop the frame whose neighbours are closest together
            int minIndex = getMinIntervalElementIndexFromQueue();
            // An index of QUEUE_CAPACITY means the incoming frame is the best one to drop. It is
            // discarded and never added to frameSet.
            if (minIndex < 0 || minIndex >= QUEUE_CAPACITY) {
                return;
            }
            removeElementByIndexFromQueue(minIndex);

            // now push the frame again
            frameSet.put(ocrImage.getImageNumber(), true);
            if (!frameQueue.offer(ocrImage)) {
                frameSet.remove(ocrImage.getImageNumber());
                // error state
                ArTranslateLog.error("OCRAR_Tracking",
                    "frameQueue.offer false.");
            }
        }
    }

    /**
     * whether ocrImage frame is in queue.
     *
     * @param ocrImage OCRImage object
     * @return true if the frame is queued, being tracked or being rendered
     */
    public boolean containsOcrImage(OcrImage ocrImage) {
        // Checks the queued frames, then the frame handed out by getImage, then the frame being
        // rendered.
        boolean isFound = frameSet.containsKey(ocrImage.getImageNumber());
        if (!isFound) {
            isFound = ocrImage == returnedImageAtomic.get();
        }
        if (!isFound) { // could be true if being rendered and both userFrame
            // (previously rendered) and paintFrame (being rendered)
            // reference the same ocrImage object:
            final FrameInfo frameInfo = frameOut.get();
            if (frameInfo != null) {
                isFound = (ocrImage == frameInfo.getOcrImage());
            }
        }
        return isFound;
    }

    public FrameInfo getFrameOut() {
        return frameOut.get();
    }

    /***
     * Get current ImageFrame and tracker in frameQueue.
     *
     * @throws InterruptedException tracking interface interrupt exception
     * @return OcrImage object
     */
    public OcrImage getImage() throws InterruptedException {
        // forget the previous frame while waiting, then remember the taken frame before removing
        // it from frameSet
        returnedImageAtomic.set(null);
        final OcrImage frame = frameQueue.take(); // blocking until
        // a frame is available
        returnedImageAtomic.set(frame);
        frameSet.remove(frame.getImageNumber());
        // The frame taken here becomes the left neighbour when choosing which frame to drop.
        lastTrackingFrameNumber = frame.getImageNumber();
        return frame;
    }

    public int getQueueSize() {
        return frameQueue.size();
    }

    /***
     * set frame to frameQueue.
     *
     * @param ocrImage OcrImage object
     */
    public void setFrame(OcrImage ocrImage) {
        // Replaces everything queued with this single frame. lastTrackingFrameNumber is kept.
        frameQueue.clear();
        frameSet.clear();
        addFrame(ocrImage);
    }

    public void setFrameInfo(FrameInfo frameInfo) {
        this.frameOut.set(frameInfo);
    }
}
