/*
 * Shows or hides a loading layout in response to String events on the scanner's RxBus. Once the
 * layout is inflated, the view takes both presenters from the hosting ScannerActivity and
 * subscribes to String events. handleCall then acts on two of them: a decode-success event shows
 * the view and marks the map dialog as shown, and an extra-result event hides it.
 */
package com.huawei.scanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.scanner.presenter.MainPresenterImpl;
import com.huawei.scanner.presenter.ScannerPresenter;
import com.huawei.scanner.rxbus.RxBus;
import com.huawei.base.log.Logger;

import io.reactivex.functions.Consumer;

/**
 * 扫码解码显示loading
 */
public class ProgressView extends RelativeLayout {
    private ScannerPresenter mScannerPresenter;

    private MainPresenterImpl mMainPresenterImpl;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast requires the view to be inflated directly inside a ScannerActivity; any other
        // host context throws ClassCastException here.
        mScannerPresenter = ((ScannerActivity) getContext()).getScannerPresenter();
        mMainPresenterImpl = ((ScannerActivity) getContext()).getMainPresenter();
        RxBus rxBus = mScannerPresenter.getRxBus();
        rxBus.add(rxBus.toObserverable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String event) {
                handleCall(event);
            }
        }));
    }

    private void handleCall(String event) {
        // Any other string is ignored, so the view keeps its current visibility.
        if ("DECODE_SUCCESS_EVENT".equals(event)) {
            setVisibility(View.VISIBLE);
            if (mMainPresenterImpl != null) {
                mMainPresenterImpl.setIsMapDialogShow(true);
            }
            Logger.d("Scan_ProgressView", "call: DECODE_SUCCESS_EVENT");
        } else if ("SEND_EXTRA_RESULT".equals(event)) {
            setVisibility(View.GONE);
            Logger.d("Scan_ProgressView", "call: SEND_EXTRA_RESULT");
        }
    }
}
