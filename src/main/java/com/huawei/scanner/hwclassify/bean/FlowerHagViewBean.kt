package com.huawei.scanner.hwclassify.bean

/** 图像识别结果-花卉-播报数据bean
 * @param alias 别名
 * @param genus 属
 * @param family 科
 * @param flowerLanguage 花语
 */
data class FlowerHagViewBean(
    val alias: String?,
    val genus: String?,
    val family: String?,
    val flowerLanguage: String?
) : HagCloudViewBean()
