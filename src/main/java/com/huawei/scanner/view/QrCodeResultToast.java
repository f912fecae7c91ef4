/*
 * Binds the inherited toast tip to the result_tips_view text view, which initTip looks up in the
 * activity's layout.
 */
package com.huawei.scanner.view;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.baichuan.android.R;

/**
 * Toast
 */
public class QrCodeResultToast extends HwToast {

    public QrCodeResultToast(Activity activity) {
        super(activity);
    }

    @Override
    protected void initTip() {
        mTextView = (TextView) mActivity.findViewById(R.id.result_tips_view);
    }
}
