package com.huawei.scanner.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.model.api.ScannerMode;
import com.huawei.scanner.model.mode.ModeInfo;
import com.huawei.base.log.Logger;

/**
 * Sizes and places the scan frame view from the current mode's scan rect. It draws nothing itself
 * and does not consume touches.
 */
public class ScanFrameLayout extends RelativeLayout {
    private static final String TAG = "Scan_ScanFrameLayout";

    private ModeInfo mCommonModeInfo;

    private ScanFrameView mScanFrameView;

    private int mScanFrameHeight;

    private int mScanFrameMarginTop;

    private int mScanFrameWidth;

    private ScannerMode mScannerMode;

    public ScanFrameLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so drawing is switched back on here.
        setWillNotDraw(false);
    }

    public ScanFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * init view - scan frame view
     */
    public void init() {
        // The context must be an Activity, or this cast throws. The view is found through the
        // activity rather than among this layout's children. Call this before onModeChanged.
        mScanFrameView = ((Activity) getContext()).findViewById(R.id.scan_frame_view);
    }

    /**
     * when mode change, init mCommonModeInfo
     *
     * @param scannerMode Indicates the information class corresponding to scan mode
     */
    public void onModeChanged(ScannerMode scannerMode) {
        // onModeChanged must run before changeScanWidth or changeScanLayout, which use
        // mCommonModeInfo without a null check.
        mScannerMode = scannerMode;
        mCommonModeInfo = scannerMode.getModeInfo();

        // stop animator
        mScanFrameView.stopQrcodeAnimation();

        // A resource id of -1000 leaves the frame's current background unchanged.
        if (mCommonModeInfo.getScanFrameResourceId() != -1000) {
            mScanFrameView.setBackgroundResource(mCommonModeInfo.getScanFrameResourceId());
        }
        //get draw locations according to mode info, which is preset by mode
        Rect drawRect = mCommonModeInfo.getScanRect();
        // For example, a rect of (40, 200, 680, 920) gives width 640, height 720 and top margin
        // 200.
        mScanFrameWidth = drawRect.right - drawRect.left;
        mScanFrameHeight = drawRect.bottom - drawRect.top;
        mScanFrameMarginTop = drawRect.top;

        updateCommonLayout();
    }

    /**
     * show translate drag frame
     *
     * @param needShow Indicates whether to show translation box
     */
    public void showTranslateDragFrame(boolean needShow) {

    }

    /**
     * set translate drag frame alpha
     *
     * @param factor the translate drag frame alpha
     */
    public void setTranslateDragFrameAlpha(float factor) {

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * init background and layout parameters
     */
    private void updateCommonLayout() {
        // Both offsets are zero, so the frame gets exactly the rect's size and top, with a left
        // margin of 0.
        int startX = 0;

        int startY = 0;
        int mScanFrameTotalWidth = mScanFrameWidth + startX;
        int mScanFrameTotalHeight = mScanFrameHeight + startY;

        int mContentMarginTop = mScanFrameMarginTop - startY;

        updateView(mScanFrameView, mScanFrameTotalWidth, mScanFrameTotalHeight, startX, mContentMarginTop, 0, 0);
    }

    /**
     * update view size and margins
     */
    private void updateView(ImageView view, int width, int height, int left, int top, int right, int bottom) {
        Logger.d(TAG, "updateView width:" + width + "|height:" + height + "|left:" + left + "|top:" + top + "|right:"
                + right + "|bottom:" + bottom);
        // The cast needs the frame view's params to be RelativeLayout.LayoutParams, so its parent
        // must be a RelativeLayout.
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Returning false leaves every touch unconsumed, so it reaches whatever is behind.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * to change scan width according to input
     *
     * @param width change scan width
     */
    public void changeScanWidth(int width) {
        // The rect is read back after the update, so the stored size always follows what ModeInfo
        // derived, not the raw argument.
        mCommonModeInfo.updateScanFrameWidth(width);
        Rect drawRect = mCommonModeInfo.getScanRect();
        mScanFrameWidth = drawRect.right - drawRect.left;
        mScanFrameHeight = drawRect.bottom - drawRect.top;
        mScanFrameMarginTop = drawRect.top;
        updateCommonLayout();
    }

    /**
     * to change scan view layout according to input
     *
     * @param scanWidth change scan width
     * @param scanHeight change scan height
     * @param marginTop change position
     */
    public void changeScanLayout(int scanWidth, int scanHeight, int marginTop) {
        Logger.d(TAG, "changeScanLayout: scanWidth" + scanWidth + "|scanHeight:" + scanHeight + "|marginTop:" + marginTop);
        mCommonModeInfo.updateScanFrameLayout(scanWidth, scanHeight, marginTop);
        Rect drawRect = mCommonModeInfo.getScanRect();
        mScanFrameWidth = drawRect.right - drawRect.left;
        mScanFrameHeight = drawRect.bottom - drawRect.top;
        mScanFrameMarginTop = drawRect.top;
        updateCommonLayout();
    }

    public boolean dispatchTouchEvent() {
        return false;
    }
}
