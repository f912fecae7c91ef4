package com.huawei.hiar.exceptions;

/**
 * Thrown if the AR Engine is not installed.
 */
@SuppressWarnings("serial")
public class ARUnavailableArengineNotInstalledException extends ARUnavailableException {
}
