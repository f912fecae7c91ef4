package com.huawei.hitouch.textdetectmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * @description    About application to get the data structure of the name entity.
 * @param standardName The standard name.
 * @param isFamous Whether the name is famous.
 */
data class NlpNameResultBean(@SerializedName("standardName") var standardName: String,
                             @SerializedName("isFamous") var isFamous: Int) {
    companion object {
        /**
         * The name.
         */
        private const val DEFAULT_NAME = ""
        /**
         * The is famous.
         */
        private const val DEFAULT_FAMOUS_MARK = 0

        /**
         * generate a empty entity
         *
         * @return NlpNameResultBean empty entity
         */
        fun createEmpty(): NlpNameResultBean {
            // The result always satisfies isEmpty().
            return NlpNameResultBean(DEFAULT_NAME, DEFAULT_FAMOUS_MARK)
        }
    }

    /**
     * It will return the name entity.
     *
     * @return the standard name.
     */
    fun getName(): String {
        return standardName
    }

    /**
     * Determine if the data is empty.
     */
    fun isEmpty(): Boolean {
        // Only the name decides emptiness; isFamous is ignored, so a famous mark alone does not
        // make it non-empty.
        return standardName == DEFAULT_NAME
    }
}
