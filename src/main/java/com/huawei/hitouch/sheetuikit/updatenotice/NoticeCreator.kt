package com.huawei.hitouch.sheetuikit.updatenotice

/**
 * Hands out the "what's new" notice cards of a sheet, in the order they are tried.
 */
interface NoticeCreator {
    fun getValidCards(): List<NoticeNewCardBaseViewHolder>
}
