package com.huawei.hiar.exceptions;

/**
 * Thrown if an app is out of date.
 */
@SuppressWarnings("serial")
public class ARUnavailableApkTooOldException extends ARUnavailableException {
}
