/*
 * Shows a bitmap scaled and centered on the screen, with a rectangle overlay (ThreeRectView) and
 * two drag handles that set its shape. setDrawableBounds first works out where the bitmap sits
 * (the mBitmap* fields). zoomImg scales the bitmap to that width, and iniViews places the handles
 * at the quarter points and starts a polling thread that keeps the rectangle matched to the
 * handles until they are laid out. Dragging a handle clamps it inside the bitmap bounds and
 * rebuilds the rectangle from both handle positions through setRectViewPosition. Dragging the
 * rectangle shifts it and then places both handles again from its corners. Call setActivity before
 * initAll, so a missing rectangle can finish the hosting activity.
 */
package com.huawei.scanner.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.AppUtil;
import com.huawei.scanner.util.BitmapUtil;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.base.log.Logger;

/**
 * Touch translate layout.
 */

public class TouchTranslateLayout extends RelativeLayout {
    /**
     * Used as a vertical gap in several places: the lowest allowed handle top is mBitmapTop plus
     * this value, the right handle starts this far below the left one, and the rectangle's top
     * lies this far above the left handle's top.
     */
    private static final int HANDLE_MOVE_CONTROL_VALUE = 80;

    /**
     * Cap in milliseconds on the polling loop in MyRunnable; with steps of 150 the loop stops
     * after at most seven passes (7 * 150 = 1050 >= 1000).
     */
    private static final int RUN_TIME_MAX = 1000;

    /**
     * Sleep time in milliseconds between polling passes, which is also added to mThreeTreeRunTime
     * on each pass.
     */
    private static final int RUN_TIME_STEP = 150;

    private static final String TAG = "Scan_TouchTranslateLayout";

    /**
     * Scaled copy returned by zoomImg and handed to the rectangle view; it stays null when initAll
     * gets a null bitmap.
     */
    private Bitmap mBitmap;

    /**
     * Together with the next three fields, the bitmap's on-screen bounds in pixels, filled by
     * setDrawableBounds; every clamp on handle and rectangle movement reads them.
     */
    private int mBitmapBottom;

    private int mBitmapLeft;

    private int mBitmapRight;

    private int mBitmapTop;

    /**
     * Set equal to mBitmapBottom in setDrawableBounds; it is the lower limit for the right handle
     * and for rectangle drags.
     */
    private int mBottomBoundary;

    private Context mContext;

    /**
     * Pixel size of the drag_button_size dimension; handle bottoms may go this far below the
     * bitmap bottom.
     */
    private int mDragSize;

    /**
     * In RTL layouts onPause recomputes a handle's right margin only while its flag is true;
     * otherwise that handle keeps the margin from iniViews.
     */
    private boolean mIsLeftHandleMove;

    private boolean mIsRightHandleMove;

    /**
     * Left x of the left handle; mLeftRightHandle, mTopLeftHandle and mTopRightHandle hold the
     * other handle coordinates, and onPause reapplies them as layout margins.
     */
    private int mLeftLeftHandle;

    private int mLeftRightHandle;

    private ImageView mLeftHandle;

    /**
     * Child container found by id; the handles and the rectangle view are added to it.
     */
    private RelativeLayout mRelativeLayout;

    private ImageView mRightHandle;

    /**
     * Milliseconds the polling thread has run so far; it is reset to zero when the loop ends.
     */
    private int mThreeTreeRunTime;

    private int mTopLeftHandle;

    private int mTopRightHandle;

