// Stand-in for the payment SDK's scanned-code kinds.
package com.alipay.android.phone.inside.api.model.scan;

public enum CodeTypeEnum {
    QRCODE,
    BARCODE
}
