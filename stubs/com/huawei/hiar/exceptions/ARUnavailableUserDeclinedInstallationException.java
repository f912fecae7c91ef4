// Stand-in for one of the vendor AR engine's "AR not available" reasons.
package com.huawei.hiar.exceptions;

public class ARUnavailableUserDeclinedInstallationException extends ARUnavailableException {
    public ARUnavailableUserDeclinedInstallationException() {
        super();
    }
}
