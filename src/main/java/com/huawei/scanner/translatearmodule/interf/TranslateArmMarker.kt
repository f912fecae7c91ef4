package com.huawei.scanner.translatearmodule.interf

/**
 * 空的标记接口
 */
interface TranslateArmMarker
