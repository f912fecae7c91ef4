/*
 * Turns touches on an OCR result into a line-range text selection and renders it as a background
 * bitmap for a TextSelectView. setTextResult stores the OCR lines and draws an unselected
 * background; touches then arrive either from the whole screen (dispatchTouchEventForAll, which
 * also drives the RectSelectHelper) or from the render layer (dispatchTouchEvent). A tap selects
 * one line through handleOcrViewWithIndex, and dragging a handle goes through handleTouchStartHand
 * or handleTouchEndHand. These update the shared range mMinIndex..mMaxIndex, the anchor points,
 * mLastTextSelectInfo and mSelectText, after which drawDiffer rebuilds the bitmap and moves the
 * handles. setRectSelectHelper must be called before any touch handling or setFloatCornerRect, and
 * init or resetBackgroundMaxSize must supply a positive size before any bitmap is produced.
 */
package com.huawei.textselectmodule.textselect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.huawei.scanner.basicmodule.util.app.AppContext;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.screen.ScreenUtil2;
import com.huawei.textselectmodule.rectselect.RectSelectHelper;
import com.huawei.textselectmodule.rectselect.RectSelectUpdateListener;
import com.huawei.textselectmodule.utils.RectUtils;
import com.huawei.textselectmodule.utils.TextSelectInfoBuilder;
import com.huawei.textselectmodule.bean.OcrTextResult;
import com.huawei.textselectmodule.bean.TextSelectInfo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * 处理OCR文字选择的手势交互与背景绘制
 *
 */
public class OcrTextSelectPresenter {
    private static final String TAG = "OcrTextSelectPresenter";

    /**
     * Added to the status bar height to give the smallest y the start handle may be placed at in
     * getUpPoint.
     */
    private static final float TOUCH_TOP_SAFE_PADDING_DP = 8;
    /**
     * Divisor used to take centres and half sizes with integer division.
     */
    private static final int HALF_VALUE = 2;
    /**
     * Indices into a four-point polygon list, in the order left-top, right-top, right-bottom,
     * left-bottom, which is also the order the highlight path is traced.
     */
    private static final int INDEX_LEFT_TOP = 0;
    private static final int INDEX_RIGHT_TOP = 1;
    private static final int INDEX_RIGHT_DOWN = 2;
    private static final int INDEX_LEFT_DOWN = 3;
    /**
     * Line polygons with fewer points than this are skipped or left unread before any corner index
     * is used.
     */
    private static final int RECT_POINT_SIZE = 4;
    /**
     * Moves shorter than one pixel from the last accepted point are dropped, so finger jitter does
     * not recompute the selection.
     */
    private static final double MIN_MOVE_DISTANCE = 1.0;
    /**
     * setTextResultWithSelectEdgePoints needs a start point and an end point, so at least two
     * entries.
     */
    private static final int VALID_EDGE_POINTS_NUMBER = 2;
    /**
     * Polygon type drawn with the unselected paint; every other type counts as selected.
     */
    private static final int STATUS_NOT_SELECT = 0;
    /**
     * Sentinel for mDarkLayerColor meaning no dark layer; because the color int -1 is opaque
     * white, white cannot be used as the dark layer color.
     */
    private static final int INVALID_COLOR = -1;

    /**
     * Header and footer heights in dp that getEndHandSafeHeight subtracts in portrait so the end
     * handle stays above the bottom sheet.
     */
    private static final float BOTTOM_SHEET_HEADER_HEIGHT = 48;
    private static final float SHEET_FOOTER_TITLE_HEIGHT = 56;
    private static final String DEFAULT_EMPTY_SELECT_TEXT = "";
    /**
     * Index sentinel for "no line selected"; mMinIndex and mMaxIndex hold it together whenever
     * there is no selection.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Pixel radius used both for hitting a handle on touch down and for finding a line near a
     * point.
     */
    private static final int TOUCH_POINT_HOT_SIZE = 50;

    /**
     * Full OCR result; mMinIndex, mMaxIndex and every found line index point into its line list.
     */
    private OcrTextResult mTextOcrInfo;

    /**
     * Bitmap size for every background; mBackgroundMaxHeight is also the lower end of the vertical
     * probe segment used while dragging a handle.
     */
    private int mBackgroundMaxWidth;
    private int mBackgroundMaxHeight;

    /**
     * May be null; drawing and handle methods return early when it is.
     */
    private TextSelectView mTextSelectView;
    private Paint mUnselectedTextPaint = new Paint();
    private Paint mSelectedTextPaint = new Paint();
    /**
     * Holds INVALID_COLOR until setDarkLayerColor is called, so no dark layer is drawn before
     * then.
     */
    private int mDarkLayerColor = INVALID_COLOR;

    /**
     * Selection state returned by the last updateSelectInfo or line tap; drawDiffer combines it
     * with mTextOcrInfo to decide which polygons are highlighted.
     */
    private OcrTextResult mLastTextSelectInfo;

    /**
     * Cleared while setTextResultWithSelectEdgePoints replays handle drags, so listener callbacks
     * gated on it stay silent during that replay.
     */
    private boolean mIsNeedToNotifyUpdate = true;

    // 是否正在拖动起始/结束手柄
    private boolean mIsStartPointSelect = false;
    /**
     * Set on touch down near a handle and cleared on touch up; at most one of the two flags is set
     * by a touch.
     */
    private boolean mIsEndPointSelect = false;

    // 记录起始点
    private Point mStartPoint = new Point(0, 0);
    /**
     * mStartPoint is the left-top of the first selected region and mEndPoint the right-bottom of
     * the last; updateStartAndEndPoint overwrites them after each highlight draw.
     */
    private Point mEndPoint = new Point(0, 0);
    /**
     * Last accepted touch position, against which MIN_MOVE_DISTANCE is measured.
     */
    private Point mLastTouchPoint = new Point(0, 0);
    /**
     * Screen coordinates, recorded on down and on moves that hit neither the rectangle nor a
     * handle.
     */
    private Point mLastTouchRawPoint = new Point(0, 0);

    /**
     * Chooses the touch-down branch: true means look for a handle, false means pass the touch to
     * the rectangle helper or select a line.
     */
    private boolean mIsSelected = false;
    /**
     * Set by the setTextResult methods; while false both dispatch methods ignore every event.
     */
    private boolean mIsClickable = false;
    /**
     * Inclusive range of selected line indices; getSelectLines reports mMaxIndex - mMinIndex + 1.
     */
    private int mMinIndex = INVALID_VALUE;
    private int mMaxIndex = INVALID_VALUE;

    // 记录最后选中的框的范围，方便恢复
    private int mBackupMaxIndex = INVALID_VALUE;
    private int mBackupMinIndex = INVALID_VALUE;

    private String mSelectText = DEFAULT_EMPTY_SELECT_TEXT;

    private TextUpdateListener mTextUpdateListener;

