/*
 * Immutable QueryData subtype carrying non-null path, resId, version and domain strings.
 */
package com.huawei.common.bean

class IdsQueryData constructor(
    val path: String,
    val resId: String,
    val version: String,
    val domain: String
) : QueryData()
