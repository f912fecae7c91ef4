package com.huawei.hitouch.casedeviceprojection.beans

import com.huawei.hitouch.hitouchcommon.common.bean.CommonCloudResult

/**
 * 查询设备信息接口返回结果: deviceInfos is the device list as JSON text.
 */
class HiTouchCloudDeviceListResultBean(var deviceInfos: String? = null) : CommonCloudResult()