    /**
     * Fallback handle sizes, used when the view is null or reports a size of 0.
     */
    private int mDefaultTextHandWidth;
    private int mDefaultTextHandHeight;

    /**
     * True from a touch down that starts rectangle selection until touch up; while true
     * getHighlightBackground skips drawing polygons.
     */
    private boolean mIsDraggingRect = false;

    /**
     * Set by any move that passes the distance filter; on touch up it separates a drag from a tap.
     */
    private boolean mHasProcessedMoveAction = false;

    private RectSelectUpdateListener mRectSelectUpdateListener = null;

    /**
     * Used without a null check by touch handling, setFloatCornerRect and drawFloatCorner, so it
     * must be set first.
     */
    private RectSelectHelper mRectSelectHelper;
    /**
     * Bounding box of the selected polygons, rebuilt on each highlight draw; null until a
     * background with at least one polygon has been drawn.
     */
    private Rect mSelectRect;
    private Drawable mFloatCornerDrawable;

    /**
     * True when the OCR result has no lines; backgrounds then contain only the float corner and
     * its dark layer.
     */
    private boolean mIsOnlyRectResult = false;

    /**
     * 设置屏幕手势处理助手
     *
     * @param rectSelectHelper 屏幕手势处理助手
     */
    public void setRectSelectHelper(RectSelectHelper rectSelectHelper) {
        mRectSelectHelper = rectSelectHelper;
    }

    /**
     * 设置ocr动画view
     *
     * @param ocrTextSelectView TextSelectView
     */
    public void setTextSelectView(TextSelectView ocrTextSelectView) {
        this.mTextSelectView = ocrTextSelectView;
    }

    /**
     * 画笔初始化，仅在初始化的时候需要调用
     *
     * @param colorUnselected         未选中文字的画笔颜色
     * @param colorSelected           选中文字的画笔颜色
     * @param backgroundMaxWidth      蒙版的最大宽度
     * @param backgroundMaxHeight     蒙版的最大高度
     */
    public void init(int colorUnselected, int colorSelected,
                     int backgroundMaxWidth, int backgroundMaxHeight) {
        mUnselectedTextPaint.setColor(colorUnselected);
        mUnselectedTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSelectedTextPaint.setColor(colorSelected);
        mSelectedTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // These sizes bound every background bitmap; a width or height of 0 or less makes both
        // bitmap builders return an empty Optional, so nothing is drawn.
        mBackgroundMaxWidth = backgroundMaxWidth;
        mBackgroundMaxHeight = backgroundMaxHeight;
    }

    /**
     * 设置浮动角drawable
     *
     * @param floatCornerDrawable 浮动角drawable对象
     */
    public void setFloatCornerDrawable(Drawable floatCornerDrawable) {
        mFloatCornerDrawable = floatCornerDrawable;
    }

    /**
     * 设置选框未覆盖区域颜色
     *
     * @param color 颜色int值
     */
    public void setDarkLayerColor(int color) {
        Logger.d(TAG, "setDarkLayerColor");
        mDarkLayerColor = color;
    }

    /**
     * 设置浮动角图片实际范围，便于指定可交互区域
     *
     * @param cornerRect 实际范围矩形
     */
    public void setFloatCornerRect(Rect cornerRect) {
        mRectSelectHelper.setCornerRect(cornerRect);
        // drawClearBackground clears mIsSelected only after drawing, so clearing it here first is
        // what lets that draw include the float corner.
        mIsSelected = false;
        drawClearBackground();
    }

    /**
     * 重设蒙版大小
     *
     * @param backgroundMaxWidth  蒙版的最大宽度
     * @param backgroundMaxHeight 蒙版的最大高度
     */
    public void resetBackgroundMaxSize(int backgroundMaxWidth, int backgroundMaxHeight) {
        this.mBackgroundMaxWidth = backgroundMaxWidth;
        this.mBackgroundMaxHeight = backgroundMaxHeight;
    }

    /**
     * 获取框选文字信息。
     *
     * @return mSelectText
     */
    public String getSelectText() {
        // TextUtils.isEmpty is also true for null, so callers get "" and never null.
        if (TextUtils.isEmpty(mSelectText)) {
            return DEFAULT_EMPTY_SELECT_TEXT;
        } else {
            return mSelectText;
        }
    }

    /**
     * 获取指定选择框的文字信息。
     *
     * @param selectRect 指定选择框
     * @return 返回文字信息
     */
    public String getSelectText(Rect selectRect) {
        // Returns "" when no OCR result has been set.
        if (mTextOcrInfo == null) {
            return DEFAULT_EMPTY_SELECT_TEXT;
        }
        StringBuilder builder = new StringBuilder();
        // Words are tested by their centre against the rectangle turned into a polygon and are
        // appended in line then word order with no separator; words "ab" and "cd" both centred
        // inside give "abcd".
        List<Point> rectPoints = RectUtils.rectToPoints(selectRect);
        for (OcrTextResult.LineInfo line : mTextOcrInfo.getLines()) {
            for (OcrTextResult.WordInfo word : line.getWords()) {
                String text = word.getWord();
                if (RectUtils.isPointInPolygon(word.getCenter(), rectPoints)) {
                    builder.append(text);
                }
            }
        }
        return builder.toString();
    }

    /**
     * 获取框选行数。
     *
     * @return int类型，框选行数。
     */
    public int getSelectLines() {
        // With no selection both indices are -1, so this gives -1 - (-1) + 1 = 1.
        return mMaxIndex - mMinIndex + 1;
    }

    public Rect getSelectRect() {
        // If no polygon was selected in the last highlight draw this is still the seed
        // (Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0).
        return mSelectRect;
    }

    public OcrTextResult getLastTextSelectInfo() {
        return mLastTextSelectInfo;
    }

    /**
     * 设置选区变化监听
     *
     * @param rectSelectUpdateListener 选区变化回调接口
     */
    public void setRectSelectUpdateListener(RectSelectUpdateListener rectSelectUpdateListener) {
        mRectSelectUpdateListener = rectSelectUpdateListener;
    }

