/*
 * Turns flings into switches between neighbouring modes numbered 0 to maxIndex, records single
 * taps and forwards double taps to a listener. onFling measures start-minus-end distances, picks
 * the horizontal or vertical axis depending on the bottom-tab compatibility mode, and asks the
 * matching validity test which direction, if any, was swiped. A valid swipe moves one step from
 * currentIndex, clamps it and reports it through ModeChangeListener after flagging the switch as
 * gesture-driven. currentIndex itself changes only through setCurrentIndex, so the owner has to
 * feed back the active mode after each switch.
 */
package com.huawei.scanner.mode.main;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.huawei.base.log.Logger;
import com.huawei.bottomtabs.util.BottomTabBarUtils;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.basicmodule.util.display.DisplayUtil;
import com.huawei.scanner.ui.state.ModeSwitchState;

import org.koin.java.KoinJavaComponent;

public class GestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = "GestureListenerImpl";
    private int minIndex;
    private int maxIndex;
    private int horizontalThreshold;
    private int verticalThreshold;
    private int minSwipeDistance;
    private int minVelocity;
    private int currentIndex;
    private boolean gestureDisabled;
    private ModeChangeListener modeChangeListener;
    private DoubleTapListener doubleTapListener;
    private BottomTabBarUtils bottomTabs;
    private boolean singleTapped = false;

    /**
     * maxIndex arrives as a mode count and is stored as the last valid index, e.g. 5 modes give
     * maxIndex 4. Thresholds are computed once here from the app context, so later screen-size
     * changes are not picked up.
     */
    public GestureListenerImpl(int currentIndex, int maxIndex) {
        this.minIndex = 0;
        this.horizontalThreshold = DisplayUtil.getScreenWidth(BaseAppUtil.getAppContext()) / 6;
        this.verticalThreshold = ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext()) / 6;
        this.currentIndex = 0;
        this.bottomTabs =
                (BottomTabBarUtils) KoinJavaComponent.get(BottomTabBarUtils.class);
        this.maxIndex = maxIndex - 1;
        this.currentIndex = currentIndex;
        float density = BaseAppUtil.getAppContext().getResources().getDisplayMetrics().density;
        // Distance and speed limits scale with density; at density 3.0 a swipe must cover more
        // than 225 px at more than 2400 px/s, unless it alone passes the one-sixth-screen
        // threshold.
        this.minSwipeDistance = (int) (density * 75.0f);
        this.minVelocity = (int) (density * 800.0f);
    }

    /**
     * Clamps into 0..maxIndex, logging which bound was hit; goToNextMode and goToPreviousMode
     * already keep within range, so this only matters if currentIndex was set out of range.
     */
    private int limitIndex(int index) {
        if (index < 0) {
            Logger.logError(TAG, "getLimitedIndex index down out of bound.");
            return 0;
        } else if (index > maxIndex) {
            Logger.logError(TAG, "getLimitedIndex index up out of bound.");
            return maxIndex;
        } else {
            return index;
        }
    }

    /**
     * Passes when the swipe is either long and fast enough or longer than a sixth of the screen
     * width, and is more horizontal than vertical. With width 1080 the threshold is 180 px, so a
     * 200 px swipe passes at any speed. deltaX must be positive, so callers negate it to test the
     * opposite direction.
     */
    private boolean isValidSwipeX(float velocityX, int deltaX, int deltaY) {
        return (deltaX > this.minSwipeDistance && Math.abs(velocityX) > this.minVelocity || deltaX > this.horizontalThreshold) && Math.abs(deltaX) > Math.abs(deltaY);
    }

    private boolean isValidSwipeY(float velocityY, int deltaX, int deltaY) {
        return (deltaY > this.minSwipeDistance && Math.abs(velocityY) > this.minVelocity || deltaY > this.verticalThreshold) && Math.abs(deltaY) > Math.abs(deltaX);
    }

    private void changeModeByGesture(int index) {
        Logger.logInfo(TAG, "modeChangeByGesture");
        int newIndex = limitIndex(index);
        if (modeChangeListener != null) {
            // Set before notifying so the listener can already tell the switch came from a
            // gesture.
            ModeSwitchState.setSwitchedByGesture(true);
            modeChangeListener.onModeChange(newIndex);
        }
    }

    /**
     * Does nothing at the last mode, so a further swipe past the end is ignored without calling
     * the listener.
     */
    private void goToNextMode() {
        int currentIndex = this.currentIndex;
        if (currentIndex < maxIndex) {
            int nextIndex = currentIndex + 1;
            changeModeByGesture(nextIndex);
        }
    }

    private void goToPreviousMode() {
        int currentIndex = this.currentIndex;
        if (currentIndex > minIndex) {
            int previousIndex = currentIndex - 1;
            changeModeByGesture(previousIndex);
        }
    }

    /**
     * Stays true after a single tap until a fling that gets past the disabled and null checks
     * clears it.
     */
    public boolean isSingleTapped() {
        return singleTapped;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setGestureDisabled(boolean isDisabled) {
        this.gestureDisabled = isDisabled;
    }

    public void setDoubleTapListener(DoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    public void setModeChangeListener(ModeChangeListener listener) {
        this.modeChangeListener = listener;
    }

    public interface ModeChangeListener {
        void onModeChange(int index);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Logger.logInfo(TAG, "onDoubleTap");
        DoubleTapListener doubleTapListener = this.doubleTapListener;
        if (doubleTapListener != null) {
            doubleTapListener.onDoubleTap();
        }
        return true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Logger.logInfo(TAG, "onFling velocityX:" + velocityX + " velocityY:" + velocityY);
        // Returning false leaves the fling unconsumed while gestures are disabled.
        if (this.gestureDisabled) {
            return false;
        }
        if (e1 == null || e2 == null) {
            return false;
        }
        this.singleTapped = false;
        // Start minus end: a finger moving left or up gives a positive delta, which maps to the
        // next mode.
        int deltaX = (int) (e1.getX() - e2.getX());
        int deltaY = (int) (e1.getY() - e2.getY());
        // In compat mode, modes are switched by vertical swipes instead of horizontal ones
        if (this.bottomTabs.shouldUseCompatMode()) {
            if (isValidSwipeY(velocityY, deltaX, deltaY)) {
                goToNextMode();
                return true;
            } else if (isValidSwipeY(velocityY, deltaX, -deltaY)) {
                goToPreviousMode();
                return true;
            } else {
                Logger.logDebug(TAG, "onFling pass");
                return false;
            }
        } else if (isValidSwipeX(velocityX, deltaX, deltaY)) {
            goToNextMode();
            return true;
        } else if (isValidSwipeX(velocityX, -deltaX, deltaY)) {
            goToPreviousMode();
            return true;
        } else {
            Logger.logDebug(TAG, "onFling pass");
            return false;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.logInfo(TAG, "onSingleTapUp");
        this.singleTapped = true;
        return true;
    }

    public interface DoubleTapListener {
        void onDoubleTap();
    }
}
