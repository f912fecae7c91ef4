package com.huawei.scanner.arlabel

/**
 * 对应三种类型的标签状态
 */

enum class LabelStatus {
    /**
     * 隐藏状态
     */
    NONE,

    /**
     * 普通状态
     */
    NORMAL,

    /**
     * 激活状态
     */
    ACTIVATED;
}