    /**
     * 响应全局手势事件
     *
     * @param event MotionEvent
     */
    public void dispatchTouchEventForAll(MotionEvent event) {
        // Events are ignored until a setTextResult call has made the view clickable.
        if (!mIsClickable) {
            return;
        }
        // View-local coordinates drive selection, and raw screen coordinates are kept for
        // whole-mask drags.
        Point newPoint = new Point((int) event.getX(), (int) event.getY());
        Point rawPoint = new Point((int) event.getRawX(), (int) event.getRawY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDownForAll(newPoint, rawPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMoveForAll(newPoint, rawPoint);
                break;
            case MotionEvent.ACTION_UP:
                handleActionUpForAll(newPoint);
                break;
            default:
                break;
        }
    }

    /**
     * Down both restarts the move filter from this point and decides what a drag will do: with a
     * selection it only checks for a handle, otherwise the helper decides whether a rectangle drag
     * starts.
     */
    private void handleActionDownForAll(Point newPoint, Point rawPoint) {
        mLastTouchPoint = new Point(newPoint);
        mLastTouchRawPoint = new Point(rawPoint);
        if (mIsSelected) {
            // The result is not used; a tap elsewhere is handled on touch up when no move
            // followed.
            hasSelectedTextHand(newPoint);
        } else {
            mRectSelectHelper.onTouchDown(newPoint.x, newPoint.y);
            if (mRectSelectHelper.isSelectingRect()) {
                mIsDraggingRect = true;
            }
        }
    }

    private void handleActionMoveForAll(Point newPoint, Point rawPoint) {
        // mLastTouchPoint advances only after a move is accepted, so slow drifts add up until they
        // reach one pixel.
        if (RectUtils.distance(newPoint, mLastTouchPoint) < MIN_MOVE_DISTANCE) {
            return;
        }
        mLastTouchPoint = new Point(newPoint);
        // Rectangle dragging takes precedence over either handle, and a drag that hits neither
        // only records its raw point.
        if (mRectSelectHelper.isSelectingRect()) {
            processMoveWhenSelectRect(newPoint);
        } else if (mIsStartPointSelect) {
            processMoveWhenSelectStartHand(newPoint);
        } else if (mIsEndPointSelect) {
            processMoveWhenSelectEndHand(newPoint);
        } else {
            processMoveWhenSelectOtherArea(rawPoint);
        }
        mHasProcessedMoveAction = true;
    }

    private void processMoveWhenSelectRect(Point newPoint) {
        // The helper moves the rectangle, then the background is redrawn unselected so the dark
        // layer and corner follow it; drawClearBackground also drops any text selection.
        mRectSelectHelper.onTouchMove(newPoint.x, newPoint.y);
        if (mRectSelectUpdateListener != null) {
            mRectSelectUpdateListener.onMovingSelectRect();
        }
        drawClearBackground();
    }

    private void processMoveWhenSelectStartHand(Point newPoint) {
        // A true result means the move was rejected, so nothing is redrawn and the last valid
        // selection stays on screen.
        if (handleTouchStartHand(new Point(newPoint.x, newPoint.y))) {
            return;
        }
        drawDiffer();
    }

    private void processMoveWhenSelectEndHand(Point newPoint) {
        if (handleTouchEndHand(new Point(newPoint.x, newPoint.y))) {
            return;
        }
        drawDiffer();
    }

    private void processMoveWhenSelectOtherArea(Point rawPoint) {
        mLastTouchRawPoint = new Point(rawPoint);
    }

    private void handleActionUpForAll(Point newPoint) {
        // Cleared first so that redraws triggered below no longer skip the highlight polygons.
        mIsDraggingRect = false;
        // With no accepted move the touch is a tap and selects the line under it if that line is
        // outside the current range.
        if (mHasProcessedMoveAction) {
            processUpWhenMoveActionProcessed();
        } else {
            handleOcrViewWithTouchPoint(newPoint);
        }
        // Reselect-over is reported only when a handle drag was under way.
        if (mIsStartPointSelect || mIsEndPointSelect) {
            if (mTextUpdateListener != null && mIsNeedToNotifyUpdate) {
                mTextUpdateListener.onTextReselectOver();
            }
        }
        mIsStartPointSelect = false;
        mIsEndPointSelect = false;
        mHasProcessedMoveAction = false;
        // The helper is told last because processUpWhenMoveActionProcessed still reads its
        // isSelectingRect state.
        mRectSelectHelper.onTouchUp();
    }

    private void processUpWhenMoveActionProcessed() {
        // A rectangle drag reports the new rectangle and the helper's checkbox state; a drag that
        // hit neither the rectangle nor a handle reports that the whole mask moved.
        if (mRectSelectHelper.isSelectingRect()) {
            processUpWhenSelectRectChange();
            if (mTextUpdateListener != null) {
                mTextUpdateListener.onReportCheckboxChanged(mRectSelectHelper.isChecked());
            }
        } else if (!mIsStartPointSelect && !mIsEndPointSelect) {
            if (mRectSelectUpdateListener != null) {
                mRectSelectUpdateListener.onMoveWholeMaskOver();
            }
        }
    }

    private void processUpWhenSelectRectChange() {
        drawClearBackground();
        if (mRectSelectUpdateListener != null) {
            mRectSelectUpdateListener.onSelectRectChange(mRectSelectHelper.getSelectRect());
        }
    }

    /**
     * 响应渲染层的手势事件
     *
     * @param event MotionEvent
     */
    public void dispatchTouchEvent(MotionEvent event) {
        // Without a selection only taps are handled here; with one, down, move and up drive the
        // handles.
        if (!mIsClickable) {
            return;
        }
        if (!mIsSelected) {
            handleOcrViewOnTouch(event);
        } else {
            handleHasSelectOcrViewOnTouch(event);
        }
    }

    private void handleOcrViewOnTouch(MotionEvent event) {
        // Only ACTION_DOWN selects a line here; other actions and a null event are ignored.
        if (event == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        handleOcrViewWithTouchPoint(new Point((int) event.getX(), (int) event.getY()));
    }

    private void handleOcrViewWithTouchPoint(Point newPoint) {
        int touchIndex = RectUtils.findLineIndex(mTextOcrInfo, newPoint);
        Logger.d(TAG, "handleOcrViewWithTouchPoint: touchIndex=" + touchIndex);
        if (touchIndex != INVALID_VALUE && (touchIndex < mMinIndex || touchIndex > mMaxIndex)) {
            handleOcrViewWithIndex(touchIndex);
        }
    }

    /**
     * 获取选中点附近的文字块
     *
     * @param newPoint 选中的点
     */
    public void handleOcrViewWithNearbyTouchPoint(Point newPoint) {
        // An exact hit is tried first, then a line within TOUCH_POINT_HOT_SIZE pixels; unlike a
        // tap, the found line is selected even if it is already in the range.
        int touchIndex = RectUtils.findLineIndex(mTextOcrInfo, newPoint);
        if (touchIndex == INVALID_VALUE) {
            touchIndex = RectUtils.findLineIndexNearby(mTextOcrInfo, newPoint, TOUCH_POINT_HOT_SIZE);
        }
        Logger.d(TAG, "handleOcrViewWithNearbyTouchPoint: touchIndex=" + touchIndex);
        if (touchIndex == INVALID_VALUE) {
            return;
        }
        handleOcrViewWithIndex(touchIndex);
    }

    private void handleOcrViewWithIndex(int touchIndex) {
        // Collapses the selection to one whole line: its left-top and right-bottom corners become
        // the anchors and both range ends become touchIndex.
        OcrTextResult.LineInfo lineInfo = mTextOcrInfo.getLines().get(touchIndex);
        // A line with fewer than four points keeps the previous anchor points.
        if (lineInfo.getPoints().size() >= RECT_POINT_SIZE) {
            RectUtils.copyPoint(lineInfo.getPoints().get(INDEX_LEFT_TOP), mStartPoint);
            RectUtils.copyPoint(lineInfo.getPoints().get(INDEX_RIGHT_DOWN), mEndPoint);
        }
        mMinIndex = touchIndex;
        mMaxIndex = touchIndex;

        OcrTextResult textSelectInfo = RectUtils.toOptional(mTextOcrInfo).orElseGet(() -> mTextOcrInfo);

        mLastTextSelectInfo = textSelectInfo;
        RectUtils.updateTextSelectRange(mMinIndex, mMaxIndex, textSelectInfo);

        mIsSelected = true;

        // Drawing recomputes mStartPoint, mEndPoint and mSelectRect from the highlighted polygons,
        // and mSelectText is set afterwards from the line's full text.
        drawDiffer();
        mSelectText = lineInfo.getText();

        // Listeners see onTextSelected first, then onTextUpdate with the text and line count.
        if (mTextUpdateListener != null && mIsNeedToNotifyUpdate) {
            mTextUpdateListener.onTextSelected();
        }

        handleCallback();
    }

    private void handleCallback() {
        // A single-line selection such as 4..4 reports 1 line; an empty or null text is sent as
        // "".
        int selectLines = mMaxIndex - mMinIndex + 1;
        if (mTextUpdateListener != null && mIsNeedToNotifyUpdate) {
            if (TextUtils.isEmpty(mSelectText)) {
                mTextUpdateListener.onTextUpdate(DEFAULT_EMPTY_SELECT_TEXT, selectLines);
            } else {
                mTextUpdateListener.onTextUpdate(mSelectText, selectLines);
            }
        }
    }

    private void handleHasSelectOcrViewOnTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                handleTouchActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchActionUp();
                break;
            case MotionEvent.ACTION_DOWN:
                Logger.d(TAG, "handleHasSelectOcrViewOnTouch: ACTION_DOWN");
                handleTouchDownPoint(new Point((int) event.getX(), (int) event.getY()));
                break;
            default:
                break;
        }
    }

