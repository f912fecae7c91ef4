package com.huawei.hitouch.sheetuikit.content.innercontent

open class SheetContentLaterExtraInfo {

    fun isEmpty(): Boolean {
        // Compares with the shared instance, so only the object from createEmpty counts as empty
        // unless a subclass overrides equals.
        return this == EMPTY_INFO
    }

    companion object {
        private val EMPTY_INFO = SheetContentLaterExtraInfo()

        /**
         * Create an empty SheetContentLaterExtraInfo, avoid creating another identical SheetContentLaterExtraInfo
         */
        fun createEmpty() = EMPTY_INFO
    }
}
