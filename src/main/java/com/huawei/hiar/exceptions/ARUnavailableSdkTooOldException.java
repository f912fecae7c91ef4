package com.huawei.hiar.exceptions;

/**
 * Thrown if the included AR Engine SDK version is too old.
 */
@SuppressWarnings("serial")
public class ARUnavailableSdkTooOldException extends ARUnavailableException {
}
