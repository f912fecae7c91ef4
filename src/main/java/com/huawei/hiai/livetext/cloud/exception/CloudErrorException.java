/*
 * Checked exception that carries a string error code and a detail message, both of which can be
 * changed through setters after construction. The code comes either as a raw string or from the
 * nested ReturnCode enum's string value. getMessage and toString read this class's own fields, not
 * the Throwable detail message.
 */
package com.huawei.hiai.livetext.cloud.exception;

import java.util.Locale;

/**
 * Live text cloud exception carrying an error code
 */

public class CloudErrorException extends Exception {
    private String errCode;

    /**
     * Kept here instead of being passed to the superclass, which is why getMessage is overridden
     * to return it.
     */
    private String message;

    public CloudErrorException(String errCode, String message) {
        this.errCode = errCode;
        this.message = message;
    }

    public String getErrCode() {
        return errCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "Live Text Exception errorCode %s, detail %s", errCode, message);
    }

    public CloudErrorException(ReturnCode code, String message) {
        errCode = code.getValue();
        this.message = message;
    }

    /**
     * Maps each outcome to the code string that the exception stores; SUCCESS is ten digits long,
     * while every other code is four.
     */
    public enum ReturnCode {
        SUCCESS("0000000000"),

        INPUT_PARAMS_INVALID("1101"),

        GRS_DATA_NULL("1103"),

        AUTHCODES_DATA_NULL("1104"),

        AIRESULT_CONNECT_ERROR("1201"),

        AIRESULT_SOCKET_ERROR("1202"),

        AIRESULT_IO_ERROR("1203"),

        AIRESULT_UNKNOWN_HOST_ERROR("1301"),

        RESULT_PARSING_ERROR("1302"),

        AIRESULT_RESULT_ERROR("1303"),

        /**
         * inner exception
         */
        INNER_EXCEPTION("1403");

        private String value;

        ReturnCode(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }
}
