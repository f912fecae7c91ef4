package com.huawei.common.bean

/**
 * What a resource download is asked about; each resource source brings its own kind.
 */
abstract class QueryData
