package com.huawei.scanner.hwclassify.bean

/** 图像识别结果-花-显示数据bean
 * @param alias 别称
 * @param genus 属
 * @param family 科
 */
data class HagFlowerViewBean(val alias: String, val genus: String, val family: String) :
    HagCloudViewBean()
