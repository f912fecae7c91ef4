/*
 * Lets native image calls hand back a resource that close() releases.
 */
package com.huawei.hiai.livetext.jni;

public interface ImageCallBack {
    /**
     * close resource
     */
    void close();
}
