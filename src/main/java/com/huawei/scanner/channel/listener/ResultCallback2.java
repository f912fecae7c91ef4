package com.huawei.scanner.channel.listener;

/**
 * 结果回调
 **/
public interface ResultCallback2<T> {

    /**
     * onSuccess
     *
     * @param t result
     */
    void onSuccess(T t);

    /**
     * onFailure
     *
     * @param t result
     */
    void onFailure(T t);
}
