package com.huawei.scanner.di;

import com.huawei.scanner.view.QrCodeResultActivity;

/**
 * Has a single method; the activity to fill is always supplied by the caller.
 */
public interface QrCodeResultActivityComponent {
    /**
     * inject into QrCodeResultActivity
     *
     * @param activity QrCodeResultActivity
     * @return QrCodeResultActivity
     */
    QrCodeResultActivity inject(QrCodeResultActivity activity);
}
