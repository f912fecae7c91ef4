/*
 * Base holder for one recognition result: a title, a URL, a probability, a service id and an
 * accuracy flag. Subclasses add data specific to each card type. getTitle formats the title each
 * time it is read, and the Parcel constructor restores only the title and the URL.
 */
package com.huawei.scanner.hwclassify.bean;

import android.os.Parcel;

import com.huawei.scanner.hag.card.TextFormatter;

/**
 * bean类的基类
 *
 */
public class BaseViewBean {

    private static final String SERVICE_ID_BAIDU = "baidu";

    protected String title;

    protected String url;

    protected float mProbability = 0.0F;

    /**
     * Defaults to the SERVICE_ID_BAIDU constant until setServiceId replaces it.
     */
    private String mServiceId = SERVICE_ID_BAIDU;

    private boolean isAccurate = true;

    public BaseViewBean() {

    }

    public float getProbability() {
        return mProbability;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public String getTitle() {
        // The raw title is stored, and TextFormatter.format is applied each time it is read.
        return TextFormatter.format(title);
    }

    public String getUrl() {
        return url;
    }

    public boolean isAccurate() {
        return isAccurate;
    }

    public void setIsAccurate(boolean accurate) {
        isAccurate = accurate;
    }

    public void setProbability(float probability) {
        mProbability = probability;
    }

    public void setServiceId(String serviceId) {
        mServiceId = serviceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The title and URL are read in this order, so the writer must write them in the same order.
     * Probability, service id and the accuracy flag keep their field defaults.
     */
    protected BaseViewBean(Parcel in) {
        title = in.readString();
        url = in.readString();
    }
}
