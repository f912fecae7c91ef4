/*
 * Holds the common status fields of a service result: code, description, log, category,
 * transaction and trace identifiers. It offers plain accessors, a protected field-by-field copy,
 * and a check for two token-related error codes.
 */
package com.huawei.scanner.result;

public class BasicResult {
    /**
     * Both codes are compared as whole strings by isResultTokenError, so the leading zeros must
     * match.
     */
    private static final String ERROR_CODE_TOKEN_AUTH_ERROR = "0000000015";
    private static final String ERROR_CODE_TOKEN_EXPIRES = "0000000025";
    // 错误码
    private String code;
    // 错误描述
    private String desc;
    private long logId;
    private String ext;
    private String category;
    private String transactionId;
    private String traceId;

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    /**
     * Overwrites every field of this object with those of result and returns this rather than a
     * new instance. Result must not be null.
     */
    protected BasicResult getCopy(BasicResult result) {
        this.code = result.getCode();
        this.desc = result.getDesc();
        this.logId = result.getLogId();
        this.ext = result.getExt();
        this.category = result.getCategory();
        this.transactionId = result.getTransactionId();
        this.traceId = result.getTraceId();
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public String getExt() {
        return ext;
    }

    public long getLogId() {
        return logId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * A null code yields false, because the constant is the receiver of equals.
     */
    public boolean isResultTokenError() {
        return ERROR_CODE_TOKEN_AUTH_ERROR.equals(code) || ERROR_CODE_TOKEN_EXPIRES.equals(code);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    @Override
    public String toString() {
        // The output lists code, desc, logId, ext, category and transactionId, and leaves out
        // traceId.
        return "BasicResultBean{" + "code='" + code + '\'' + ", desc='" + desc + '\'' + ", logId=" + logId + ", ext='" + ext + '\'' + ", category='" + category + '\'' + ", transactionId='"
                + transactionId + '\'' + '}';
    }
}
