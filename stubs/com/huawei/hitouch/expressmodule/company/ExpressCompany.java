// Stand-in for the express module's company entry.
package com.huawei.hitouch.expressmodule.company;

public final class ExpressCompany {
    private final String code;

    public ExpressCompany(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
