// Stand-in for the payment SDK's action runner: there is no payment service here, so every
// action fails; the result carries no scan status, so callers treat the code as not a payment code.
package com.alipay.android.phone.inside.service;

import android.content.Context;

import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.OperationResult;

import org.json.JSONException;
import org.json.JSONObject;

public class InsideOperationService {
    public static class RunInMainThreadException extends Exception {
        public RunInMainThreadException(String message) {
            super(message);
        }
    }

    private static final InsideOperationService INSTANCE = new InsideOperationService();

    public static InsideOperationService getInstance() {
        return INSTANCE;
    }

    public <T> OperationResult<T> startAction(Context context, BaseModel<T> model) throws RunInMainThreadException {
        IBizOperation<T> operation = model.getOperaion();
        OperationResult<T> result = new OperationResult<>(operation.parseResultCode("FAILED", "FAILED"),
                operation.getAction().name());
        try {
            result.setResultJson(new JSONObject().put("resultCode", "FAILED").toString());
        } catch (JSONException e) {
            result.setResultJson("{}");
        }
        return result;
    }
}
