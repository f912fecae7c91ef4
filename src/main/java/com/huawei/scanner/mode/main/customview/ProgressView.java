/*
 * Shows or hides this layout in response to string events on the activity-scoped RxEventBus. The
 * two decode-success events make it visible and tell the main presenter a map dialog is showing.
 * The two send-extra-result events hide it. The subscription is made once inflation finishes, and
 * only when the context is a ScannerActivity and the scope yields a bus.
 */
package com.huawei.scanner.mode.main.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.base.log.Logger;
import com.huawei.scanner.di2.ScopeHelper;
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView;
import com.huawei.scanner.hivisioncommon.settings.RxEventBus;
import com.huawei.scanner.view.ScannerActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * 进度条
 *
 */
public class ProgressView extends RelativeLayout {
    private static final String TAG = "ProgressView";

    private MainView mainPresenter;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both success strings are handled the same way, including the same log text, and both result
     * strings only hide the view. Any other string is logged at debug level. A null presenter
     * skips only the presenter call.
     */
    private void handleEvent(String s) {
        if ("DECODE_SUCCESS_EVENT".equals(s)) {
            setVisibility(VISIBLE);
            if (mainPresenter != null) {
                mainPresenter.setIsMapDialogShow(true);
            }
            Logger.logInfo(TAG, "call: DECODE_SUCCESS_EVENT");
        } else if ("NORMAL_DECODE_SUCCESS_EVENT".equals(s)) {
            setVisibility(VISIBLE);
            if (mainPresenter != null) {
                mainPresenter.setIsMapDialogShow(true);
            }
            Logger.logInfo(TAG, "call: DECODE_SUCCESS_EVENT");
        } else if ("SEND_EXTRA_RESULT".equals(s)) {
            setVisibility(GONE);
            Logger.logInfo(TAG, "call: SEND_EXTRA_RESULT");
        } else if ("NORMAL_SEND_EXTRA_RESULT".equals(s)) {
            setVisibility(GONE);
            Logger.logInfo(TAG, "call: NORMAL_SEND_EXTRA_RESULT");
        } else {
            Logger.logDebug(TAG, "handleCall pass s: " + s);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With any other context no presenter is fetched and no subscription is made, so the view
        // keeps its inflated visibility.
        if (!(getContext() instanceof ScannerActivity)) {
            return;
        }
        mainPresenter = ((ScannerActivity) getContext()).getMainPresenter();
        RxEventBus rxBus = ScopeHelper.getInstanceByScope(((ScannerActivity) getContext()).getActivityScope(), RxEventBus.class, null,
                null);
        if (rxBus == null) {
            Logger.logError(TAG, "get rxbus is null");
            return;
        }
        // Events are observed on the main thread because setVisibility must run on the UI thread.
        // The subscription is handed to the bus through addDisposable rather than kept in this
        // view.
        rxBus.addDisposable(rxBus.toFlowable(String.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                handleEvent(s);
            }
        }));
    }
}
