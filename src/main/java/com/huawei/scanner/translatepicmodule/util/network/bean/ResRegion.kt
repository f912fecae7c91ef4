/*
 * Holds one region's translated text, which may be null.
 */
package com.huawei.scanner.translatepicmodule.util.network.bean

import com.google.gson.annotations.SerializedName

data class ResRegion(
        @SerializedName("tranContent")val tranContent: String?
)
