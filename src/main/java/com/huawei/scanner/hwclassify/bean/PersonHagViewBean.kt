package com.huawei.scanner.hwclassify.bean

/** 图像识别结果-人物-播报数据bean
 * @param profession 人物职业
 */
data class PersonHagViewBean(val profession: String?) : HagCloudViewBean()
