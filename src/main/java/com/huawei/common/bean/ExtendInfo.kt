package com.huawei.common.bean

/**
 * [ExtendInfo]
 *
 */
class ExtendInfo() {
    /**
     * 标签信息
     */
    public var tags: ExtengTag = ExtengTag()
}
