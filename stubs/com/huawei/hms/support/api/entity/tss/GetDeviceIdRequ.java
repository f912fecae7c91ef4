// Stand-in for the vendor trusted-service device id request.
package com.huawei.hms.support.api.entity.tss;

public class GetDeviceIdRequ {
}
