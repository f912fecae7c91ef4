/*
 * Draws an adjustable selection frame over an image and turns the user's drags into recognition
 * requests. A touch handler, fed by whoever calls touchEvent, resizes or moves the frame held in
 * mCornerCoordinate. SuperiorHighlightRender paints that frame. One second after the finger lifts,
 * a Timer task maps the frame into commodity or OCR image coordinates and hands it to the
 * listener, unless RectCache holds the same rectangle for the current type. Callers must call
 * initRectRegion, then initHiTouchRectRegion, then setCommoditySize before commodity requests can
 * be mapped; refreshUserState codes switch the frozen and expanded flags that gate touch handling.
 */
package com.huawei.scanner.touch.ui.superior;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.huawei.scanner.touch.protocol.EmotionGSONResult.EMOTION_TYPE;
import com.huawei.scanner.touch.ui.superior.coordinate.CommodityMappingRelation;
import com.huawei.scanner.touch.ui.superior.coordinate.CornerCoordinate;
import com.huawei.scanner.touch.ui.superior.coordinate.HiActionMappingRelation;
import com.huawei.scanner.touch.ui.superior.coordinate.RectCache;
import com.huawei.scanner.touch.util.ActivityUtil;
import com.huawei.scanner.touch.util.EmotionConfig;
import com.huawei.base.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the frame geometry and the touch, timer and mapping state; all drawing is handed to
 * mRender, which receives the current CornerCoordinate on each draw.
 */
@SuppressLint("DrawAllocation")
public class SuperiorHighlightShield extends ImageView {

    private static final String TAG = "Scan_SuperiorHighlightShield";

    /**
     * Margin added to each side of an OCR rectangle that already meets the default OCR size, so
     * text is not cut at the frame edge.
     */
    private static final int TWO_DP_PX = ActivityUtil.dp2Px(2.0f);

    /**
     * The select-view rectangle after mapping through mHiActionRelation into this view's
     * coordinates; it becomes the initial frame.
     */
    private Rect mTransRectSelectView;

    /**
     * The select-view rectangle exactly as passed to initRectRegion, kept by reference.
     */
    private Rect mOriginRectSelectView;

    /**
     * The image rectangle in this view's coordinates; it is enlarged by magnifyCorner and later
     * replaced by each commodity rectangle that is actually requested.
     */
    private Rect mTransRectImage;

    private Rect mOriginRectImage;

    private SuperiorHighlightRender mRender;

    /**
     * Minimum frame sizes in pixels used by magnifyCorner, converted from dp once in the
     * constructor.
     */
    private int mCommodityDefaultWidth;

    private int mCommodityDefaultHeight;

    private int mOCRDefaultWidth;

    private int mOCRDefaultHeight;

    private EMOTION_TYPE mCurrentEmotionType = EMOTION_TYPE.EMOTION_COMMODITY;

    /**
     * When true, touchEvent consumes every event without moving the frame; set and cleared only
     * through refreshUserState.
     */
    private boolean mFrozenState = false;

    /**
     * When true, touchEvent returns false so the events go to other handlers.
     */
    private boolean mIsExpanded = false;

    /**
     * Makes the first commodity refresh request the select-view rectangle instead of resetting the
     * frame to the image rectangle.
     */
    private boolean mFirstInit = true;

    /**
     * Set when a move actually changed the frame after the last down; on up it decides whether
     * onFrozenBasalPage fires.
     */
    private boolean mIsMoved = false;

    /**
     * The handle grabbed at ACTION_DOWN, which picks the branch taken in move; reset to
     * CENTER_REGION on up.
     */
    private CORNER_COOR mMoveMode = CORNER_COOR.CENTER_REGION;

    /**
     * Created in onAttachedToWindow and cancelled and set to null in onDetachedFromWindow, so
     * requests are only scheduled while attached.
     */
    private Timer mTimer;

    /**
     * The pending delayed request; a new ACTION_DOWN cancels it, so only the last lift within the
     * delay sends a request.
     */
    private TimerTask mTimerTask;

