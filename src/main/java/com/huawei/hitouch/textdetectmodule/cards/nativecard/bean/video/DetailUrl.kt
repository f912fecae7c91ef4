/*
 * A serializable detail link entry carried by video card data.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video

import java.io.Serializable

data class DetailUrl(val fieldType: String, val url: String, val urlType: String, val versionCode: String) : Serializable
