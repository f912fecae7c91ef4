/*
 * Implements the shared scan-frame contract by forwarding animation requests to a ScanFrameView
 * found in the activity, and by sizing that view for the current mode. initFrameView must run
 * before the forwarding methods have any effect. onModeChanged, changeScanLayout and
 * clearBackground also need it, since they use frameView without a null check. onModeChanged
 * records the current mode info, and changeScanLayout then accepts rect updates only for that same
 * mode name.
 */
package com.huawei.scanner.mode.main.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.base.log.Logger;
import com.huawei.scanner.R;
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo;
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager;
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo;
import com.huawei.scanner.imaging.AppDisplayUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;

/**
 * 取景框控件
 *
 */
public class ScanFrameLayout extends RelativeLayout
        implements com.huawei.scanner.hivisioncommon.mainui.contract.ScanFrameView {
    private static final String TAG = "ScanFrameLayout";

    private CommonModeInfo commonModeInfo;

    private ScanFrameView frameView;

    public ScanFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets onDraw be called for this layout, which would otherwise be skipped.
        setWillNotDraw(false);
    }

    @Override
    public void resetFrame() {
        if (frameView != null) {
            frameView.stopArAnimation();
        }
    }

    @Override
    public void setFrameEnabled(final boolean enabled) {
        if (frameView != null) {
            frameView.startArAnimation(enabled);
        }
    }

    @Override
    public void setFrameRect(Rect rect) {
        // Fills the caller's rect with this layout's visible rect in global coordinates rather
        // than applying the argument.
        ScanFrameLayout.this.getGlobalVisibleRect(rect);
    }

    @Override
    public void alignFrameTo(View view, Rect particleRect) {
        if (frameView != null) {
            frameView.restartParticleAnimation(view, particleRect);
        }
    }

    private boolean isDifferentMode(final CommonModeInfo newModeInfo) {
        // A null new info counts as different. Mode names are compared with TextUtils.equals, so
        // two null names count as equal. This requires commonModeInfo to be set already.
        return newModeInfo == null || !TextUtils.equals(newModeInfo.getModeName(), commonModeInfo.getModeName());
    }

    private void updateCommonLayout(ModeRectInfo modeRectInfo) {
        Logger.logInfo(TAG, "updateCommonLayout width:" + getWidth() + " height:" + getHeight());
        int scanFrameLineWidth = (int) (AppDisplayUtil.getScaledHeight(R.dimen.scan_frame_line_width));
        LayoutParams blurParams = (LayoutParams) frameView.getLayoutParams();
        // The width adds one frame line on each side and the height is 18/42 of the display
        // height. The start margin centres the view on the window bounds: for a centre x of 540, a
        // rect width of 800 and a line width of 4, the width is 808 and the margin is 136.
        blurParams.width = modeRectInfo.getRectWidth() + scanFrameLineWidth * 2;
        blurParams.height = (int) (ScreenUtil.getDisplayHeight(getContext()) * (18.f / 42));
        if (getContext() instanceof Activity) {
            Rect cameraPreviewRect = ScreenUtil.getWindowBounds((Activity) getContext());
            Logger.logInfo(TAG, "cameraPreviewRect:" + cameraPreviewRect);
            int stardMargin = cameraPreviewRect.centerX() - blurParams.width / 2;
            Logger.logInfo(TAG, " marginStart:" + stardMargin);
            blurParams.setMarginStart(stardMargin);
        }
        frameView.setLayoutParams(blurParams);
    }

    public boolean isShowing() {
        // Always reports not showing.
        return false;
    }

    @Override
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves touches unconsumed, so they go on to other handlers.
        return false;
    }

    /**
     * @param commonModeInfo modeInfo
     * @param modeRectInfo   rectInfo
     */
    public void changeScanLayout(CommonModeInfo commonModeInfo, ModeRectInfo modeRectInfo) {
        // onModeChanged must have stored mode info first, otherwise the update is rejected.
        if (this.commonModeInfo == null) {
            Logger.logError(TAG, "commonModeInfo is null");
            return;
        }
        if (isDifferentMode(commonModeInfo)) {
            Logger.logError(TAG, "not normal mode");
            return;
        }
        Logger.logInfo(TAG, "change scan layout " + modeRectInfo.toString());
        // The new rect is stored in the mode info before the frame view is resized from it.
        this.commonModeInfo.setResult(modeRectInfo);

        updateCommonLayout(modeRectInfo);
    }

    public void initFrameView() {
        // Casts the context to Activity, so any other context type throws ClassCastException.
        frameView = (ScanFrameView) ((Activity) getContext()).findViewById(R.id.scan_frame_view);
    }

    public void onModeChanged(CommonModeInfo commonModeInfo) {
        // Only info whose name matches the current global mode name is accepted and applied.
        if (commonModeInfo == null || !TextUtils.equals(commonModeInfo.getModeName(), ModeNameManager.getCurrentModeName())) {
            Logger.logError(TAG, "onModeChanged mode null");
            return;
        }

        this.commonModeInfo = commonModeInfo;
        updateCommonLayout(commonModeInfo.getResult());
    }

    public void clearBackground() {
        frameView.setBackground(null);
        setBackground(null);
    }
}
