// Stand-in for the vendor trusted-service client: no such service here, so the id request fails.
package com.huawei.hms.support.api.tss;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.tss.GetDeviceIdRequ;
import com.huawei.hms.support.api.entity.tss.GetDeviceIdResp;

public final class HmsTss {
    private HmsTss() {
    }

    public static TssClient getTssClient(Context context) {
        return new TssClient();
    }

    public static final class TssClient {
        public Task<GetDeviceIdResp> getDeviceId(GetDeviceIdRequ request) {
            return Task.forException(new ApiException(907135003, "service not available"));
        }
    }
}
