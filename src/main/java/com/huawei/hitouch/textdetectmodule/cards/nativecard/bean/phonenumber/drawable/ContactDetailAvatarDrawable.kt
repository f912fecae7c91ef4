/*
 * Detail-view variant of the contact avatar, which delegates to ContactAvatarDrawable with type 2
 * instead of the default 1.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.drawable

import android.content.Context
import android.graphics.drawable.Drawable

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactOneself

object ContactDetailAvatarDrawable {
    fun createDrawable(context: Context, contact: ContactOneself): Drawable = ContactAvatarDrawable.createDrawable(context, contact, 2)
}
