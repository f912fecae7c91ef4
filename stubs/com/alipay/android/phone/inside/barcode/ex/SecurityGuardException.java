// Stand-in for the payment SDK's secure-storage error.
package com.alipay.android.phone.inside.barcode.ex;

public class SecurityGuardException extends Exception {
}
