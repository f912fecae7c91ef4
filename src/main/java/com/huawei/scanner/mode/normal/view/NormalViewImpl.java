/*
 * Normal-mode fragment that passes touches on the host activity's highlight background to the
 * presenter and switches modes through the host's bottom bar. onAttach has to run first: it keeps
 * the context, takes the activity and installs the touch listener on the highlight view.
 * Visibility follows onHiddenChanged, and unfreeze reuses the show path. The presenter and mode
 * listener arrive through setters and may still be null when events come in, which the touch and
 * mode paths check.
 */
package com.huawei.scanner.mode.normal.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.base.log.Logger;
import com.huawei.scanner.R;
import com.huawei.scanner.dialog.DownLoadMapDialog;
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView;
import com.huawei.scanner.mode.main.bottombar.BottomBarApi;
import com.huawei.scanner.view.ScannerActivity;

import kotlin.jvm.JvmClassMappingKt;

import org.koin.core.parameter.ParametersHolderKt;

public class NormalViewImpl extends BaseNormalViewImpl implements NormalView {
    private static final String TAG = "NormalViewImpl";

    /**
     * Set only when onAttach receives an Activity; selectMode also needs it to be a
     * ScannerActivity.
     */
    private Activity activity;

    private Context context;

    /**
     * Found in the activity's view hierarchy, not in this fragment's inflated layout; hideView
     * uses it without a check, so an Activity attach must set it first.
     */
    private ImageView highlightBackground;

    private NormalPresenter presenter;

    private MainView modeListener;

    /**
     * Only ACTION_DOWN reaches the presenter, and only once one is set. Every other action
     * returns false, so the event is left unconsumed.
     */
    private boolean handleTouch(View view, MotionEvent event) {
        Logger.logInfo(TAG, "onTouch action: " + event.getAction());
        if (event.getAction() != MotionEvent.ACTION_DOWN || this.presenter == null) {
            return false;
        }
        return presenter.onTouch(event);
    }

    @Override
    public void setPresenter(NormalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean canHandleBack() {
        // Returns true whatever the fragment's state.
        return true;
    }

    @Override
    public void setCallback(DownLoadMapDialog callback) {
    }

    /**
     * The index is a bottom tab index; it is resolved to its mode name through the host's bottom
     * bar. Outside the scanner activity, or for an unknown index, nothing changes.
     */
    @Override
    public void selectMode(int mode) {
        if (modeListener == null || !(activity instanceof ScannerActivity)) {
            return;
        }
        // The bottom bar is looked up in the activity's Koin scope on every call, with the
        // activity passed as its parameter.
        BottomBarApi bottomBarApi = (BottomBarApi) ((ScannerActivity) activity).getActivityScope().get(
                JvmClassMappingKt.getKotlinClass(BottomBarApi.class), null,
                () -> ParametersHolderKt.parametersOf(activity));
        String modeName = bottomBarApi.getModeName(mode);
        if (modeName != null) {
            modeListener.switchToMode(modeName);
        }
    }

    @Override
    public boolean isCapturing() {
        // Never reports capturing; this view keeps no capture state.
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void onAttach(Context context) {
        Logger.logInfo(TAG, "onAttach");
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            this.highlightBackground = this.activity.findViewById(R.id.ocr_highlight_background);
            // handleTouch reads presenter when each event arrives, so a presenter set after attach
            // still gets touches.
            this.highlightBackground.setOnTouchListener((view, event) -> handleTouch(view, event));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.normal_layout, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.logInfo(TAG, "onHiddenChanged: " + hidden);
        // Hiding also sets the highlight background to GONE, but showing changes only the root
        // view, so the highlight stays gone after a hide followed by a show.
        if (hidden) {
            hideView();
        } else {
            showView();
        }
    }

    private void hideView() {
        Logger.logInfo(TAG, "hideView");
        if (this.rootView != null) {
            // INVISIBLE keeps the root's layout space, while the highlight background below is
            // set to GONE.
            this.rootView.setVisibility(View.INVISIBLE);
        }
        // Empty here; a subclass can override it to reset content when the view hides.
        clearView();
        this.highlightBackground.setVisibility(View.GONE);
    }

    @Override
    public void setModeListener(MainView listener) {
        this.modeListener = listener;
    }

    @Override
    public void pause() {
        Logger.logInfo(TAG, "pause");
    }

    public void clearView() {
    }

    @Override
    public void showMessage(int resId) {
        // Messages sent before onAttach are dropped, since context is set there.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Showing means attached and not hidden by the fragment manager.
     */
    @Override
    public boolean isShowing() {
        return isAdded() && !isHidden();
    }

    /**
     * Ready once the fragment has its view.
     */
    @Override
    public boolean isReady() {
        return isAdded() && getView() != null;
    }

    @Override
    public void unfreeze() {
        Logger.logInfo(TAG, "unfreeze");
        // Restores only the root view's visibility, the same as an unhide.
        showView();
    }
}
