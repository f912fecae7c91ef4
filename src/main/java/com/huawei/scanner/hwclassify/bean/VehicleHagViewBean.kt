package com.huawei.scanner.hwclassify.bean

/** 图像识别结果-车辆-播报数据bean
 * @param price 售价
 */
data class VehicleHagViewBean(val price: String?) : HagCloudViewBean()
