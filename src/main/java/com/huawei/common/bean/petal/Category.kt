package com.huawei.common.bean.petal

/**
 * shopping info category数据 (no field of it is read yet)
 */
class Category
