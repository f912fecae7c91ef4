package com.huawei.scanner.commonutil

/**
 * 持有一个不可变值的容器
 *
 */
class ValueHolder<out T>(val value : T)
