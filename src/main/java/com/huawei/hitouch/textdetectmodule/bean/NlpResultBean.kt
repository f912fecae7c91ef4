/*
 * Holds source text plus a contact-information flag; it counts as empty when that text is empty.
 */
package com.huawei.hitouch.textdetectmodule.bean

data class NlpResultBean(var originData: String) {
    /**
     * As a body property, the data class's copy and equals ignore it, so createCopy sets it
     * explicitly.
     */
    var isContainContactInformation = false

    companion object {
        fun createEmpty(): NlpResultBean {
            return NlpResultBean("")
        }
    }

    fun createCopy(): NlpResultBean {
        return NlpResultBean(originData).also {
            it.isContainContactInformation = isContainContactInformation
        }
    }

    /**
     * Determine if the data is empty.
     */
    fun isEmpty(): Boolean {
        return originData.isEmpty()
    }
}
