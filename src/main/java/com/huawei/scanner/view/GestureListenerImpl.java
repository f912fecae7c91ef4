/*
 * Turns horizontal flings into single steps through an ordered list of mode ids and notifies a
 * listener with the id at the new index. The direction is mirrored for right-to-left layouts. The
 * index stays within 0 to size-1: at either end it is left in place and no callback fires.
 * setIndex lets the owner keep the index in step when the mode changes by other means.
 */
package com.huawei.scanner.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.huawei.scanner.util.AppUtil;

import java.util.List;

public class GestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
    private float density;
    private float mFlingDistance;
    /**
     * A drag longer than a quarter of the screen width counts regardless of its speed.
     */
    private int mGestureDistance = (AppUtil.getScreenWidth(AppUtil.getContext()) / 4);
    private int mIndex = 0;
    private List<Integer> mModeIdsList;
    private int mMinIndex = 0;
    private int mMinimumVelocity;
    private int mMaxIndex;
    private OnModeChangeByGestureListener mOnModeChangeByGestureChangeListener;

    public interface OnModeChangeByGestureListener {
        void onModeChangeByGesture(int modeId);
    }

    /**
     * currentIndex is not range-checked. Example: at density 3, the fling distance is 225px and
     * the minimum velocity is 2400px/s.
     */
    public GestureListenerImpl(int currentIndex, List<Integer> modeIdsList) {
        this.mModeIdsList = modeIdsList;
        this.mMaxIndex = modeIdsList.size() - 1;
        this.mIndex = currentIndex;
        this.density = AppUtil.getContext().getResources().getDisplayMetrics().density;
        this.mFlingDistance = (int) (75.0f * this.density);
        this.mMinimumVelocity = (int) (800.0f * this.density);
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        // A positive touchSlopX means the finger ended left of where it started. Example: width
        // 1080 gives a gesture distance of 270. A slow drag from x=800 to x=500 gives 300 > 270,
        // so if the vertical movement is smaller, slideToRight runs and the index increases in a
        // left-to-right layout.
        int touchSlopX = (int) (e1.getX() - e2.getX());
        int touchSlopY = (int) (e1.getY() - e2.getY());
        if ((touchSlopX > this.mFlingDistance && Math.abs(velocityX) > ((float) this.mMinimumVelocity)) || touchSlopX > this.mGestureDistance) {
            if (Math.abs(touchSlopX) > Math.abs(touchSlopY)) {
                slideToRight();
            }
        } else if ((touchSlopX < (-this.mFlingDistance) && Math.abs(velocityX) > ((float) this.mMinimumVelocity)) || touchSlopX < (-this.mGestureDistance)) {
            if (Math.abs(touchSlopX) > Math.abs(touchSlopY)) {
                slideToLeft();
            }
        }
        // Always returns false, so the fling is never reported as consumed.
        return false;
    }

    private void slideToRight() {
        if (!AppUtil.isLayoutDirectionRTL()) {
            if (this.mIndex < this.mMaxIndex) {
                this.mIndex++;
                modeChangeByGesture();
                return;
            }
            this.mIndex = this.mMaxIndex;
        } else if (this.mIndex > this.mMinIndex) {
            this.mIndex--;
            modeChangeByGesture();
        } else {
            this.mIndex = this.mMinIndex;
        }
    }

    private void slideToLeft() {
        if (!AppUtil.isLayoutDirectionRTL()) {
            if (this.mIndex > this.mMinIndex) {
                this.mIndex--;
                modeChangeByGesture();
                return;
            }
            this.mIndex = this.mMinIndex;
        } else if (this.mIndex < this.mMaxIndex) {
            this.mIndex++;
            modeChangeByGesture();
        } else {
            this.mIndex = this.mMaxIndex;
        }
    }

    private void modeChangeByGesture() {
        int id = getIdFromList(this.mModeIdsList, this.mIndex);
        if (this.mOnModeChangeByGestureChangeListener != null) {
            this.mOnModeChangeByGestureChangeListener.onModeChangeByGesture(id);
        }
    }

    /**
     * Does no bounds check; it relies on the slide methods keeping the index within range.
     */
    private int getIdFromList(List<Integer> menuModeIds, int index) {
        return menuModeIds.get(index).intValue();
    }

    public void setOnModeChangeByGestureListener(OnModeChangeByGestureListener onModeChangeByGestureListener) {
        this.mOnModeChangeByGestureChangeListener = onModeChangeByGestureListener;
    }
}
