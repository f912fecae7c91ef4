/*
 * Result bean for shopping analysis that adds a CommonResultBean payload to the fields it inherits
 * from BasicResult.
 */
package com.huawei.scanner.shoppingmodule.bean;

import com.huawei.common.bean.CommonResultBean;
import com.huawei.scanner.result.BasicResult;

/**
 * Analyze the shopping result bean
 */
public class HwShoppingBean extends BasicResult {
    private CommonResultBean result;

    public HwShoppingBean() {
        this.result = new CommonResultBean();
    }

    /**
     * Copies the inherited fields through getCopy, then shares other's result object by reference,
     * and returns this so calls can chain.
     */
    public HwShoppingBean copy(HwShoppingBean other) {
        super.getCopy(other);
        this.result = other.getResult();
        return this;
    }

    public CommonResultBean getResult() {
        return this.result;
    }

    public void setResult(CommonResultBean result) {
        this.result = result;
    }

    @Override // com.huawei.scanner.result.BasicResult
    public String toString() {
        // A null result prints as an empty string.
        return "HwShoppingBean{" + super.toString() + ", result=" + (this.result == null ? "" : this.result.toString()) + '}';
    }
}