    /**
     * Ends a handle drag only; unlike the whole-screen path it neither selects on tap nor notifies
     * the rectangle helper.
     */
    private void handleTouchActionUp() {
        Logger.d(TAG, "handleHasSelectOcrViewOnTouch: ACTION_UP");
        if (mIsStartPointSelect || mIsEndPointSelect) {
            if (mTextUpdateListener != null && mIsNeedToNotifyUpdate) {
                mTextUpdateListener.onTextReselectOver();
            }
        }
        mIsStartPointSelect = false;
        mIsEndPointSelect = false;
    }

    private void handleTouchActionMove(MotionEvent event) {
        Logger.d(TAG, "handleHasSelectOcrViewOnTouch: ACTION_MOVE A=" + mIsStartPointSelect + " B=" + mIsEndPointSelect);
        Point point = new Point((int) event.getX(), (int) event.getY());
        if (RectUtils.distance(point, mLastTouchPoint) < MIN_MOVE_DISTANCE) {
            return;
        }
        // The stored point is updated in place before the handle logic runs.
        RectUtils.copyPoint(point, mLastTouchPoint);
        if (mIsStartPointSelect) {
            if (handleTouchStartHand(new Point((int) event.getX(), (int) event.getY()))) {
                return;
            }
        } else if (mIsEndPointSelect) {
            if (handleTouchEndHand(new Point((int) event.getX(), (int) event.getY()))) {
                return;
            }
        } else {
            // No handle is active, yet drawDiffer below still redraws the unchanged selection.
            Logger.d(TAG, "other branch");
        }
        drawDiffer();
        Logger.d(TAG, "handleHasSelectOcrViewOnTouch: ACTION_MOVE: A=" + mStartPoint + " B=" + mEndPoint);
    }

    /**
     * Hit test against the view's handle positions; the start handle is checked first, so when
     * both lie within 50 pixels of the touch, the start handle wins.
     */
    private boolean hasSelectedTextHand(Point point) {
        if (mTextSelectView == null) {
            return false;
        }
        // Recording the down point here makes the first move measured from where the finger
        // landed.
        RectUtils.copyPoint(point, mLastTouchPoint);
        if (RectUtils.distance(point, mTextSelectView.getStartHandPoint()) < TOUCH_POINT_HOT_SIZE) {
            mIsStartPointSelect = true;
            notifyTextReselect();
            return true;
        }
        if (RectUtils.distance(point, mTextSelectView.getEndHandPoint()) < TOUCH_POINT_HOT_SIZE) {
            mIsEndPointSelect = true;
            notifyTextReselect();
            return true;
        }
        return false;
    }

    private void handleTouchDownPoint(Point point) {
        if (hasSelectedTextHand(point)) {
            return;
        }
        handleTouchInsideTextLine(point);
    }

    private void handleTouchInsideTextLine(Point point) {
        // Only the first line whose polygon contains the point counts; handleOcrViewWithTouchPoint
        // then finds the index again and skips lines already in range.
        for (OcrTextResult.LineInfo lineInfo : mTextOcrInfo.getLines()) {
            List<Point> rect = lineInfo.getPoints();
            if (rect.size() >= RECT_POINT_SIZE && RectUtils.isPointInPolygon(point, rect)) {
                Logger.d(TAG, "handleTouchDownPoint inside text rect");
                handleOcrViewWithTouchPoint(point);
                break;
            }
        }
    }

    private void notifyTextReselect() {
        if (mTextUpdateListener != null && mIsNeedToNotifyUpdate) {
            mTextUpdateListener.onTextReselectBegin();
        }
    }