    private OnTouchListener leftHandleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return handleLeftDragButtonTouchEvent(view, event);
        }
    };

    /**
     * Raw screen coordinates of the previous left-handle touch sample; each move event measures
     * its delta from them.
     */
    private int lastLeftX = 0;

    private int lastLeftY = 0;

    /**
     * Same as lastLeftX and lastLeftY, for the right handle.
     */
    private int lastRightX = 0;

    private int lastRightY = 0;

    private OnTouchListener rightHandleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return handleRightDragButtonTouchEvent(view, event);
        }
    };

    /**
     * Created in iniViews only when the scaled bitmap is non-null; callers of getThreeRectView
     * must allow for null.
     */
    private ThreeRectView threeRectView;

    private TouchTranslateChooseActivity mTouchTranslateChooseActivity;

    /**
     * lastX and lastY belong to this listener and use the rectangle view's own coordinates, not
     * screen coordinates.
     */
    private OnTouchListener touchListenerThreeRectView = new OnTouchListener() {
        int lastX = 0;

        int lastY = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Before each move the flags are recomputed from stored positions: the left
                    // handle counts as moved if it sits right of the bitmap left, the right one if
                    // its right edge lies left of the bitmap right.
                    mIsLeftHandleMove = mLeftLeftHandle > mBitmapLeft;
                    mIsRightHandleMove = mLeftRightHandle + mDragSize < mBitmapRight;
                    // The hit test uses the previous sample, so the rectangle moves only while the
                    // prior touch point was inside it.
                    if (threeRectView.isTouchInThreeRect(lastX, lastY)) {
                        rectOffset(event, lastX, lastY);
                    }
                    // Updated whether or not the rectangle moved, so each delta covers only the
                    // span since the last sample.
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    break;
                default:
                    break;
            }
            // Returning true for every action, ACTION_DOWN included, keeps the move events coming
            // to this listener.
            return true;
        }
    };

    public TouchTranslateLayout(Context context) {
        super(context);
        mThreeTreeRunTime = 0;
        mDragSize = 0;
        mBottomBoundary = 0;
        mBitmap = null;
        mIsLeftHandleMove = false;
        mIsRightHandleMove = false;
        mContext = context;
        // Overwrites the zero assigned just above with the dimension's pixel value.
        mDragSize = (int) AppUtil.getDimenPixel(R.dimen.drag_button_size);
    }

    public TouchTranslateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreeTreeRunTime = 0;
        mDragSize = 0;
        mBottomBoundary = 0;
        mBitmap = null;
        mIsLeftHandleMove = false;
        mIsRightHandleMove = false;
        mContext = context;
        // The XML-inflation constructor sets up the same defaults as the one-argument constructor.
        mDragSize = (int) AppUtil.getDimenPixel(R.dimen.drag_button_size);
    }

    /**
     * Order matters: iniViews must look up the handles and create the rectangle view before the
     * listeners attach to them, and initThreeRectListener checks the result of that creation.
     */
    public void initAll(Bitmap bitmap, boolean isSecurityMode) {
        iniViews(bitmap, isSecurityMode);
        initLeftHandlerListener();
        initRightHandlerListener();
        initThreeRectListener();
    }

    public void setActivity(TouchTranslateChooseActivity touchTranslateChooseActivity) {
        mTouchTranslateChooseActivity = touchTranslateChooseActivity;
    }

    private void iniViews(Bitmap bitmap, boolean isSecurityMode) {
        mRelativeLayout = findViewById(R.id.touchTranslateLayout);
        mLeftHandle = findViewById(R.id.imageLeftDrag);
        mRightHandle = findViewById(R.id.imageRightDrag);
        // Must run before zoomImg, because zoomImg reads mBitmapLeft and mBitmapRight to get its
        // scale factor.
        setDrawableBounds(bitmap);
        mBitmap = zoomImg(bitmap);
        // With a null bitmap nothing below runs, so the rectangle view stays null and the handles
        // keep their XML layout.
        if (mBitmap != null) {
            if (isSecurityMode) {
                BitmapUtil.setBitmapSecurity(mBitmap);
            } else {
                BitmapUtil.setBitmap(mBitmap);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            threeRectView = new ThreeRectView(mContext);
            threeRectView.setBitmapRect(mBitmapLeft, mBitmapTop, mBitmapRight);
            mRelativeLayout.removeView(threeRectView);
            mRelativeLayout.addView(threeRectView, lp);
            // The rectangle starts at zero size; setRectViewPosition resizes it once the handles
            // have real positions.
            threeRectView.setRectViewSize(mBitmap, 0, 0, 0, 0);
            // The handles are removed and added again with changed params so the new margins
            // apply.
            LayoutParams paramsLeft = (LayoutParams) mLeftHandle.getLayoutParams();
            LayoutParams paramsRight = (LayoutParams) mRightHandle.getLayoutParams();
            mRelativeLayout.removeView(mLeftHandle);
            mRelativeLayout.removeView(mRightHandle);
            // The left handle starts at the bitmap's vertical middle and the right one
            // HANDLE_MOVE_CONTROL_VALUE lower; with top 100 and bottom 1100 the tops are 600 and
            // 680.
            paramsLeft.topMargin = (mBitmapBottom - mBitmapTop) / 2 + mBitmapTop;
            mTopLeftHandle = (mBitmapBottom - mBitmapTop) / 2 + mBitmapTop;
            paramsRight.topMargin = (mBitmapBottom - mBitmapTop) / 2 + mBitmapTop
                    + HANDLE_MOVE_CONTROL_VALUE;
            mTopRightHandle = (mBitmapBottom - mBitmapTop) / 2 + mBitmapTop
                    + HANDLE_MOVE_CONTROL_VALUE;
            // In RTL the margins are taken from the right: the left handle at three quarters of
            // the bitmap width and the right handle at one quarter. The stored x values add twice
            // the handle width, which is zero if the handle has not been laid out yet.
            if (AppUtil.isLayoutDirectionRTL()) {
                paramsLeft.rightMargin = (mBitmapRight - mBitmapLeft) * 3 / 4;
                paramsRight.rightMargin = (mBitmapRight - mBitmapLeft) * 1 / 4;
                mLeftLeftHandle = (mBitmapRight - mBitmapLeft) * 1 / 4
                        + mLeftHandle.getWidth() * 2;
                mLeftRightHandle = (mBitmapRight - mBitmapLeft) * 3 / 4
                        + mLeftHandle.getWidth() * 2;
            } else {
                // Margins are quarter points of the bitmap width measured from the layout's left
                // edge; a width of 1000 gives 250 and 750.
                paramsLeft.leftMargin = (mBitmapRight - mBitmapLeft) * 1 / 4;
                paramsRight.leftMargin = (mBitmapRight - mBitmapLeft) * 3 / 4;
                mLeftLeftHandle = (mBitmapRight - mBitmapLeft) * 1 / 4;
                mLeftRightHandle = (mBitmapRight - mBitmapLeft) * 3 / 4;
            }
            mRelativeLayout.addView(mLeftHandle, paramsLeft);
            mRelativeLayout.addView(mRightHandle, paramsRight);
            setDragButtonDefaultPosition();
        }
    }

    /**
     * A background thread calls setRectViewPosition repeatedly until the handles look laid out or
     * the time cap is reached.
     */
    private void setDragButtonDefaultPosition() {
        new Thread(new MyRunnable()).start();
    }

    /**
     * Rebuilds the handle layout params from the stored coordinates, so a later layout pass puts
     * the handles where they were last placed instead of back at their initial margins.
     */
    public void onPause() {
        LayoutParams paramsLeft = (LayoutParams) mLeftHandle.getLayoutParams();
        LayoutParams paramsRight = (LayoutParams) mRightHandle.getLayoutParams();
        mRelativeLayout.removeView(mLeftHandle);
        mRelativeLayout.removeView(mRightHandle);
        paramsLeft.topMargin = mTopLeftHandle;
        paramsRight.topMargin = mTopRightHandle;
        // Turns a stored left x into a right margin: screen width minus left minus handle width.
        // Screen 1080, left 300, width 60 gives 720.
        if (AppUtil.isLayoutDirectionRTL()) {
            if (mIsLeftHandleMove) {
                paramsLeft.rightMargin = AppUtil.getScreenPixel().
                        getWidth() - mLeftLeftHandle - mLeftHandle.getWidth();
            }
            if (mIsRightHandleMove) {
                paramsRight.rightMargin = AppUtil.getScreenPixel().
                        getWidth() - mLeftRightHandle - mLeftHandle.getWidth();
            }
        } else {
            // In LTR the stored coordinates are applied whether or not the flags are set.
            paramsLeft.leftMargin = mLeftLeftHandle;
            paramsRight.leftMargin = mLeftRightHandle;
        }
        mRelativeLayout.addView(mLeftHandle, paramsLeft);
        mRelativeLayout.addView(mRightHandle, paramsRight);
    }

    /**
     * True once the handles appear positioned or the polling time reaches RUN_TIME_MAX, whichever
     * comes first.
     */
    private boolean isThreeTreeInitialFinish() {
        boolean isHandleInit = false;
        boolean isRunTimeOut = false;
        // A handle counts as not yet placed while any of these values is zero, or while the left
        // handle's left equals HANDLE_MOVE_CONTROL_VALUE.
        if (mLeftHandle.getWidth() == 0 || mLeftHandle.getLeft() - HANDLE_MOVE_CONTROL_VALUE == 0
                || mLeftHandle.getTop() == 0 || mRightHandle.getLeft() == 0) {
            isHandleInit = false;
        } else {
            isHandleInit = true;
        }
        if (mThreeTreeRunTime >= RUN_TIME_MAX) {
            isRunTimeOut = true;
        }
        return isHandleInit || isRunTimeOut;
    }

    public ThreeRectView getThreeRectView() {
        return threeRectView;
    }

    /**
     * According to view size and bitmap size compute bitmap position.
     *
     * @param newBitmap bitmap.
     */
    public void setDrawableBounds(Bitmap newBitmap) {
        float beginHeight;
        float width;
        float height;
        // A null bitmap leaves the bounds fields at their earlier values, which are zero on a
        // fresh instance.
        if (newBitmap != null) {
            // Screen size in dp; on notch screens the height comes from width times the screen
            // ratio instead of the real height.
            float widthShow = AppUtil.px2dip(mContext, AppUtil.getRealScreenWidth(mContext));
            float heightShow;
            if (CustomConfigurationUtil.isNotchInScreen()) {
                heightShow = (float) (widthShow * AppUtil.getScreenRatio());
            } else {
                heightShow = AppUtil.px2dip(mContext, AppUtil.getRealScreenHeight(mContext));
            }
            Logger.d(TAG, "AppUtil.getRealScreenHeight(mContext) = "
                    + AppUtil.getRealScreenHeight(mContext));
            Logger.d(TAG, "widthShow:" + widthShow + " | heightShow:" + heightShow);
            beginHeight = 0.0f;
            // A ratio above 1 means the bitmap is bigger than the screen along that axis.
            float ratioWidth = AppUtil.px2dip(mContext, newBitmap.getWidth()) / widthShow;
            float ratioHeight = AppUtil.px2dip(mContext, newBitmap.getHeight()) / heightShow;
            Logger.d(TAG, "ratioWidth:" + ratioWidth + " | ratioHeight:" + ratioHeight);
            // The axis with the larger ratio fills the screen and the other shrinks by the same
            // ratio. For a 360x780 dp screen and a 720x1200 dp bitmap, ratios 2 and 1.54 give
            // width 360 and height 600. Ratios within 0.002 of each other fill both axes.
            if (ratioHeight >= 1.0f && ratioWidth >= 1.0f) {
                Logger.d(TAG, "setDrawableBounds ASPECT_TOLERANCE:"
                        + Math.abs(ratioHeight - ratioWidth));
                if (Math.abs(ratioHeight - ratioWidth) < 0.002f) {
                    width = widthShow;
                    height = heightShow;
                } else if (ratioHeight > ratioWidth) {
                    width = getWidth(ratioHeight, newBitmap);
                    height = heightShow;
                } else {
                    width = widthShow;
                    height = getHeight(ratioWidth, newBitmap);
                }
            } else if (ratioHeight >= 1.0f && ratioWidth <= 1.0f) {
                width = getWidth(ratioHeight, newBitmap);
                height = heightShow;
            } else if (ratioHeight <= 1.0f && ratioWidth >= 1.0f) {
                width = widthShow;
                height = getHeight(ratioWidth, newBitmap);
            } else {
                Logger.d(TAG, "setDrawableBounds ASPECT_TOLERANCE:"
                        + Math.abs(ratioHeight - ratioWidth));
                if (Math.abs(ratioHeight - ratioWidth) < 0.002f) {
                    width = widthShow;
                    height = heightShow;
                } else if (ratioHeight > ratioWidth) {
                    width = getWidth(ratioHeight, newBitmap);
                    height = heightShow;
                } else {
                    width = widthShow;
                    height = getHeight(ratioWidth, newBitmap);
                }
            }
            Logger.d(TAG, "width:" + width + " | height:" + height);
            // Centers horizontally: half of the leftover width, converted from dp to pixels and
            // then passed through toBaseDimension.
            mBitmapLeft = AppUtil.toBaseDimension(
                    (AppUtil.dpToPixel(widthShow)
                            - AppUtil.dpToPixel(width)) / 2);
            // Centers vertically below beginHeight, which is zero here; the result is clamped so
            // the top is never negative.
            int tempBitmapTop = AppUtil.toBaseDimension(AppUtil.dpToPixel(beginHeight)
                    + (AppUtil.dpToPixel(heightShow)
                    - AppUtil.dpToPixel(height)) / 2);
            if (tempBitmapTop < 0) {
                tempBitmapTop = 0;
            }
            mBitmapTop = tempBitmapTop;
            // Right and bottom are the left and top plus the fitted size in pixels.
            mBitmapRight = AppUtil.toBaseDimension(
                    AppUtil.dpToPixel(width) + mBitmapLeft);
            mBitmapBottom = AppUtil.toBaseDimension(
                    AppUtil.dpToPixel(height) + mBitmapTop);
            mBottomBoundary = mBitmapBottom;
            Logger.d(TAG, "mBitmapLeft:" + mBitmapLeft + " | mBitmapTop:" + mBitmapTop
                    + " | mBitmapRight:" + mBitmapRight
                    + " | mBitmapBottom:" + mBitmapBottom);
        }
    }

    /**
     * Shrinks the bitmap's dp width by the height ratio and truncates: 720 / 1.54 gives about 467.
     */
    private int getWidth(float ratioHeight, Bitmap newBitmap) {
        float intrinsicWidth = AppUtil.px2dip(mContext, newBitmap.getWidth());
        Logger.d(TAG,"getWidth intrinsicWidth=" + intrinsicWidth);
        int width = (int) (intrinsicWidth / ratioHeight);
        return width;
    }

    /**
     * Counterpart of getWidth for height, dividing by the width ratio; the int division result is
     * truncated.
     */
    private int getHeight(float ratioWidth, Bitmap newBitmap) {
        int intrinsicHeight = AppUtil.px2dip(mContext, newBitmap.getHeight());
        Logger.d(TAG,"getHeight intrinsicHeight=" + intrinsicHeight);
        int height = (int) (intrinsicHeight / ratioWidth);
        return height;
    }

    public void initLeftHandlerListener() {
        mLeftHandle.setOnTouchListener(leftHandleTouchListener);
    }

    /**
     * Raw screen coordinates are used because the handle moves under the finger, so view-local
     * coordinates would shift with it. ACTION_DOWN and ACTION_UP only record the start point and
     * swap the pressed image.
     */
    private boolean handleLeftDragButtonTouchEvent(View view, MotionEvent event) {
        int rawX;
        int rawY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rawX = (int) event.getRawX();
                lastLeftX = rawX;
                rawY = (int) event.getRawY();
                lastLeftY = rawY;
                mLeftHandle.setImageResource(R.drawable.ic_scan_dragbutton_left_pressed);
                break;
            case MotionEvent.ACTION_UP:
                mLeftHandle.setImageResource(R.drawable.ic_scan_dragbutton_left);
                break;
            case MotionEvent.ACTION_MOVE:
                mIsLeftHandleMove = true;
                // Positions first, then stores the current sample, so the delta passed in is from
                // the previous sample.
                setLeftHandlePosition(view, event, lastLeftX, lastLeftY);
                rawX = (int) event.getRawX();
                lastLeftX = rawX;
                rawY = (int) event.getRawY();
                lastLeftY = rawY;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Set left drag button position.
     *
     * @param view  view.
     * @param event event.
     * @param lastX last x event.
     * @param lastY last y event.
     */
    public void setLeftHandlePosition(View view, MotionEvent event, int lastX, int lastY) {
        // The new bounds come from the current bounds plus the delta and are then clamped one rule
        // at a time; later clamps override earlier ones, so their order matters.
        int dx = ((int) event.getRawX() - lastX);
        int dy = ((int) event.getRawY() - lastY);
        mLeftLeftHandle = view.getLeft() + dx;
        mTopLeftHandle = view.getTop() + dy;
        int right = view.getRight() + dx;
        int bottom = view.getBottom() + dy;
        // The limits are: left no less than the bitmap left, top no less than mBitmapTop + 80,
        // right no more than the bitmap right, and bottom no more than mBitmapBottom plus the drag
        // size. With mBitmapTop 100, a top of 150 becomes 180.
        if (mLeftLeftHandle < mBitmapLeft) {
            mLeftLeftHandle = mBitmapLeft;
            right = mLeftLeftHandle + view.getWidth();
        }
        if (mTopLeftHandle < mBitmapTop + HANDLE_MOVE_CONTROL_VALUE) {
            mTopLeftHandle = mBitmapTop + HANDLE_MOVE_CONTROL_VALUE;
            bottom = mTopLeftHandle + view.getHeight();
        }
        if (right > mBitmapRight) {
            right = mBitmapRight;
            mLeftLeftHandle = right - view.getWidth();
        }
        if (bottom > mBitmapBottom + mDragSize) {
            bottom = mBitmapBottom + mDragSize;
            mTopLeftHandle = bottom - view.getHeight();
        }
        // Keeps the left handle no lower than the right handle.
        if (mTopLeftHandle > mRightHandle.getTop()) {
            mTopLeftHandle = mRightHandle.getTop();
            bottom = mTopLeftHandle + view.getHeight();
        }
        // In the one-rect state, reaching within half a handle width of the right handle pushes
        // the left handle up by HANDLE_MOVE_CONTROL_VALUE. If that reaches the top limit, x is
        // clamped too: with width 60 and right handle left 700, right becomes 670 and left 610.
        if (isOneRectLeftHandle(view, right)) {
            mTopLeftHandle -= HANDLE_MOVE_CONTROL_VALUE;
            bottom = mTopLeftHandle + view.getHeight();
            if (mTopLeftHandle <= mBitmapTop + HANDLE_MOVE_CONTROL_VALUE) {
                mTopLeftHandle = mBitmapTop + HANDLE_MOVE_CONTROL_VALUE;
                bottom = mTopLeftHandle + view.getHeight();
                if (right >= mRightHandle.getLeft() - view.getWidth() / 2) {
                    right = mRightHandle.getLeft() - view.getWidth() / 2;
                    mLeftLeftHandle = right - view.getWidth();
                }
            }
        }
        // In the two-rect state the left handle is pinned HANDLE_MOVE_CONTROL_VALUE above the
        // right handle; only upward moves (dy < 0) add their delta. At the top limit it is pushed
        // left of the right handle in the same way.
        if (isTwoRectLeftHandle(view, right)) {
            if (dy >= 0) {
                mTopLeftHandle = mRightHandle.getTop() - HANDLE_MOVE_CONTROL_VALUE;
                bottom = mTopLeftHandle + view.getHeight();
            } else {
                mTopLeftHandle = mRightHandle.getTop() - HANDLE_MOVE_CONTROL_VALUE + dy;
                bottom = mTopLeftHandle + view.getHeight();
            }
            if (mTopLeftHandle <= mBitmapTop + HANDLE_MOVE_CONTROL_VALUE) {
                mTopLeftHandle = mBitmapTop + HANDLE_MOVE_CONTROL_VALUE;
                bottom = mTopLeftHandle + view.getHeight();
                right = mRightHandle.getLeft() - view.getWidth() / 2;
                mLeftLeftHandle = right - view.getWidth();
            }
        }
        // Lays out the view directly with the clamped bounds. setRectViewPosition then reads these
        // bounds back through getLeft and getTop.
        view.layout(mLeftLeftHandle, mTopLeftHandle, right, bottom);
        view.forceLayout();
        view.postInvalidate();
        setRectViewPosition();
    }

    /**
     * Left drag button when there is one rect.
     *
     * @param view  view.
     * @param right left drag button locate in screen right margin.
     * @return boolean
     */
    private boolean isOneRectLeftHandle(View view, int right) {
        return threeRectView.getRectType() == ThreeRectView.RectType.ONE_RECT
                && right >= mRightHandle.getLeft() - view.getWidth() / 2;
    }

    /**
     * Left drag button when there is two rect.
     *
     * @param view  view.
     * @param right left drag button locate in screen right margin.
     * @return boolean
     */
    private boolean isTwoRectLeftHandle(View view, int right) {
        return threeRectView.getRectType() == ThreeRectView.RectType.TWO_RECT
                && right >= mRightHandle.getLeft() - view.getWidth() / 2;
    }

    public void initRightHandlerListener() {
        mRightHandle.setOnTouchListener(rightHandleTouchListener);
    }

    /**
     * Mirrors handleLeftDragButtonTouchEvent for the right handle and its own lastRight
     * coordinates.
     */
    private boolean handleRightDragButtonTouchEvent(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRightX = (int) event.getRawX();
                lastRightY = (int) event.getRawY();
                mRightHandle.setImageResource(R.drawable.ic_scan_dragbutton_right_pressed);
                break;
            case MotionEvent.ACTION_UP:
                mRightHandle.setImageResource(R.drawable.ic_scan_dragbutton_right);
                break;
            case MotionEvent.ACTION_MOVE:
                mIsRightHandleMove = true;
                setRightHandlePosition(view, event, lastRightX, lastRightY);
                lastRightX = (int) event.getRawX();
                lastRightY = (int) event.getRawY();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Set right drag button position.
     *
     * @param view  view.
     * @param event event.
     * @param lastX last x event.
     * @param lastY last y event.
     */
    public void setRightHandlePosition(View view, MotionEvent event, int lastX, int lastY) {
        // Mirrors setLeftHandlePosition with the roles reversed: the right handle stays no higher
        // than the left one, and it is pushed down rather than up, with mBottomBoundary as the
        // limit.
        int dx = ((int) event.getRawX() - lastX);
        int dy = ((int) event.getRawY() - lastY);
        mLeftRightHandle = view.getLeft() + dx;
        mTopRightHandle = view.getTop() + dy;
        int right = view.getRight() + dx;
        int bottom = view.getBottom() + dy;
        if (mLeftRightHandle < mBitmapLeft) {
            mLeftRightHandle = mBitmapLeft;
            right = mLeftRightHandle + view.getWidth();
        }
        if (mTopRightHandle < mBitmapTop + HANDLE_MOVE_CONTROL_VALUE) {
            mTopRightHandle = mBitmapTop + HANDLE_MOVE_CONTROL_VALUE;
            bottom = mTopRightHandle + view.getHeight();
        }
        if (right > mBitmapRight) {
            right = mBitmapRight;
            mLeftRightHandle = right - view.getWidth();
        }
        if (bottom > mBitmapBottom + mDragSize) {
            bottom = mBitmapBottom + mDragSize;
            mTopRightHandle = bottom - view.getHeight();
        }
        if (mTopRightHandle < mLeftHandle.getTop()) {
            mTopRightHandle = mLeftHandle.getTop();
            bottom = mTopRightHandle + view.getHeight();
        }
        // The overlap test uses this handle's left x against the left handle's right edge plus
        // half a handle width.
        if (isOneRectRightHandle(view, mLeftRightHandle)) {
            mTopRightHandle += HANDLE_MOVE_CONTROL_VALUE;
            bottom = mTopRightHandle + view.getHeight();
            if (bottom >= mBottomBoundary) {
                bottom = mBottomBoundary;
                mTopRightHandle = bottom - view.getHeight();
                if (mLeftRightHandle <= mLeftHandle.getRight() + view.getWidth() / 2) {
                    mLeftRightHandle = mLeftHandle.getRight() + view.getWidth() / 2;
                    right = mLeftRightHandle + view.getWidth();
                }
            }
        }
        // In the two-rect state the handle is pinned HANDLE_MOVE_CONTROL_VALUE below the left
        // handle; only downward moves (dy > 0) add their delta.
        if (isTwoRectRightHandle(view, mLeftRightHandle)) {
            if (dy <= 0) {
                mTopRightHandle = mLeftHandle.getTop() + HANDLE_MOVE_CONTROL_VALUE;
                bottom = mTopRightHandle + view.getHeight();
            } else {
                mTopRightHandle = mLeftHandle.getTop() + HANDLE_MOVE_CONTROL_VALUE + dy;
                bottom = mTopRightHandle + view.getHeight();
            }
            if (bottom >= mBottomBoundary) {
                bottom = mBottomBoundary;
                mTopRightHandle = bottom - view.getHeight();
                mLeftRightHandle = mLeftHandle.getRight() + view.getWidth() / 2;
                right = mLeftRightHandle + view.getWidth();
            }
        }
        // Runs after the other rules: in the one-rect state, moving down while clear of the left
        // handle snaps the top to a quarter of the handle height below the left handle's top (15
        // for a height of 60).
        if (isOneRectRightHandleInTop(view, dy, mLeftRightHandle, mTopRightHandle)) {
            mTopRightHandle = mLeftHandle.getTop() + view.getHeight() / 4;
            bottom = mTopRightHandle + view.getHeight();
        }
        view.layout(mLeftRightHandle, mTopRightHandle, right, bottom);
        view.postInvalidate();
        setRectViewPosition();
    }

    /**
     * Right drag button when the view of one rect in top of screen.
     *
     * @param view        view.
     * @param dy          dy.
     * @param left        left drag button locate in screen left margin.
     * @param buttonTopY  drag button locate y-axis.
     * @return boolean
     */
    private boolean isOneRectRightHandleInTop(View view, int dy, int left, int buttonTopY) {
        return threeRectView.getRectType() == ThreeRectView.RectType.ONE_RECT
                && buttonTopY > mLeftHandle.getTop()
                && left > mLeftHandle.getRight() + view.getWidth() / 2 && dy > 0;
    }

    /**
     * Right drag button when there is two rect.
     *
     * @param view view.
     * @param left left drag button locate in screen left margin.
     * @return boolean
     */
    private boolean isTwoRectRightHandle(View view, int left) {
        return threeRectView.getRectType() == ThreeRectView.RectType.TWO_RECT
                && left <= mLeftHandle.getRight() + view.getWidth() / 2;
    }

    /**
     * Right drag button when there is one rect.
     *
     * @param view  view.
     * @param left  left drag button locate in screen left margin.
     * @return boolean
     */
    private boolean isOneRectRightHandle(View view, int left) {
        return threeRectView.getRectType() == ThreeRectView.RectType.ONE_RECT
                && left <= mLeftHandle.getRight() + view.getWidth() / 2;
    }

    /**
     * Builds the rectangle from the handles: left is the left handle's right edge, top is
     * HANDLE_MOVE_CONTROL_VALUE above it, and right and bottom are the right handle's left and
     * top. Handles at (250,600) and (750,680) with width 60 give (310,520,750,680).
     */
    public void setRectViewPosition() {
        int rectViewLeft = mLeftHandle.getWidth() + mLeftHandle.getLeft();
        int rectViewTop = mLeftHandle.getTop() - HANDLE_MOVE_CONTROL_VALUE;
        int rectViewRight = mRightHandle.getLeft();
        int rectViewButtom = mRightHandle.getTop();
        threeRectView.setRectViewSize(mBitmap, rectViewLeft,
                rectViewTop, rectViewRight, rectViewButtom);
    }

    /**
     * Set the touch listener of the rect view, or go back to the scanner when it is missing.
     */
    public void initThreeRectListener() {
        // The rectangle view is null when iniViews got no bitmap; the code then opens
        // ScannerActivity and finishes the hosting activity if setActivity supplied one.
        if (threeRectView == null) {
            mContext.startActivity(new Intent(mContext, ScannerActivity.class));
            if (mTouchTranslateChooseActivity != null) {
                mTouchTranslateChooseActivity.finish();
            }
            Logger.d(TAG, "initThreeRectListener: threeRectView is null");
        } else {
            threeRectView.setOnTouchListener(touchListenerThreeRectView);
        }
    }

    /**
     * Rect Offset.
     *
     * @param event motion event.
     * @param lastX last x position.
     * @param lastY last y position.
     */
    public void rectOffset(MotionEvent event, int lastX, int lastY) {
        // Uses view-local deltas. The edge checks run in a fixed priority, and only the first
        // match runs: it zeroes its own axis, and if a listed edge on the other axis would also be
        // hit, the whole move is dropped. Example: left handle 5 px right of mBitmapLeft with dx
        // -10 sets dx to 0, and the move is dropped if dy would also push it past the top limit.
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        int dx = currentX - lastX;
        int dy = currentY - lastY;
        if (isLeftHandleLeft(dx)) {
            dx = 0;
            if (isLeftHandleTop(dy) || isLeftHandleBottom(dy) || isRightHandleBottom(dy)) {
                return;
            }
        } else if (isLeftHandleTop(dy)) {
            dy = 0;
            if (isLeftHandleRight(dx) || isRightHandleRight(dx) || isRightHandleLeft(dx)) {
                return;
            }
        } else if (isLeftHandleRight(dx)) {
            dx = 0;
            if (isLeftHandleBottom(dy) || isRightHandleBottom(dy)) {
                return;
            }
        } else if (isLeftHandleBottom(dy)) {
            dy = 0;
            if (isLeftHandleRight(dx) || isRightHandleRight(dx)) {
                return;
            }
        } else if (isRightHandleLeft(dx)) {
            dx = 0;
            if (isRightHandleBottom(dy)) {
                return;
            }
        } else if (isRightHandleTop(dy)) {
            dy = 0;
            if (isRightHandleRight(dx)) {
                return;
            }
        } else if (isRightHandleRight(dx)) {
            dx = 0;
            if (isRightHandleBottom(dy)) {
                return;
            }
        } else if (isRightHandleBottom(dy)) {
            dy = 0;
            if (isRightHandleRight(dx)) {
                return;
            }
        }
        // Here the flow is the reverse of setRectViewPosition: the rectangle moves first and the
        // handles are placed from its corners.
        threeRectView.setRectViewOffset(dx, dy);
        setLeftHandlePostion();
        setRightHandlePostion();
    }

    /**
     * Each edge test is true only when moving toward that edge (checked by the delta's sign) and
     * the edge after the delta would meet or pass the limit; moving away never blocks.
     */
    private boolean isRightHandleBottom(int dy) {
        return mRightHandle.getBottom() + dy >= mBottomBoundary + mDragSize && dy > 0;
    }

    private boolean isRightHandleRight(int dx) {
        return mRightHandle.getRight() + dx >= mBitmapRight && dx > 0;
    }

    private boolean isRightHandleTop(int dy) {
        return mRightHandle.getTop() + dy <= mBitmapTop + HANDLE_MOVE_CONTROL_VALUE && dy < 0;
    }

    private boolean isRightHandleLeft(int dx) {
        return mRightHandle.getLeft() + dx <= mBitmapLeft && dx < 0;
    }

    private boolean isLeftHandleBottom(int dy) {
        return mLeftHandle.getBottom() + dy >= mBottomBoundary + mDragSize && dy > 0;
    }

    private boolean isLeftHandleRight(int dx) {
        return mLeftHandle.getRight() + dx >= mBitmapRight && dx > 0;
    }

    private boolean isLeftHandleLeft(int dx) {
        return mLeftHandle.getLeft() + dx <= mBitmapLeft && dx < 0;
    }

    private boolean isLeftHandleTop(int dy) {
        return mLeftHandle.getTop() + dy <= mBitmapTop + HANDLE_MOVE_CONTROL_VALUE && dy < 0;
    }

    /**
     *  Set Left Handle Position.
     */
    public void setLeftHandlePostion() {
        // The left handle's left is element 0 of the top-rect array minus its width, and its top
        // is element 3.
        int[] rectTopPosition = threeRectView.getTopRectPosition();
        mLeftLeftHandle = rectTopPosition[0] - mLeftHandle.getWidth();
        mTopLeftHandle = rectTopPosition[3];
        int right = mLeftLeftHandle + mLeftHandle.getWidth();
        int bottom = mTopLeftHandle + mLeftHandle.getHeight();
        mLeftHandle.layout(mLeftLeftHandle, mTopLeftHandle, right, bottom);
        mLeftHandle.postInvalidate();
    }

    public void setRightHandlePostion() {
        int[] rectTopPosition = threeRectView.getTopRectPosition();
        int[] rectBottomPosition = threeRectView.getBottomRectPosition();
        int right;
        int bottom;
        // In the one-rect state the right handle follows the top rectangle; otherwise it follows
        // the bottom one, using elements 2 and 3 in both cases.
        if (threeRectView.getRectType() == ThreeRectView.RectType.ONE_RECT) {
            mLeftRightHandle = rectTopPosition[2];
            mTopRightHandle = rectTopPosition[3];
            right = mLeftRightHandle + mRightHandle.getWidth();
            bottom = mTopRightHandle + mRightHandle.getHeight();
        } else {
            mLeftRightHandle = rectBottomPosition[2];
            mTopRightHandle = rectBottomPosition[3];
            right = mLeftRightHandle + mRightHandle.getWidth();
            bottom = mTopRightHandle + mRightHandle.getHeight();
        }
        mRightHandle.layout(mLeftRightHandle, mTopRightHandle, right, bottom);
        mRightHandle.postInvalidate();
    }

    /**
     *  Scale bitmap to the computed display width.
     *
     * @param bm bitmap image.
     * @return bitmap.
     */
    public Bitmap zoomImg(Bitmap bm) {
        // A null result makes iniViews skip all view setup.
        if (bm == null) {
            return null;
        }
        int baseWidth = bm.getWidth();
        // A single factor on both axes keeps the aspect ratio: bounds width 1080 over a bitmap
        // 2160 wide gives 0.5, so 2160x3000 becomes 1080x1500.
        float scaleWidth = ((float) mBitmapRight - mBitmapLeft) / baseWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Three rect runnable.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            // Each pass sleeps, syncs the rectangle to the handles and adds the step to the run
            // time; the loop ends when the handles are placed, the cap is hit, or the sleep is
            // interrupted.
            while (true) {
                try {
                    Thread.sleep(RUN_TIME_STEP);
                } catch (InterruptedException e) {
                    Logger.d(TAG,"run: error");
                    break;
                }
                setRectViewPosition();
                TouchTranslateLayout.this.mThreeTreeRunTime += RUN_TIME_STEP;
                boolean isThreeTreeInitialFinish = isThreeTreeInitialFinish();
                if (isThreeTreeInitialFinish) {
                    break;
                }
            }
            // The run time is reset so the next polling thread counts from zero.
            TouchTranslateLayout.this.mThreeTreeRunTime = 0;
        }
    }
}
