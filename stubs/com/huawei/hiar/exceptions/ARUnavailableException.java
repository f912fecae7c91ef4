// Stand-in for the vendor AR engine's "AR not available" error.
package com.huawei.hiar.exceptions;

public class ARUnavailableException extends RuntimeException {
    public ARUnavailableException() {
        super();
    }

    public ARUnavailableException(String message) {
        super(message);
    }
}