    /**
     * 判断选择框区域是否与文字重叠。
     *
     * @param rect       选择框
     * @param defaultDpi 以选择框中心为中心的检测区域边长
     * @return true表示与文字重叠需要隐藏，false反之。
     */
    public boolean isRectNeedHide(Rect rect, int defaultDpi) {
        // Tests a square of side defaultDpi centred on rect; for rect (0,0,100,40) and defaultDpi
        // 20 the centre is (50,20) and the square spans (40,10) to (60,30).
        Point pCenter = new Point((rect.left + rect.right) / HALF_VALUE, (rect.top + rect.bottom) / HALF_VALUE);
        // Integer division, so an odd defaultDpi such as 21 gives a half side of 10.
        int halfValue = defaultDpi / HALF_VALUE;
        Point pLeftTop = new Point(pCenter.x - halfValue, pCenter.y - halfValue);
        Point pRightTop = new Point(pCenter.x + halfValue, pCenter.y - halfValue);
        Point pRightBottom = new Point(pCenter.x + halfValue, pCenter.y + halfValue);
        Point pLeftBottom = new Point(pCenter.x - halfValue, pCenter.y + halfValue);
        // Each line with at least four points gets three tests and the first that succeeds hides
        // the rectangle; an empty line list returns false.
        for (OcrTextResult.LineInfo line : mTextOcrInfo.getLines()) {
            List<Point> points = line.getPoints();

            if (points.size() < RECT_POINT_SIZE) {
                continue;
            }

            // 1.外框的角点是否在OCR原始识别出来的多边形内
            if (RectUtils.isPointInPolygon(pLeftTop, points) ||
                    RectUtils.isPointInPolygon(pRightTop, points) ||
                    RectUtils.isPointInPolygon(pRightBottom, points) ||
                    RectUtils.isPointInPolygon(pLeftBottom, points)) {
                Logger.d(TAG, "isRectNeedHide in polygon center: " + pCenter + " hide.");
                return true;
            }

            // 2.外框是否存在和线段框相交的线

            boolean isInsert = false;
            // Each square edge is tested for crossing the line's quadrilateral, given by its four
            // corners in polygon order.
            if ((RectUtils.isSegmentCrossing(points.get(INDEX_LEFT_TOP), points.get(INDEX_RIGHT_TOP),
                    points.get(INDEX_RIGHT_DOWN), points.get(INDEX_LEFT_DOWN), pLeftTop, pRightTop))
                    || (RectUtils.isSegmentCrossing(points.get(INDEX_LEFT_TOP), points.get(INDEX_RIGHT_TOP),
                    points.get(INDEX_RIGHT_DOWN), points.get(INDEX_LEFT_DOWN), pRightTop, pRightBottom))
                    || (RectUtils.isSegmentCrossing(points.get(INDEX_LEFT_TOP), points.get(INDEX_RIGHT_TOP),
                    points.get(INDEX_RIGHT_DOWN), points.get(INDEX_LEFT_DOWN), pRightBottom, pLeftBottom))
                    || (RectUtils.isSegmentCrossing(points.get(INDEX_LEFT_TOP), points.get(INDEX_RIGHT_TOP),
                    points.get(INDEX_RIGHT_DOWN), points.get(INDEX_LEFT_DOWN), pLeftBottom, pLeftTop))) {
                isInsert = true;
            }
            if (isInsert) {
                Logger.d(TAG, "isRectNeedHide insert center: " + pCenter + " hide");
                return true;
            }

            // 3.线段框的顶点是否在外框内
            List<Point> arrayList = Arrays.asList(pLeftTop, pRightTop, pRightBottom, pLeftBottom);
            boolean isRectContainLabel = false;
            if (RectUtils.isPointInPolygon(points.get(INDEX_LEFT_TOP), arrayList) ||
                    RectUtils.isPointInPolygon(points.get(INDEX_RIGHT_TOP), arrayList) ||
                    RectUtils.isPointInPolygon(points.get(INDEX_RIGHT_DOWN), arrayList) ||
                    RectUtils.isPointInPolygon(points.get(INDEX_LEFT_DOWN), arrayList)) {
                isRectContainLabel = true;
            }

            if (isRectContainLabel) {
                Logger.d(TAG, "isRectNeedHide rect in label center: " + pCenter + " hide");
                return true;
            }
        }
        return false;
    }

    private boolean handleTouchEndHand(Point newPoint) {
        // Returns true to reject the move, leaving the range unchanged; the target line is found
        // from the start anchor and the finger, and may not lie before the first selected line.
        int newIndex = RectUtils.findLineIndexForEnd(mTextOcrInfo, mStartPoint, newPoint);
        if (newIndex < mMinIndex || newIndex < 0 || newIndex >= mTextOcrInfo.getLines().size()) {
            return true;
        }

        // A vertical segment through the finger's x across the full background height is crossed
        // with the line polygon to find the new end edge.
        Point topPoint = new Point(newPoint.x, 0);
        Point bottomPoint = new Point(newPoint.x, mBackgroundMaxHeight);
        OcrTextResult.LineInfo lineInfo = mTextOcrInfo.getLines().get(newIndex);
        // Crossing validity is checked only while the end stays on the current last line.
        if (newIndex == mMaxIndex && !RectUtils.hasValidCrossPoints(lineInfo, topPoint, bottomPoint, false)) {
            Logger.d(TAG, "handleTouchEndHand crossPoints invalid");
            return true;
        }

        Point[] edgePoints = RectUtils.getEndCrossPoints(lineInfo, topPoint, bottomPoint);
        Point newEndPoint = RectUtils.adjustEndPoint(lineInfo, edgePoints, mEndPoint);

        // On the start line the end must stay to the right of the start: with mStartPoint.x 100 a
        // finger at x 90 is rejected, as is an adjusted end at x 100 or less.
        if (mMinIndex == newIndex) {
            if (newPoint.x <= mStartPoint.x) {
                return true;
            }
            if (newEndPoint.x <= mStartPoint.x) {
                Logger.d(TAG, "handleTouchEndHand newPoint is too small");
                return true;
            }
            // Same-line text is taken directly between the two anchors; multi-line text is built
            // from the updated selection below.
            mSelectText = RectUtils.getTextBetween(lineInfo, mStartPoint, newEndPoint);
        }
        mEndPoint = newEndPoint;

        // Edge points at the origin count as not found, and the move is rejected before the
        // selection state is updated.
        if (!isEdgePointsValid(edgePoints)) {
            return true;
        }

        OcrTextResult textSelectInfo = RectUtils.updateSelectInfo(mTextOcrInfo, mLastTextSelectInfo, edgePoints,
                mIsStartPointSelect, mIsEndPointSelect, mMinIndex, newIndex);
        if (mMinIndex != newIndex) {
            mSelectText = RectUtils.getSelectedText(mTextOcrInfo, textSelectInfo, edgePoints,
                    mIsStartPointSelect, mIsEndPointSelect, mMinIndex, newIndex);
        }
        mLastTextSelectInfo = textSelectInfo;
        // The new last index is committed only after the selection info and text were built with
        // it.
        mMaxIndex = newIndex;
        return false;
    }

