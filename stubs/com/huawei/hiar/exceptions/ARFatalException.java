// Stand-in for the vendor AR engine's fatal error.
package com.huawei.hiar.exceptions;

public class ARFatalException extends RuntimeException {
    public ARFatalException(String message) {
        super(message);
    }
}
