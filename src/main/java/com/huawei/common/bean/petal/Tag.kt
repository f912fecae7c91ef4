package com.huawei.common.bean.petal

/**
 * image tag数据 (no field of it is read yet)
 */
class Tag