    private boolean handleTouchStartHand(Point newPoint) {
        // Mirror of handleTouchEndHand: the target line may not lie after the last selected line,
        // and true means rejected.
        int newIndex = RectUtils.findLineIndexForStart(mTextOcrInfo, newPoint, mEndPoint);
        if (newIndex > mMaxIndex || newIndex < 0 || newIndex >= mTextOcrInfo.getLines().size()) {
            return true;
        }

        Point topPoint = new Point(newPoint.x, 0);
        Point bottomPoint = new Point(newPoint.x, mBackgroundMaxHeight);
        OcrTextResult.LineInfo lineInfo = mTextOcrInfo.getLines().get(newIndex);
        if (newIndex == mMinIndex && !RectUtils.hasValidCrossPoints(lineInfo, topPoint, bottomPoint, true)) {
            Logger.d(TAG, "handleTouchStartHand crossPoints invalid");
            return true;
        }

        Point[] edgePoints = RectUtils.getStartCrossPoints(lineInfo, topPoint, bottomPoint);
        Point newStartPoint = RectUtils.adjustStartPoint(lineInfo, edgePoints, mStartPoint);
        // On the end line the start must stay left of the end: with mEndPoint.x 300 a finger at x
        // 310 is rejected.
        if (newIndex == mMaxIndex) {
            if (newPoint.x >= mEndPoint.x) {
                return true;
            }
            if (newStartPoint.x >= mEndPoint.x) {
                Logger.d(TAG, "handleTouchStartHand newPoint is too large");
                return true;
            }
            mSelectText = RectUtils.getTextBetween(lineInfo, newStartPoint, mEndPoint);
        }
        mStartPoint = newStartPoint;

        if (!isEdgePointsValid(edgePoints)) {
            return true;
        }

        OcrTextResult textSelectInfo = RectUtils.updateSelectInfo(mTextOcrInfo, mLastTextSelectInfo, edgePoints,
                mIsStartPointSelect, mIsEndPointSelect, newIndex, mMaxIndex);
        if (newIndex != mMaxIndex) {
            mSelectText = RectUtils.getSelectedText(mTextOcrInfo, textSelectInfo, edgePoints,
                    mIsStartPointSelect, mIsEndPointSelect, newIndex, mMaxIndex);
        }
        mLastTextSelectInfo = textSelectInfo;
        mMinIndex = newIndex;
        return false;
    }

    private boolean isEdgePointsValid(Point[] edgePoints) {
        // Needs at least two points, and neither the first nor the second may be (0,0);
        // [(0,0),(5,5)] fails.
        if (edgePoints.length <= 1) {
            return false;
        }
        if (edgePoints[0].x == 0 && edgePoints[0].y == 0) {
            return false;
        }
        return !(edgePoints[1].x == 0 && edgePoints[1].y == 0);
    }

    /**
     * Order matters: building the highlight bitmap rewrites the anchors and mSelectRect, which
     * updateHand then reads.
     */
    private void drawDiffer() {
        if (mTextSelectView == null) {
            return;
        }

        Optional<Bitmap> background = mIsOnlyRectResult
           ? getBackgroundWithOnlyRect(mBackgroundMaxWidth, mBackgroundMaxHeight)
           : getHighlightBackground(TextSelectInfoBuilder.build(mTextOcrInfo, mLastTextSelectInfo),
                    mBackgroundMaxWidth, mBackgroundMaxHeight, mSelectedTextPaint, mUnselectedTextPaint);
        // When the size is invalid the previous bitmap stays, but the handles are still moved.
        background.ifPresent(bitmap -> mTextSelectView.setBackgroundBitmap(bitmap));
        updateHand();
    }

    /**
     * 隐藏手柄。
     */
    public void hideSelectHand() {
        if (mTextSelectView != null) {
            mTextSelectView.hideHands();
        }
    }

    /**
     * 显示手柄。
     */
    public void showSelectHand() {
        if (mTextSelectView != null) {
            mTextSelectView.showHands();
        }
    }

    /**
     * 使用上一次保留的最大最小索引框选文字区域。
     *
     * @return true 框选成功 / false 框选失败
     */
    public boolean drawSelectResultWithLastInfo() {
        Logger.d(TAG, "drawSelectResultWithLastInfo enter, max: " + mBackupMaxIndex + ", min: " + mBackupMinIndex);
        // Restoring requires both OCR results to be non-empty and both backed-up indices to be
        // valid, and it reuses mLastTextSelectInfo as it is.
        if (OcrTextResult.isEmpty(mTextOcrInfo)
            || OcrTextResult.isEmpty(mLastTextSelectInfo)
            || mBackupMaxIndex == INVALID_VALUE
            || mBackupMinIndex == INVALID_VALUE) {
            return false;
        }
        mMaxIndex = mBackupMaxIndex;
        mMinIndex = mBackupMinIndex;
        drawDiffer();
        mIsSelected = true;
        return true;
    }

    /**
     * Hides the handles when there is no selection; the start handle goes left of the start anchor
     * by its width and is lowered by the first line's height.
     */
    private void updateHand() {
        if (mTextSelectView == null) {
            return;
        }
        Point startPoint = getUpPoint();
        if (mMinIndex == INVALID_VALUE && mMaxIndex == INVALID_VALUE) {
            mTextSelectView.hideHands();
            return;
        }
        if (mMinIndex >= 0 && mMinIndex < mTextOcrInfo.getLines().size()) {
            OcrTextResult.LineInfo lineInfo = mTextOcrInfo.getLines().get(mMinIndex);
            int offset = 0;
            if (lineInfo.getPoints().size() >= RECT_POINT_SIZE) {
                // Line height from the left edge: left-top y 200 and left-down y 240 give an
                // offset of 40, so the start handle sits at the line's bottom.
                offset = lineInfo.getPoints().get(INDEX_LEFT_DOWN).y - lineInfo.getPoints().get(INDEX_LEFT_TOP).y;
            }
            int leftHandWidth = getStartHandWidth();
            mTextSelectView.setStartHandPosition(startPoint.x - leftHandWidth, startPoint.y + offset);
        }
        Point upPoint = getDownPoint();
        mTextSelectView.setEndHandPosition(upPoint.x, upPoint.y);
    }

    /**
     * Keeps the end handle inside the usable area: with a safe height of 1800, a handle height of
     * 60 and an end y of 1750, 1810 ≥ 1800, so y becomes 1740; x is pulled in so the handle fits
     * the width.
     */
    private Point getDownPoint() {
        int handHeight = getEndHandHeight();
        int upY = mEndPoint.y;
        int maxUpY = getEndHandSafeHeight();
        if (mEndPoint.y + handHeight >= maxUpY) {
            upY = maxUpY - handHeight;
        }
        int handWidth = getEndHandWidth();
        if (mEndPoint.x + handWidth >= mBackgroundMaxWidth) {
            return new Point(mBackgroundMaxWidth - handWidth, upY);
        }
        return new Point(mEndPoint.x, upY);
    }

    /**
     * Landscape uses the full height; portrait reserves the sheet header and footer, for example
     * 48 + 56 dp = 312 px at density 3.
     */
    private int getEndHandSafeHeight() {
        if (ScreenUtil2.isLandscape()) {
            return mBackgroundMaxHeight;
        }
        int titleHeight = ScreenUtil2.dp2px(SHEET_FOOTER_TITLE_HEIGHT);
        int headerHeight = ScreenUtil2.dp2px(BOTTOM_SHEET_HEADER_HEIGHT);
        return mBackgroundMaxHeight - titleHeight - headerHeight;
    }

