package com.huawei.scanner.hwclassify.bean

/** 图像识别结果-人物-显示数据bean
 * @param profession 人物职业
 */
data class HagCelebrityViewBean(val profession: String) : HagCloudViewBean()
