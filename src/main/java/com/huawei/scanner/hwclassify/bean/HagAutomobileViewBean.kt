package com.huawei.scanner.hwclassify.bean

/** 图像识别结果-汽车-显示数据bean
 * @param price 价格
 */
data class HagAutomobileViewBean(val price: String) : HagCloudViewBean()
