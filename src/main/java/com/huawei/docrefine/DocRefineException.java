/*
 * Checked exception for document refinement that carries the string code of an ErrorCode constant
 * plus a detail text. getMessage returns only the detail, while toString combines the code and the
 * detail.
 */
package com.huawei.docrefine;

import java.util.Locale;

public class DocRefineException extends Exception {
    private String detail;
    private String errorCode;

    public enum ErrorCode {
        SUCCESS("0000000000"),
        INPUT_PARAMS_INVALID("1101"),
        INNER_EXCEPTION("1403");

        private String code;

        private ErrorCode(String code) {
            this.code = code;
        }

        public final String getCode() {
            return this.code;
        }
    }

    public DocRefineException(ErrorCode errorCode, String detail) {
        // Only the code string is kept, not the enum constant, so toString prints values such as
        // 1101.
        this.errorCode = errorCode.getCode();
        this.detail = detail;
    }

    @Override
    public String getMessage() {
        return this.detail;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "DocEnhance Exception errorCode %s, detail %s", this.errorCode, this.detail);
    }
}
