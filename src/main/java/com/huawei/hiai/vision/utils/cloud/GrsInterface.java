package com.huawei.hiai.vision.utils.cloud;

/**
 * GrsInterface is an interface for interaction, when get grs url complete.
 *
 */
public interface GrsInterface {
    /**
     * called when get grs url complete
     *
     * @param url the url of server
     */
    void onGrsResult(String url);
}
