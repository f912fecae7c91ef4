package com.huawei.scanner.hwclassify.bean

/**
 * 卡路里展示bean
 *
 */
data class HagKirinCalorieViewBean(val weight: Int, val totalCalorie: Int, val calorie: Int) :
    HagCloudViewBean()
