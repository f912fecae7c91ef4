/*
 * Supplies a do-nothing ModeController held in one static instance, so code that needs a
 * controller can get one with no real mode behind it. Lifecycle, capture, surface and
 * mode-transition calls have empty bodies, and every query returns a fixed value, so calling them
 * in any order or any number of times leaves nothing changed.
 */
package com.huawei.scanner.mode.main;

import android.graphics.Matrix;
import android.util.Size;

import androidx.activity.ComponentActivity;

import com.huawei.scanner.hivisioncommon.calorie.MenuItem2;
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo;
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView;
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController;

import java.util.ArrayList;
import java.util.List;

/**
 * No-op ModeController shared as a single instance. Every lifecycle and event call does nothing,
 * and each query returns a fixed answer.
 */
public class DefaultModeController implements ModeController {
    private static final DefaultModeController INSTANCE = new DefaultModeController();

    /**
     * Always hands back the same eagerly created object, so identity comparisons against it are
     * reliable.
     */
    public static ModeController getInstance() {
        return INSTANCE;
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public int getGallerySelectNumber() {
        // Fixed at 1 regardless of state.
        return 1;
    }

    @Override
    public void capture() {

    }

    @Override
    public boolean isCapturing() {
        return false;
    }

    @Override
    public Matrix getMatrixUpdatedByMode(Size previewSize) {
        // Returns null instead of a transform, so any caller that applies the result has to check
        // for null first.
        return null;
    }

    @Override
    public boolean isSurfaceDestroyed() {
        // Reports the surface as destroyed, so callers gating work on a live surface treat this
        // controller as having none.
        return true;
    }

    @Override
    public void onDisclaimerConfirmed() {

    }

    @Override
    public void onSurfaceTextureUpdated() {

    }

    @Override
    public void onArrivedInMode(boolean refreshAnimationNeeded) {

    }

    @Override
    public void onLeaveMode(boolean needUpdateTitle) {

    }

    @Override
    public void setActivity(ComponentActivity activity) {

    }

    @Override
    public boolean isNeedShowTopTip() {
        return false;
    }

    @Override
    public boolean isHwAnimation() {
        return false;
    }

    @Override
    public CommonModeInfo getCommonModeInfo() {
        // No mode info is available; callers get null.
        return null;
    }

    @Override
    public boolean isConnectionNeeded() {
        return false;
    }

    @Override
    public boolean isNeedStartWhenNetworkChanged() {
        return false;
    }

    @Override
    public List<MenuItem2> getMoreMenuList() {
        // A new empty list per call, so a caller that adds to it affects no other caller.
        return new ArrayList<>();
    }

    @Override
    public boolean isSupportGestureZoom() {
        return false;
    }

    @Override
    public boolean isNeedCheckNetwork() {
        return false;
    }

    @Override
    public void setMainPresenter(MainView modePresenter) {

    }

    @Override
    public void setIsMapDialogShow(boolean isMapDialogShow) {

    }
}
