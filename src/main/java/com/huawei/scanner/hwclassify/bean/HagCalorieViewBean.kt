package com.huawei.scanner.hwclassify.bean

/** 图像识别结果-卡路里-显示数据Bean
 * @param calorie 卡路里
 */
data class HagCalorieViewBean(val calorie: Int) : HagCloudViewBean()
