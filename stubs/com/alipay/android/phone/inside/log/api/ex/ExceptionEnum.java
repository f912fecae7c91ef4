// Stand-in for the payment SDK's exception-log kinds.
package com.alipay.android.phone.inside.log.api.ex;

public enum ExceptionEnum {
    EXCEPTION,
    ERROR
}
