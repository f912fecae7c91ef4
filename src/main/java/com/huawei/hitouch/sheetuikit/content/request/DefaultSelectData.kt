package com.huawei.hitouch.sheetuikit.content.request

/**
 * A default select data model
 */
class DefaultSelectData : SelectData()
