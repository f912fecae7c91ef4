// Stand-in for the payment SDK's operation result: a result code and a JSON result text.
package com.alipay.android.phone.inside.api.result;

public class OperationResult<T> {
    private T code;
    private String actionParams;
    private String resultJson;

    public OperationResult(T code, String actionParams) {
        this.code = code;
        this.actionParams = actionParams;
    }

    public T getCode() {
        return code;
    }

    public void setCode(T code) {
        this.code = code;
    }

    public String getActionParams() {
        return actionParams;
    }

    public String getResult() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }
}
