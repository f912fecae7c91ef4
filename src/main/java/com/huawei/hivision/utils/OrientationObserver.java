package com.huawei.hivision.utils;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps a sliding window of recent orientation samples. The parallel lists orientationArrayList
 * and changeTimeArrayList always change together under the lock, so index i of one matches index i
 * of the other.
 */
public class OrientationObserver {
    /**
     * Speed is in degrees per millisecond, so 0.036 equals 36 degrees per second.
     */
    private static final float ORIENTATION_CHANGING_SPEED_THRESHOLD = 0.036f;

    private static final float FAST_ORIENTATION_SPEED = Float.MAX_VALUE;

    private static final float STABLE_ORIENTATION_SPEED = 0.0f;

    private static final int MAX_DATA_SIZE = 35;

    private static final int MIN_DATA_SIZE = 4;

    private static final long MAX_UNCHANGED_TIME = 300;

    private static final long MAX_SAMPLING_TIME = 450;

    private ReentrantLock reentrantLock = new ReentrantLock();

    private ArrayList<Integer> orientationArrayList = new ArrayList<>(MAX_DATA_SIZE);

    private ArrayList<Long> changeTimeArrayList = new ArrayList<>(MAX_DATA_SIZE);

    // this field stores delta value of the latest data list
    // will re-calculate only when isChanged is true
    private int latestDeltaTotal = 0;

    // changed flag for speed calculating
    private boolean isChanged = false;

    /**
     * Speed is the absolute value of the signed sum of wrapped deltas, divided by the time since
     * the oldest sample. For example, samples 350, 10, 30 with the oldest 500 ms ago give 40/500 =
     * 0.08. Turns in opposite directions cancel out. System time must share a clock with the times
     * passed to onOrientationChanged.
     */
    private float calculateOrientationChangingSpeed() {
        reentrantLock.lock();
        float speed = STABLE_ORIENTATION_SPEED;
        int arraySize = orientationArrayList.size();
        if (arraySize > 1) { // data list has at least 2 elements
            long currentTime = System.currentTimeMillis();
            if (isChanged) { // latest data list changed, re-calculate delta value
                latestDeltaTotal = 0;
                for (int i = 1; i < arraySize; i++) {
                    latestDeltaTotal += getOrientationChangeDelta(orientationArrayList.get(i - 1),
                            orientationArrayList.get(i));
                }
                isChanged = false;
            }
            long deltaT = currentTime - changeTimeArrayList.get(0);
            speed = Math.abs(latestDeltaTotal) / (float) deltaT;
        } else if (arraySize == 1) { // data list only has 1 element
            // if the changes of orientation are too fast and change count is too few,
            // then speed will be stable, so we will think orientation is changing quickly
            // in a short time before MAX_UNCHANGED_TIME
            long deltaT = System.currentTimeMillis() - changeTimeArrayList.get(0);
            // A lone sample that is still recent counts as fast turning; after 300 ms it counts as
            // stable.
            if (deltaT <= MAX_UNCHANGED_TIME) {
                speed = FAST_ORIENTATION_SPEED;
            }
        }
        reentrantLock.unlock();
        return speed;
    }

    public boolean isChangingQuickly() {
        return calculateOrientationChangingSpeed() > ORIENTATION_CHANGING_SPEED_THRESHOLD;
    }

    // will not add orientation that is out of valid range, [0, 360]
    public void onOrientationChanged(int orientation, long currentTime) {
        reentrantLock.lock();
        if (orientation >= 0 && orientation <= 360) {
            int arraySize = orientationArrayList.size();
            long samplingInterval =
                    arraySize == 0 ? 0 : (currentTime - changeTimeArrayList.get(0));
            // At most one sample is dropped per call. It is dropped when the window holds 35
            // samples, or when it spans more than 450 ms and still holds more than 4.
            if (arraySize >= MAX_DATA_SIZE
                    || (samplingInterval > MAX_SAMPLING_TIME && arraySize > MIN_DATA_SIZE)) {
                orientationArrayList.remove(0);
                changeTimeArrayList.remove(0);
            }
            orientationArrayList.add(orientation);
            changeTimeArrayList.add(currentTime);
            isChanged = true;
            latestDeltaTotal = 0; // clear cached value
        }

        reentrantLock.unlock();
    }

    public void reset() {
        reentrantLock.lock();
        changeTimeArrayList.clear();
        orientationArrayList.clear();
        isChanged = false;
        latestDeltaTotal = 0;
        reentrantLock.unlock();
    }

    /**
     * Wraps the difference into [-180, 180]. For example, 350 to 10 gives -340 + 360 = 20.
     */
    private int getOrientationChangeDelta(int beginAngle, int endAngle) {
        int delta = endAngle - beginAngle;
        if (delta < -180) {
            return (delta + 360);
        } else if (delta > 180) {
            return (delta - 360);
        } else {
            return delta;
        }
    }
}
