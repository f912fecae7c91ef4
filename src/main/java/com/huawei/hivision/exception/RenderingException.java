/*
 * Checked exception carrying only a message, for rendering failures.
 */
package com.huawei.hivision.exception;

/**
 * Exception for render
 */
public class RenderingException extends Exception {
    public RenderingException(String msg) {
        super(msg);
    }
}
