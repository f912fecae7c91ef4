/*
 * Checked exception carrying only a message, for failures in text recognition.
 */
package com.huawei.hivision.exception;

/**
 * Exceptions during ocr
 */
public class OcrException extends Exception{
    private static final long serialVersionUID = -1569944615348537256L;

    public OcrException(String meg){
        super(meg);
    }
}
