package com.huawei.scanner.paperrestore.network

import com.google.gson.annotations.SerializedName

/**
 * 消除手写笔迹 结果
 *
 */
data class Result(
    @field:SerializedName("image")
    var image: String?
)