    /**
     * Keeps the start handle below the status bar plus padding, and with a handle width of 40 a
     * start x of 30 gives 30 - 40 ≤ 0, so x becomes 40 and the handle is drawn from 0.
     */
    private Point getUpPoint() {
        int lowY = mStartPoint.y;
        int lowLimitY = ScreenUtil2.dp2px(TOUCH_TOP_SAFE_PADDING_DP) +
                ScreenUtil2.getStatusBarHeight(AppContext.getContext());
        if (lowY <= lowLimitY) {
            lowY = lowLimitY;
        }
        int handWidth = getStartHandWidth();
        if (mStartPoint.x - handWidth <= 0) {
            return new Point(handWidth, lowY);
        }
        return new Point(mStartPoint.x, lowY);
    }

    public void setDefaultTextHandWidth(int defaultTextHandWidth) {
        mDefaultTextHandWidth = defaultTextHandWidth;
    }

    public void setDefaultTextHandHeight(int defaultTextHandHeight) {
        mDefaultTextHandHeight = defaultTextHandHeight;
    }

    private int getStartHandWidth() {
        // The view's measured size wins whenever it is non-zero.
        if (mTextSelectView != null && mTextSelectView.getStartHandWidth() != 0) {
            return  mTextSelectView.getStartHandWidth();
        }
        return mDefaultTextHandWidth;
    }

    private int getEndHandWidth() {
        if (mTextSelectView != null && mTextSelectView.getEndHandWidth() != 0) {
            return mTextSelectView.getEndHandWidth();
        } else {
            return mDefaultTextHandWidth;
        }
    }

    private int getEndHandHeight() {
        if (mTextSelectView != null && mTextSelectView.getEndHandHeight() != 0) {
            return mTextSelectView.getEndHandHeight();
        }
        return mDefaultTextHandHeight;
    }

    public void setTextUpdateListener(TextUpdateListener textUpdateListener) {
        this.mTextUpdateListener = textUpdateListener;
    }

    public void setTextResult(OcrTextResult textOcrInfo, boolean isClickable) {
        // textOcrInfo must be non-null; an empty line list switches to rectangle-only backgrounds,
        // and the redraw drops any current selection.
        Logger.d(TAG, "setTextResult start, size: " + textOcrInfo.getLines().size());
        this.mTextOcrInfo = textOcrInfo;
        mIsClickable = isClickable;
        mIsOnlyRectResult = textOcrInfo.getLines().isEmpty();
        drawClearBackground();
    }

    public void setTextResultWithSelectEdgePoints(
            OcrTextResult textOcrInfo, Point[] edgePoints, boolean needNotifyReselectFinish) {
        Logger.d(TAG, "setTextResultWithSelectEdgePoints size: " + textOcrInfo.getLines().size());
        // Replays a selection between two points: a line near edgePoints[0] is selected, then the
        // start handle is dragged to edgePoints[0] and the end handle to edgePoints[1], as if by
        // touch.
        this.mTextOcrInfo = textOcrInfo;
        mIsClickable = true;
        mIsOnlyRectResult = textOcrInfo.getLines().isEmpty();
        drawClearBackground();

        if (edgePoints == null || edgePoints.length < VALID_EDGE_POINTS_NUMBER) {
            Logger.d(TAG, "setTextResultWithSelectEdgePoints edgePoints invalid");
            return;
        }

        // 按边缘点模拟拖动起始与结束手柄，设置选择范围
        mIsNeedToNotifyUpdate = false;
        Point startPoint = edgePoints[0];
        handleOcrViewWithNearbyTouchPoint(startPoint);
        mIsStartPointSelect = true;
        mIsEndPointSelect = false;
        // Results are not checked; a rejected step leaves the values from the previous step.
        handleTouchStartHand(startPoint);
        mIsStartPointSelect = false;
        mIsEndPointSelect = true;
        handleTouchEndHand(edgePoints[INDEX_RIGHT_TOP]);

        if (mTextUpdateListener != null && needNotifyReselectFinish) {
            mTextUpdateListener.onTextReselectOver();
        }

        mIsNeedToNotifyUpdate = true;
        mIsEndPointSelect = false;
        // If no line was found near the start point, the indices are still INVALID_VALUE from the
        // clearing redraw and nothing more is drawn.
        if (mMinIndex != INVALID_VALUE && mMaxIndex != INVALID_VALUE) {
            drawDiffer();
        }
    }

