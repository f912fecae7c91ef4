// Stand-in for the payment SDK's "stored pay code is invalid" error.
package com.alipay.android.phone.inside.barcode.ex;

public class InvalideBarcodeException extends Exception {
}
