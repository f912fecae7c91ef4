/*
 * Contract for starting and releasing a camera preview and for typed get, set and supported-value
 * queries keyed by ParameterKey.
 */
package com.huawei.scanner.presenter;

import com.huawei.scanner.model.api.ParameterKey;

import java.util.List;

public interface CameraPresenter {

    void startPreview();

    void release();

    <T> boolean setParameter(ParameterKey<T> key, T value);

    <T> T getParameterValue(ParameterKey<T> key);

    <T> List<T> getParameterSupports(ParameterKey<T> key);
}