    /**
     * 清除初始背景。
     */
    public void drawClearBackground() {
        // Draws every line unselected, hides and resets the handles, then backs up and clears the
        // range; a second call with no selection in between stores INVALID_VALUE as the backup,
        // after which drawSelectResultWithLastInfo returns false.
        if (mTextSelectView == null) {
            return;
        }
        // Built from the OCR result alone, so no polygon is marked selected.
        TextSelectInfo textSelectInfo = TextSelectInfoBuilder.build(mTextOcrInfo);
        Optional<Bitmap> background = mIsOnlyRectResult
           ? getBackgroundWithOnlyRect(mBackgroundMaxWidth, mBackgroundMaxHeight)
           : getHighlightBackground(
                    textSelectInfo, mBackgroundMaxWidth, mBackgroundMaxHeight, mSelectedTextPaint, mUnselectedTextPaint);
        background.ifPresent(bitmap -> mTextSelectView.setBackgroundBitmap(bitmap));
        mTextSelectView.hideHands();
        mBackupMaxIndex = mMaxIndex;
        mBackupMinIndex = mMinIndex;
        mMaxIndex = INVALID_VALUE;
        mMinIndex = INVALID_VALUE;
        mIsSelected = false;
        mTextSelectView.resetHands();
    }
    /**
     * 获取无ocr结果的背景图。
     *
     * @param width     背景图的宽度。
     * @param height    背景图的高度。
     * @return 背景图，尺寸无效时为空。
     */
    private Optional<Bitmap> getBackgroundWithOnlyRect(int width, int height) {
        Logger.d(TAG, "getBackgroundWithOnlyRect： width : " + width + "height : " + height);

        // A zero or negative size gives an empty Optional, and callers keep their current bitmap.
        if (width <= 0 || height <= 0) {
            Logger.e(TAG, "getBackgroundWithOnlyRect bitmap size invalid");
            return Optional.empty();
        }

        // ARGB_4444 uses two bytes per pixel, so a 1080×2340 background takes about 5 MB.
        Bitmap bitmapOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmapOut);
        // The float corner and its dark layer are drawn only while no text is selected.
        if (!mIsSelected) {
            drawFloatCorner(canvas);
        }
        return Optional.of(bitmapOut);
    }
    /**
     * 获取有高亮部分的背景图。
     *
     * @param textSelectInfo 选择的文字信息。
     * @param width          背景图的宽度。
     * @param height         背景图的高度。
     * @param selectedPaint  选中部分颜色。
     * @param unselectedPaint 未选择部分颜色。
     * @return 背景图，尺寸无效时为空。
     */
    private Optional<Bitmap> getHighlightBackground(
            TextSelectInfo textSelectInfo, int width, int height, Paint selectedPaint, Paint unselectedPaint) {
        Logger.d(TAG, "getHighlightBackground");
        if (width <= 0 || height <= 0) {
            Logger.e(TAG, "getHighlightBackground bitmap size invalid");
            return Optional.empty();
        }
        Bitmap bitmapOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        // With no polygons the blank bitmap is returned and mSelectRect keeps its last value.
        if (textSelectInfo.getPolygons().isEmpty()) {
            return Optional.of(bitmapOut);
        }
        Canvas canvas = new Canvas(bitmapOut);
        // Seeded so the first selected corner replaces every side through min and max.
        mSelectRect = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);

        // While a rectangle drag is active no polygons are drawn and the anchors are not updated;
        // the dark layer is drawn over whatever was painted.
        if (mIsDraggingRect || hasDrawnTextSelectInfo(textSelectInfo, canvas, selectedPaint, unselectedPaint)) {
            // INVALID_COLOR (-1) skips the dark layer; any other color int is drawn.
            if (mDarkLayerColor != INVALID_COLOR) {
                canvas.drawColor(mDarkLayerColor);
            }
            // The float corner goes on top of the dark layer only when no text is selected.
            if (!mIsSelected) {
                drawFloatCorner(canvas);
            }
            return Optional.of(bitmapOut);
        }
        return Optional.of(bitmapOut);
    }

    private boolean hasDrawnTextSelectInfo(
            TextSelectInfo textSelectInfo, Canvas canvas, Paint selectedPaint, Paint unselectedPaint) {
        Point[] startPoints = null;
        Point[] endPoints = null;
        // Each polygon is traced as a closed quadrilateral in index order; the first selected
        // polygon gives the start anchor and the last the end anchor.
        for (TextSelectInfo.SelectPolygon polygon : textSelectInfo.getPolygons()) {
            Path path = new Path();
            Point[] points = polygon.getPoints().toArray(new Point[0]);
            // Stops at the first polygon with fewer than four points, leaving earlier polygons
            // drawn and the anchors unchanged.
            if (points.length < RECT_POINT_SIZE) {
                Logger.e(TAG, "getHighlightBackground: points length less than " + RECT_POINT_SIZE);
                return false;
            }
            path.moveTo(points[INDEX_LEFT_TOP].x, points[INDEX_LEFT_TOP].y);
            path.lineTo(points[INDEX_RIGHT_TOP].x, points[INDEX_RIGHT_TOP].y);
            path.lineTo(points[INDEX_RIGHT_DOWN].x, points[INDEX_RIGHT_DOWN].y);
            path.lineTo(points[INDEX_LEFT_DOWN].x, points[INDEX_LEFT_DOWN].y);
            path.close();
            if (polygon.getType() == STATUS_NOT_SELECT) {
                canvas.drawPath(path, unselectedPaint);
            } else {
                if (startPoints == null) {
                    startPoints = points;
                }
                calculateSelectRect(points);
                canvas.drawPath(path, selectedPaint);
                endPoints = points;
            }
        }
        // Either array is null when no selected polygon was seen, and that anchor then stays as it
        // was.
        updateStartAndEndPoint(startPoints, endPoints);
        return true;
    }

    private void updateStartAndEndPoint(Point[] startPoints, Point[] endPoints) {
        if (startPoints != null) {
            RectUtils.copyPoint(startPoints[INDEX_LEFT_TOP], mStartPoint);
        }
        if (endPoints != null) {
            RectUtils.copyPoint(endPoints[INDEX_RIGHT_DOWN], mEndPoint);
        }
    }

    private void drawFloatCorner(Canvas canvas) {
        Logger.d(TAG, "drawFloatCorner");
        // Nothing is drawn without a drawable, not even the dark layer.
        if (mFloatCornerDrawable == null) {
            return;
        }
        if (mDarkLayerColor != INVALID_COLOR) {
            // The dark layer covers everything outside the helper's selection rectangle, and save
            // and restore keep that clip from affecting the corner drawn next.
            Rect selectRect = mRectSelectHelper.getSelectRect();
            if (!selectRect.isEmpty()) {
                canvas.save();
                canvas.clipRect(selectRect, Region.Op.DIFFERENCE);
                canvas.drawColor(mDarkLayerColor);
                canvas.restore();
            }
        }

        Rect cornerRect = mRectSelectHelper.getCornerRect();
        // The corner drawable is stretched to the helper's corner rectangle and skipped when that
        // rectangle is empty.
        if (!cornerRect.isEmpty()) {
            mFloatCornerDrawable.setBounds(cornerRect);
            mFloatCornerDrawable.draw(canvas);
        }
    }

    /**
     * All four corners are used because OCR polygons may be rotated; corners (10,20), (110,15),
     * (112,45), (12,50) widen the box to at least (10,15)-(112,50).
     */
    private void calculateSelectRect(Point[] points) {
        if (points.length < RECT_POINT_SIZE) {
            Logger.e(TAG, "calculateSelectRect: points length less than " + RECT_POINT_SIZE);
            return;
        }
        mSelectRect.left = Math.min(mSelectRect.left, points[INDEX_LEFT_TOP].x);
        mSelectRect.left = Math.min(mSelectRect.left, points[INDEX_RIGHT_TOP].x);
        mSelectRect.left = Math.min(mSelectRect.left, points[INDEX_RIGHT_DOWN].x);
        mSelectRect.left = Math.min(mSelectRect.left, points[INDEX_LEFT_DOWN].x);
        mSelectRect.top = Math.min(mSelectRect.top, points[INDEX_LEFT_TOP].y);
        mSelectRect.top = Math.min(mSelectRect.top, points[INDEX_RIGHT_TOP].y);
        mSelectRect.top = Math.min(mSelectRect.top, points[INDEX_RIGHT_DOWN].y);
        mSelectRect.top = Math.min(mSelectRect.top, points[INDEX_LEFT_DOWN].y);
        mSelectRect.right = Math.max(mSelectRect.right, points[INDEX_LEFT_TOP].x);
        mSelectRect.right = Math.max(mSelectRect.right, points[INDEX_RIGHT_TOP].x);
        mSelectRect.right = Math.max(mSelectRect.right, points[INDEX_RIGHT_DOWN].x);
        mSelectRect.right = Math.max(mSelectRect.right, points[INDEX_LEFT_DOWN].x);
        mSelectRect.bottom = Math.max(mSelectRect.bottom, points[INDEX_LEFT_TOP].y);
        mSelectRect.bottom = Math.max(mSelectRect.bottom, points[INDEX_RIGHT_TOP].y);
        mSelectRect.bottom = Math.max(mSelectRect.bottom, points[INDEX_RIGHT_DOWN].y);
        mSelectRect.bottom = Math.max(mSelectRect.bottom, points[INDEX_LEFT_DOWN].y);
    }
}
