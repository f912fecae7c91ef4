package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity;

/**
 * ExpressEntryInfo holds an express number and its company.
 */
public class ExpressEntryInfo {
    private static final String TAG = "ExpressEntryInfo";

    /**
     * Both fields start as empty strings, so the getters return non-null values unless a setter is
     * passed null. The setters store values as given.
     */
    private String mExpressNumber = "";

    private String mExpressCompany = "";

    public String getExpressCompany() {
        return mExpressCompany;
    }

    public String getExpressNumber() {
        return mExpressNumber;
    }

    /**
     * Set Express Company
     *
     * @param expressCompany the company of the express number.
     */
    public void setExpressCompany(String expressCompany) {
        this.mExpressCompany = expressCompany;
    }

    /**
     * Set Express Number
     *
     * @param expressNumber the express number.
     */
    public void setExpressNumber(String expressNumber) {
        this.mExpressNumber = expressNumber;
    }
}
