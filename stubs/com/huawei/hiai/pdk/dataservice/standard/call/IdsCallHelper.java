// Stand-in for the HiAI data service call: the on-device data service is absent, so every call answers -40 (not supported).
package com.huawei.hiai.pdk.dataservice.standard.call;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.standard.Entity;
import com.huawei.hiai.pdk.dataservice.standard.IdsResponse;
import com.huawei.hiai.pdk.dataservice.standard.Option;

import java.util.Optional;

public final class IdsCallHelper {
    private static final int NOT_SUPPORTED = -40;

    private IdsCallHelper() {
    }

    public static <T extends Entity, U extends Option> Optional<IdsResponse<T>> callIds(StandardData<T, U> data,
        Class<T> requestClass, Context context) {
        return Optional.of(new IdsResponse<>(NOT_SUPPORTED, "data service not available"));
    }
}
