/*
 * Checked exception carrying only a message, for tracking failures.
 */
package com.huawei.hivision.exception;

/**
 * Exception during tracking
 */
public class TrackingException extends Exception{
    public TrackingException(String meg){
        super(meg);
    }
}
