package com.huawei.scanner.common.hagrequest

/**
 * 区域相应的数据
 *
 * @property columnId 区域id
 * @property columnName 区域名称
 * @property columnNameVisible 是否显示区域标题
 */
data class Column(
    /** 区域id */
    var columnId: String? = "",

    /** 区域名称 */
    var columnName: String? = "",

    /** 是否显示区域名称 */
    var columnNameVisible: String? = "",

    /** 组件列表 */
    var contents: List<Content>? = null,

    /** 区域类型 */
    var type: String? = "",

    /** 功能类型 */
    var functionType: String? = ""
)
