package com.huawei.scanner.common.hagrequest

/**
 * 功能信息，包含功能描述、图标、功能的name、type和subType
 *
 * @property desc 功能描述
 * @property logo 功能图标
 * @property name 当前功能名称
 * @property type 当前功能项类型
 */
data class FunctionInfo(
    /** 功能描述 */
    var desc: String? = "",

    /** 功能图标 */
    var logo: Logo? = Logo(),

    /** 当前功能名称 */
    var name: String? = "",

    /** 当前功能项类型 */
    var type: String? = "",

    /** 功能子类型 */
    var subType: String? = ""
)
