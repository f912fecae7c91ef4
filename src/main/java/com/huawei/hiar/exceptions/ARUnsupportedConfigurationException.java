package com.huawei.hiar.exceptions;

/**
 * Thrown if the configuration is not supported on this device.
 */
@SuppressWarnings("serial")
public class ARUnsupportedConfigurationException extends RuntimeException {
}
