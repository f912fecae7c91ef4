package com.huawei.scanner.hwclassify.bean

/** 图像识别结果-美食-查询bean
 * @param id 美食id
 * @param weight 重量
 * @param totalCalorie 热量
 */
data class HagFoodQueryBean(val id: String, val totalCalorie: String, val weight: String)