    /**
     * Last requested rectangle per emotion type; lets startRequestMission skip a frame that did
     * not change, and is cleared by retryRequestMission.
     */
    private RectCache mRectCached;

    private CommodityMappingRelation mCommodityRelation;

    private OnMissionStartListener mOnMissionStartListener;

    /**
     * The live frame in this view's coordinates; setOriginalCorner replaces the object instead of
     * editing it.
     */
    private CornerCoordinate mCornerCoordinate = new CornerCoordinate(0, 0, 0, 0);

    private float mLastX;

    private float mLastY;

    /**
     * Smallest width or height, 20dp in pixels, that an edge or corner drag may leave between
     * opposite edges.
     */
    private int mLimitSize;

    private int mCommodityBitmapWidth;

    private int mCommodityBitmapHeight;

    private HiActionMappingRelation mHiActionRelation;

    /**
     * Regions of the frame that findCorner can report. move has no branch for REGION, so dragging
     * with that mode leaves the frame unchanged.
     */
    public enum CORNER_COOR {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOOTOM, CENTER_REGION, TOP, BOTTOM, LEFT, RIGHT, REGION
    }

    public SuperiorHighlightShield(Context context) {
        this(context, null);
    }

    public SuperiorHighlightShield(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Converts the default sizes from dp once, and builds the renderer around the initial
     * zero-size coordinate.
     */
    public SuperiorHighlightShield(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCommodityDefaultWidth = ActivityUtil.dp2Px(120.0f);
        mCommodityDefaultHeight = ActivityUtil.dp2Px(120.0f);

        mOCRDefaultWidth = ActivityUtil.dp2Px(120.0f);
        mOCRDefaultHeight = ActivityUtil.dp2Px(30.0f);

        mLimitSize = ActivityUtil.dp2Px(20.0f);
        mRectCached = new RectCache();
        mRender = new SuperiorHighlightRender(this, mCornerCoordinate);
    }

    /**
     * Receives the mapped rectangle for each request and a notice when a drag ends.
     */
    public interface OnMissionStartListener {
        /**
         * 当请求任务开始的时候返回修正后的图像矩阵坐标
         *
         * @param rect
         */
        void onMissionStateChanged(Rect rect, EMOTION_TYPE type);

        /**
         * 当拖动移动结束之后，冻结指定View页面
         *
         * @param type 当前类型标识
         */
        void onFrozenBasalPage(EMOTION_TYPE type);
    }

    /**
     * Without a listener, startRequestMission maps the rectangle but neither caches nor reports
     * it.
     */
    public void setOnViewGroupListener(OnMissionStartListener listener) {
        this.mOnMissionStartListener = listener;
    }

    /**
     * The cache key and the mapping both follow mCurrentEmotionType; the type argument is only
     * passed on to the listener.
     */
    private void startRequestMission(Rect rect, EMOTION_TYPE type) {
        String key = mRectCached.getKey(mCurrentEmotionType);
        boolean isDismiss = mRectCached.isSameRect(key, rect);
        // An unchanged frame ends the call with no request and no callback.
        if (!isDismiss) {
            Logger.i(TAG, "hitouch left:" + rect.left + "; top:" + rect.top + "; right:" + rect.right + "; bottom:"
                    + rect.bottom);
            // For a type that is neither commodity nor OCR, this empty rectangle is what the
            // listener receives.
            Rect desRect = new Rect(0, 0, 0, 0);
            // Returns without a request if the mapping for the current type has not been built by
            // setCommoditySize or initHiTouchRectRegion.
            if (mCurrentEmotionType == EMOTION_TYPE.EMOTION_COMMODITY) {
                if (Logger.checkNull(TAG, mCommodityRelation)) {
                    return;
                }
                desRect = mCommodityRelation.transToCommodity(rect);
            }

            if (mCurrentEmotionType == EMOTION_TYPE.EMOTION_OCR) {
                if (Logger.checkNull(TAG, mHiActionRelation)) {
                    return;
                }
                desRect = mHiActionRelation.transToHiAction(rect);
            }
            Logger.i(TAG, "acion left:" + desRect.left + "; top:" + desRect.top + "; right:" + desRect.right
                    + "; bottom:" + desRect.bottom);
            // The unmapped view rectangle is cached and kept as the user's selection before the
            // listener is called; the listener gets the mapped one. When reached from the timer,
            // this runs on the Timer's background thread, not the UI thread.
            if (mOnMissionStartListener != null) {
                mRectCached.addRect(mRectCached.getKey(mCurrentEmotionType), rect);
                updatedUserSelectedRect(rect);
                mOnMissionStartListener.onMissionStateChanged(desRect, type);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled java.util.Timer cannot schedule tasks, so a new one is made each time the
        // view is attached.
        mTimer = new Timer();
    }

    /**
     * 手指点击屏幕的事件监听
     *
     * @param motionEvent 点击事件
     * @return 是否消费掉该次事件
     */
    public boolean touchEvent(MotionEvent motionEvent) {
        // 冻结状态下直接消费事件
        if (mFrozenState) {
            // The event is reported as consumed, so nothing beneath reacts while a request is
            // being processed.
            return true;
        }
        // Hidden or expanded: the event is left to other handlers.
        if (getVisibility() != VISIBLE || mIsExpanded) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                /*
                 * 判断当前事件的持续性，由上一次事件坐标指出本次坐标，依据该两点坐标的坐标，判断用户的手指移动轨迹，并进行反向计算
                 */
                Logger.i(TAG, "User move Screen!");
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Keeps the parent from taking over the gesture as a scroll while the frame is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Tiny jitter returns false and leaves mLastX and mLastY unchanged, so the next
                // real move measures from the older point.
                if (isMove(x, y, mLastX, mLastY)) {
                    float dx = x - mLastX;
                    float dy = y - mLastY;
                    // Edge and corner modes use the absolute finger position; the centre mode uses
                    // the delta since the last accepted point.
                    move(x, y, dx, dy);
                    mIsMoved = true;
                    mLastX = x;
                    mLastY = y;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                Logger.i(TAG, "User Down Screen!");
                // Cancelling the pending task pushes a new request back until this touch ends;
                // purge removes the cancelled task from the timer queue.
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                }

                if (mTimer != null) {
                    mTimer.purge();

                }
                mLastX = motionEvent.getX();
                mLastY = motionEvent.getY();
                if (mCornerCoordinate != null) {
                    // The grabbed handle is fixed for the whole gesture.
                    mMoveMode = mCornerCoordinate.findCorner(mLastX, mLastY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Logger.i(TAG, " HiTouch_HiTouchEmotionalRecognition User Up From Screen!!!");
                // onFrozenBasalPage fires only if the frame actually moved; a plain tap does not
                // report it.
                if (!Logger.checkNull(TAG, mOnMissionStartListener) && mIsMoved) {
                    Logger.i(TAG, "Up mFrozenState:" + mFrozenState);
                    mOnMissionStartListener.onFrozenBasalPage(mCurrentEmotionType);
                }
                mIsMoved = false;

                // The task reads the frame when it runs, one second after the lift, and not when
                // it was created.
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (Logger.checkNull(TAG, mCornerCoordinate)) {
                            Logger.e(TAG, "Request Task Failure!");
                        } else {
                            Rect cornerRect = mCornerCoordinate.getCornerRect();
                            startRequestMission(cornerRect, mCurrentEmotionType);
                        }
                    }
                };
                // After detach mTimer is null, so no request is scheduled.
                if (!Logger.checkNull(TAG, mTimer)) {
                    mTimer.schedule(mTimerTask, 1000);
                }
                mMoveMode = CORNER_COOR.CENTER_REGION;
                break;
            default:
                break;
        }
        // Every other action, including down and up, is consumed.
        return true;
    }

    /**
     * 判断两点之间是否发生位移
     *
     * @param x1 坐标点
     * @param y1 坐标点
     * @param x2 坐标点
     * @param y2 坐标点
     * @return 是否发生位移
     */
    private boolean isMove(float x1, float y1, float x2, float y2) {
        // A move counts if either axis changed by at least 0.1 px: (100,100) to (100.05,100.08) is
        // not a move, (100.2,100) is.
        return !(Math.abs(x1 - x2) < 0.1f && Math.abs(y1 - y2) < 0.1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCornerCoordinate != null) {
            // The frame is drawn over the image that ImageView has already drawn.
            mRender.draw(canvas, mCornerCoordinate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread and drops it so no task fires after detach; onAttachedToWindow
        // makes a new one.
        if (!Logger.checkNull(TAG, mTimer)) {
            mTimer.cancel();
            mTimer = null;
        }
        if (!Logger.checkNull(TAG, mRender)) {
            mRender.release();
        }

        if (!Logger.checkNull(TAG, mRectCached)) {
            mRectCached.release();
        }

        if (!Logger.checkNull(TAG, mTimerTask)) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 依据预设算法，依据用户拖动及当前蓝色框的点位，将其拖动一定数额
     *
     * @param x  当前坐标的x值
     * @param dx x方向移动的尺寸
     * @param y  当前坐标的y值
     * @param dy y方向移动的尺寸
     */
    private void move(float x, float y, float dx, float dy) {
        // Clamps each dragged edge to the view's own size and keeps opposite edges at least
        // mLimitSize apart.
        if (mCornerCoordinate == null) {
            Logger.e(TAG, "HighShield Rect Move Failure!");
            return;
        }
        int currentX1 = mCornerCoordinate.pointLeftTopX;
        int currentY1 = mCornerCoordinate.pointLeftTopY;
        int currentX2 = mCornerCoordinate.pointRightBottomX;
        int currentY2 = mCornerCoordinate.pointRightBottomY;

        int targetX1 = currentX1;
        int targetY1 = currentY1;
        int targetX2 = currentX2;
        int targetY2 = currentY2;

        int minY = 0;
        // The limits are this view's width and height in its own coordinates, so the frame cannot
        // leave the view.
        int maxY = getBottom() - getTop() - minY;
        int minX = 0;
        int maxX = getRight() - getLeft() - minX;

        switch (mMoveMode) {
            case LEFT:
                // A left edge may not come within mLimitSize of the right edge. With right at 300
                // and a limit of 40 px, x=270 is ignored, x=-5 pins the edge to 0, and x=120 moves
                // it to 120.
                if (x <= currentX2 - mLimitSize) {
                    if (x < minX) {
                        targetX1 = minX;
                    } else {
                        targetX1 = (int) x;

                    }
                }
                break;
            case RIGHT:
                if (x >= currentX1 + mLimitSize) {
                    if (x > maxX) {
                        targetX2 = maxX;
                    } else {
                        targetX2 = (int) x;
                    }
                }
                break;
            case TOP:
                if (y <= currentY2 - mLimitSize) {
                    if (y < minY) {
                        targetY1 = minY;
                    } else {
                        targetY1 = (int) y;
                    }
                }
                break;
            case BOTTOM:
                if (y >= currentY1 + mLimitSize) {
                    if (y > maxY) {
                        targetY2 = maxY;
                    } else {
                        targetY2 = (int) y;
                    }
                }
                break;
            case LEFT_TOP:
                if (x <= currentX2 - mLimitSize) {
                    if (x < minX) {
                        targetX1 = minX;
                    } else {
                        targetX1 = (int) x;
                    }
                }
                if (y <= currentY2 - mLimitSize) {
                    if (y < minY) {
                        targetY1 = minY;
                    } else {
                        targetY1 = (int) y;
                    }
                }
                break;
            case LEFT_BOTTOM:
                // Both edges of this corner follow the same rule; the range tests here sit in the
                // outer condition.
                if (x >= minX && x <= currentX2 - mLimitSize) {
                    if (x < minX) {
                        targetX1 = minX;
                    } else {
                        targetX1 = (int) x;
                    }
                }
                if (y >= currentY1 + mLimitSize && y <= maxY) {
                    if (y > maxY) {
                        targetY2 = maxY;
                    } else {
                        targetY2 = (int) y;
                    }
                }
                break;
            case RIGHT_TOP:
                if (y <= currentY2 - mLimitSize) {
                    if (y < minY) {
                        targetY1 = minY;
                    } else {
                        targetY1 = (int) y;
                    }
                }
                if (x >= currentX1 + mLimitSize) {
                    if (x > maxX) {
                        targetX2 = maxX;
                    } else {
                        targetX2 = (int) x;
                    }
                }
                break;
            case RIGHT_BOOTOM:
                if (x >= currentX1 + mLimitSize) {
                    if (x > maxX) {
                        targetX2 = maxX;
                    } else {
                        targetX2 = (int) x;
                    }
                }
                if (y >= currentY1 + mLimitSize) {
                    if (y > maxY) {
                        targetY2 = maxY;
                    } else {
                        targetY2 = (int) y;
                    }
                }
                break;
            // Translates the whole frame by the finger delta, keeping its size.
            case CENTER_REGION:
                int defaultClipFrameSize = mLimitSize;
                // The frame moves as one only if every edge stays inside the view after the shift.
                if (currentX1 + dx >= minX && currentX1 + dx <= currentX2 - defaultClipFrameSize
                        && currentY1 + dy >= minY && currentY1 + dy <= currentY2 - defaultClipFrameSize
                        && currentX2 + dx >= currentX1 + defaultClipFrameSize
                        && currentX2 + dx <= getRight() - getLeft() - minX
                        && currentY2 + dy >= currentY1 + defaultClipFrameSize
                        && currentY2 + dy <= getBottom() - getTop() - minY) {
                    targetX1 = (int) (currentX1 + dx);
                    targetY1 = (int) (currentY1 + dy);
                    targetX2 = (int) (currentX2 + dx);
                    targetY2 = (int) (currentY2 + dy);
                    break;
                }
                // 整体无法移动时，分别尝试沿x方向和y方向平移
                if (currentX1 + dx >= minX && currentX2 + dx <= getRight() - getLeft() - minX) {
                    targetX1 = (int) (currentX1 + dx);
                    targetX2 = (int) (currentX2 + dx);
                }
                if (currentY1 + dy >= minY && currentY2 + dy <= getBottom() - getTop() - minY) {
                    targetY1 = (int) (currentY1 + dy);
                    targetY2 = (int) (currentY2 + dy);
                }
                break;
            default:
                break;
        }
        // The delta is added as a float and then truncated to int, so sub-pixel movement is
        // dropped on each step.
        mCornerCoordinate.updateCoordinate(targetX1, targetY1, targetX2, targetY2);

        invalidate();
    }

    /**
     * Makes a new coordinate object with the view's position in its parent as the parent region;
     * code holding the old object does not see the change.
     */
    private void setOriginalCorner(int x1, int y1, int x2, int y2) {
        mCornerCoordinate = new CornerCoordinate(x1, y1, x2, y2);
        mCornerCoordinate.setParentRegion(getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * 初始化图像区域坐标
     *
     * @param rectSelectView 画面坐标
     * @param rectSection    图像截图区域坐标
     * @param rectImage      图像坐标
     */
    public void initRectRegion(Rect rectSelectView, Rect rectSection, Rect rectImage) {
        // Stores references only; the section rectangle is not kept.
        mOriginRectSelectView = rectSelectView;
        mOriginRectImage = rectImage;
    }

    /**
     * 初始化HiTouch图像区域坐标
     */
    public void initHiTouchRectRegion(float rate, int hiTouchCanvasWidth, int hiTouchCanvasHeight) {
        // Needs initRectRegion first, since the mapping is built from the stored select-view
        // rectangle with a scale of 1/rate.
        mHiActionRelation = new HiActionMappingRelation(1.0f / rate, mOriginRectSelectView);
        Logger.d(TAG, "Rect Select mOriginRectSelectView is null" + (mOriginRectSelectView == null));
        if (!Logger.checkNull(TAG, mOriginRectSelectView)) {
            Logger.d(TAG, "Rect Select initHighLightRect is not null!");
            // The mapped select-view rectangle becomes the starting frame further down.
            mTransRectSelectView = mHiActionRelation.transToHiTouch(mOriginRectSelectView);
            Logger.d(TAG, "Rect Select initHighLightRect is not mTransRectSelectView " + mTransRectSelectView.toString());
        }
        if (!Logger.checkNull(TAG, mOriginRectImage)) {
            Logger.d(TAG, "Rect Select mOriginRectImage is not null!");
            // The image rectangle is mapped into this view and grown to at least the commodity
            // default size within the canvas.
            mTransRectImage = magnifyCorner(hiTouchCanvasWidth, hiTouchCanvasHeight,
                    mHiActionRelation.transToHiTouch(mOriginRectImage), EMOTION_TYPE.EMOTION_COMMODITY);
        }
        if (!Logger.checkNull(TAG, mTransRectSelectView)) {
            Logger.d(TAG, "Rect Select initHighLightRect is not mTransRectSelectView " + mTransRectSelectView.toString());
            // Nothing is set up if the select-view rectangle is missing, so the frame stays at its
            // zero-size start.
            setOriginalCorner(mTransRectSelectView.left, mTransRectSelectView.top, mTransRectSelectView.right,
                    mTransRectSelectView.bottom);
            mRender.setInitCorner(mCornerCoordinate);
        }
    }

    /**
     * Grows a rectangle to at least the default size for the type, centred on its middle and
     * shifted back inside 0..max. Any other type gives an empty rectangle.
     */
    private Rect magnifyCorner(int maxBorderWidth, int maxBorderHeight, Rect corner, EMOTION_TYPE type) {
        int currentWidth = corner.right - corner.left;
        int currentHeight = corner.bottom - corner.top;

        int left = corner.left;
        int top = corner.top;
        int right = corner.right;
        int bottom = corner.bottom;

        Rect rect = new Rect(0, 0, 0, 0);

        switch (type) {
            case EMOTION_COMMODITY:
                if (currentHeight < mCommodityDefaultHeight && mCommodityDefaultHeight < maxBorderHeight) {
                    // The centre comes from halving each coordinate separately, so odd values can
                    // lose a pixel. Example with a default of 240 px: top 10 and bottom 50 give
                    // centre 30, so top -90 and bottom 150; top < 0 shifts this to 0..240.
                    top = (corner.top / 2) + (corner.bottom / 2) - mCommodityDefaultHeight / 2;
                    bottom = (corner.top / 2) + (corner.bottom / 2) + mCommodityDefaultHeight / 2;
                    if (top < 0) {
                        bottom = bottom - top;
                        if (bottom > maxBorderHeight) {
                            bottom = maxBorderHeight;
                        }
                        top = 0;
                    }
                    // A rectangle past the far edge is shifted back the same way; if it still does
                    // not fit, top is pinned at 0 and bottom at the border.
                    if (bottom > maxBorderHeight) {
                        top = top - (bottom - maxBorderHeight);
                        if (top < 0) {
                            top = 0;
                        }
                        bottom = maxBorderHeight;
                    }
                }
                if (currentWidth < mCommodityDefaultWidth && mCommodityDefaultWidth < maxBorderWidth) {
                    left = (corner.left / 2) + (corner.right / 2) - mCommodityDefaultWidth / 2;
                    right = (corner.left / 2) + (corner.right / 2) + mCommodityDefaultWidth / 2;
                    if (left < 0) {
                        right = right - left;
                        if (right > maxBorderWidth) {
                            right = maxBorderWidth;
                        }
                        left = 0;
                    }
                    if (right > maxBorderWidth) {
                        left = left - (right - maxBorderWidth);
                        if (left < 0) {
                            left = 0;
                        }
                        right = maxBorderWidth;
                    }
                }
                // If the default is larger than the canvas, the frame becomes canvas-sized around
                // the original centre instead, and may extend past the border.
                if (mCommodityDefaultHeight > maxBorderHeight) {
                    top = (corner.top / 2) + (corner.bottom / 2) - maxBorderHeight / 2;
                    bottom = (corner.top / 2) + (corner.bottom / 2) + maxBorderHeight / 2;
                }
                if (mCommodityDefaultWidth > maxBorderWidth) {
                    left = (left / 2) + (right / 2) - maxBorderWidth / 2;
                    right = (left / 2) + (right / 2) + maxBorderWidth / 2;
                }
                rect.set(left, top, right, bottom);
                break;
            case EMOTION_OCR:
                // OCR uses its own default sizes, and rectangles already big enough are padded by
                // TWO_DP_PX on each side where that stays within the border.
                if (currentHeight < mOCRDefaultHeight && mOCRDefaultHeight < maxBorderHeight) {
                    top = (corner.top / 2) + (corner.bottom / 2) - mOCRDefaultHeight / 2;
                    bottom = (corner.top / 2) + (corner.bottom / 2) + mOCRDefaultHeight / 2;
                    if (top < 0) {
                        bottom = bottom - top;
                        if (bottom > maxBorderHeight) {
                            bottom = maxBorderHeight;
                        }
                        top = 0;
                    }
                    if (bottom > maxBorderHeight) {
                        top = top - (bottom - maxBorderHeight);
                        if (top < 0) {
                            top = 0;
                        }
                        bottom = maxBorderHeight;
                    }
                } else {
                    // Padding is skipped on a side that is already within TWO_DP_PX of the border,
                    // so padding never pushes an edge past it.
                    if (top > TWO_DP_PX) {
                        top = top - TWO_DP_PX;
                    }
                    if (bottom < maxBorderHeight - TWO_DP_PX) {
                        bottom = bottom + TWO_DP_PX;
                    }
                }
                if (currentWidth < mOCRDefaultWidth && mOCRDefaultWidth < maxBorderWidth) {
                    left = (corner.left / 2) + (corner.right / 2) - mOCRDefaultWidth / 2;
                    right = (corner.left / 2) + (corner.right / 2) + mOCRDefaultWidth / 2;
                    if (left < 0) {
                        right = right - left;
                        if (right > maxBorderWidth) {
                            right = maxBorderWidth;
                        }
                        left = 0;
                    }
                    if (right > maxBorderWidth) {
                        left = left - (right - maxBorderWidth);
                        if (left < 0) {
                            left = 0;
                        }
                        right = maxBorderWidth;
                    }
                } else {
                    if (left > TWO_DP_PX) {
                        left = left - TWO_DP_PX;
                    }
                    if (right < maxBorderWidth - TWO_DP_PX) {
                        right = right + TWO_DP_PX;
                    }
                }
                if (mOCRDefaultHeight > maxBorderHeight) {
                    top = (corner.top / 2) + (corner.bottom / 2) - maxBorderHeight / 2;
                    bottom = (corner.top / 2) + (corner.bottom / 2) + maxBorderHeight / 2;
                }
                if (mOCRDefaultWidth > maxBorderWidth) {
                    left = (corner.left / 2) + (corner.right / 2) - maxBorderWidth / 2;
                    right = (corner.left / 2) + (corner.right / 2) + maxBorderWidth / 2;
                }
                rect.set(left, top, right, bottom);
                break;
            default:
                break;
        }

        return rect;
    }


    /**
     * Clearing the cache defeats the same-rectangle check, so refreshing the current type sends
     * its request again.
     */
    public void retryRequestMission() {
        mRectCached.release();
        refreshRectState(mCurrentEmotionType);
    }

    /**
     * Only the commodity type acts, and only once both image rectangles exist; the renderer is
     * told of the type change in every case.
     */
    public void refreshRectState(EMOTION_TYPE type) {
        mCurrentEmotionType = type;
        mRender.setCurrentTypeChange(type);
        switch (type) {
            case EMOTION_COMMODITY:
                if (!Logger.checkNull(TAG, mTransRectImage) && !Logger.checkNull(TAG, mOriginRectImage)) {
                    if (mFirstInit) {
                        mFirstInit = false;
                        // The first call requests the select-view rectangle and leaves the frame
                        // where initHiTouchRectRegion put it.
                        startRequestMission(mTransRectSelectView, mCurrentEmotionType);
                    } else {
                        // Later calls move the frame back to mTransRectImage, the last commodity
                        // rectangle requested, and request it again.
                        setOriginalCorner(mTransRectImage.left, mTransRectImage.top, mTransRectImage.right,
                                mTransRectImage.bottom);
                        startRequestMission(mTransRectImage, mCurrentEmotionType);
                        invalidate();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updatedUserSelectedRect(Rect rect) {
        switch (mCurrentEmotionType) {
            case EMOTION_COMMODITY:
                // Only commodity selections are kept, so a commodity refresh can restore the frame
                // the user last sent.
                mTransRectImage = rect;
                break;
            default:
                break;
        }
    }

    public void setCommoditySize(int imageWidth, int imageHeight) {
        mCommodityBitmapWidth = imageWidth;
        mCommodityBitmapHeight = imageHeight;
        // Needs mTransRectSelectView, which initHiTouchRectRegion sets, to build the commodity
        // mapping.
        mCommodityRelation = new CommodityMappingRelation(mCommodityBitmapWidth, mCommodityBitmapHeight,
                mTransRectSelectView);
    }

    public void updateCommodityRectImage(Rect rectImage, int hiTouchCanvasWidth, int hiTouchCanvasHeight) {
        if (!Logger.checkNull(TAG, mCommodityRelation)) {
            // Maps the image rectangle back into this view and enlarges it the same way the first
            // image rectangle was.
            mTransRectImage = mCommodityRelation.transToHiTouch(rectImage);
            mTransRectImage = magnifyCorner(hiTouchCanvasWidth, hiTouchCanvasHeight, mTransRectImage,
                    EMOTION_TYPE.EMOTION_COMMODITY);
            if (!Logger.checkNull(TAG, mRectCached)) {
                // Caching it marks it as already requested, so lifting the finger without changing
                // this frame sends nothing.
                mRectCached.addRect(mRectCached.getKey(EMOTION_TYPE.EMOTION_COMMODITY), mTransRectImage);
            }
            if (!Logger.checkNull(TAG, mTransRectImage)) {
                // The frame jumps to the new rectangle and the renderer is told its default
                // changed.
                setOriginalCorner(mTransRectImage.left, mTransRectImage.top, mTransRectImage.right,
                        mTransRectImage.bottom);
                mRender.notifyDefaultChanged();
            }
            Logger.i(TAG, "finally hitouch position left:" + mTransRectImage.left + "; top:" + mTransRectImage.top
                    + "; right:" + mTransRectImage.right + "; bottom:" + mTransRectImage.bottom);
            invalidate();
        }
    }

    /**
     * 刷新HiTouch当前页面状态
     *
     * @param state HiTouch识别请求处理状态
     */
    public void refreshUserState(int state) {
        // Codes 0 and 1 toggle the expanded flag and leave the frozen flag as it is; every other
        // code sets the frozen flag, to true only for the codes listed for that.
        Logger.i(TAG, "Up mFrozenState:" + state + "; state:" + EmotionConfig.getMsgInfo(state));
        switch (state) {
            case 0:
                mIsExpanded = true;
                break;
            case 1:
                mIsExpanded = false;
                break;
            case 2:
            case 5:
            case 10:
            case 52:
            case 102:
                mFrozenState = false;
                break;
            case 50:
            case 101:
                mFrozenState = true;
                break;
            case 51:
            case 100:
                mFrozenState = false;
                // Calls the int overload below, which looks at the state code, not the emotion
                // type.
                refreshRectState(state);
                break;
            default:
                mFrozenState = false;
                break;
        }
    }

    /**
     * State 2 restores the commodity frame to the last requested rectangle and redraws; any other
     * code does nothing.
     */
    private void refreshRectState(int state) {
        switch (state) {
            case 2:
                switch (mCurrentEmotionType) {
                    case EMOTION_COMMODITY:
                        if (!Logger.checkNull(TAG, mTransRectImage)) {
                            setOriginalCorner(mTransRectImage.left, mTransRectImage.top, mTransRectImage.right,
                                    mTransRectImage.bottom);
                            mRender.notifyDefaultChanged();
                        }
                        break;
                    default:
                        break;
                }
                invalidate();
                break;
            default:
                break;
        }
    }
}
