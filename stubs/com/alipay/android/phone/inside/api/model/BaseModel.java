// Stand-in for the payment SDK's request model base.
package com.alipay.android.phone.inside.api.model;

public abstract class BaseModel<T> {
    public abstract IBizOperation<T> getOperaion();
}
