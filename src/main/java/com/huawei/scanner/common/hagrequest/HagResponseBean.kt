/*
 * Is the parsed page query response, and HagRequest returns a default instance on any failure.
 */
package com.huawei.scanner.common.hagrequest

data class HagResponseBean(
    var pages: List<Page>? = ArrayList()
)
