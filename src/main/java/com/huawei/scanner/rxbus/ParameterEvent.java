package com.huawei.scanner.rxbus;

import com.huawei.scanner.model.api.ParameterKey;

/**
 * A camera parameter that was set, posted on the bus.
 *
 * @param <T> the type of the value
 */
public class ParameterEvent<T> {
    private final ParameterKey mKey;

    private final T mValue;

    public ParameterEvent(ParameterKey key, T value) {
        mKey = key;
        mValue = value;
    }

    public ParameterKey getKey() {
        return mKey;
    }

    public T getValue() {
        return mValue;
    }
}
