/*
 * Builds circular avatar drawables for a contact. A base64 avatar that decodes to a bitmap is
 * wrapped as an anti-aliased rounded bitmap. Otherwise ContactPhotoManager draws a default
 * letter-tile image keyed by the contact name and a trimmed identifier. The phone-number overload
 * passes no name and always produces that default image with type 1.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.drawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactOneself
import com.huawei.hitouch.textdetectmodule.view.lettertiles.ContactPhotoManager
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil

object ContactAvatarDrawable {
    /**
     * For example, "13800001234" becomes "234", while an identifier of three characters or fewer
     * is kept whole.
     */
    private const val SUB_NUMBER_LENGTH = 3

    private fun createDefaultAvatarDrawable(context: Context, oneself: ContactOneself, type: Int): Drawable {
        return ContactPhotoManager.getDefaultImageForContact(context.resources, ContactPhotoManager.DefaultImageRequest(oneself.name, formatIdentifier(oneself.contactId), true), false, type, null)
    }

    private fun createPictureAvatarDrawable(context: Context, base64Image: String): Drawable {
        return toCircleDrawable(context, BitmapUtil.base64ToBitmap(base64Image).orElse(null))
    }

    // Keeps only the last digits of the identifier for the letter tile.
    private fun formatIdentifier(identifier: String): String {
        return if (identifier.length > SUB_NUMBER_LENGTH) identifier.substring(identifier.length - SUB_NUMBER_LENGTH) else identifier
    }

    private fun toCircleDrawable(context: Context, bitmap: Bitmap): Drawable {
        return RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply {
            paint.isAntiAlias = true
            // A radius equal to the larger side (120 for a 120x80 bitmap) is at least half of both
            // sides, so the corners round as far as possible.
            cornerRadius = Math.max(bitmap.width, bitmap.height).toFloat()
        }
    }

    /**
     * The type defaults to 1 and reaches ContactPhotoManager only on the letter-tile fallback
     * path.
     */
    fun createDrawable(context: Context, contact: ContactOneself, type: Int = 1): Drawable {
        // An avatar that decodes to a bitmap takes the base64 picture path; a null, empty or
        // undecodable avatar falls back to the letter tile.
        return contact.avatar?.let {
            BitmapUtil.base64ToBitmap(it).orElse(null)
        }?.let {
            toCircleDrawable(context, it)
        } ?: createDefaultAvatarDrawable(context, contact, type)
    }

    /**
     * The tile is built with a null name, so only the last three characters of tel feed the
     * request.
     */
    fun createDrawable(context: Context, tel: String): Drawable =
        ContactPhotoManager.getDefaultImageForContact(context.resources, ContactPhotoManager.DefaultImageRequest(null, formatIdentifier(tel), true), false, 1, null)
}
