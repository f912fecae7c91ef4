/*
 * Immutable song details whose one check, isMusicUrlValid, needs a non-blank package name and
 * share URL; the other fields are never checked.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music

data class MusicData(
    val musicTitle: String,
    val singer: String,
    val album: String,
    val time: String,
    val language: String,
    val picture: String,
    val shareUrl: String,
    val packageName: String,
    val type: String
) {
    fun isMusicUrlValid(): Boolean = packageName.isNotBlank() && shareUrl.isNotBlank()
}
