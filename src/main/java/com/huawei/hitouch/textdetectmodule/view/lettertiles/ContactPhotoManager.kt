package com.huawei.hitouch.textdetectmodule.view.lettertiles

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Builds the default avatar of a contact that has no photo: a letter tile for its name and
 * identifier.
 */
object ContactPhotoManager {

    /**
     * What the default avatar shows: the name gives the letters, the identifier picks the tile.
     */
    class DefaultImageRequest(val displayName: String?, val identifier: String?, val isCircular: Boolean)

    fun getDefaultImageForContact(
        resources: Resources,
        request: DefaultImageRequest,
        isShortcut: Boolean,
        contactType: Int,
        binaryData: ByteArray?
    ): Drawable = LetterTileDrawable(resources, isShortcut, contactType, binaryData).apply {
        setContactDetails(request.displayName, request.identifier)
        setIsCircular(request.isCircular)
    }

    /**
     * Renders the drawable at its intrinsic size (at least 1 x 1); a bitmap drawable gives its own
     * bitmap.
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Cuts the centred square of the photo into a circle. A null photo gives null. The detail
     * flag is taken for the callers' sake; both sizes use the same crop.
     */
    @JvmStatic
    fun createRoundPhotoWithScale(photo: Bitmap?, isDetail: Boolean): Bitmap? {
        photo ?: return null
        val size = minOf(photo.width, photo.height)
        if (size <= 0) {
            return null
        }
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            val matrix = android.graphics.Matrix()
            matrix.setTranslate(-(photo.width - size) / 2f, -(photo.height - size) / 2f)
            setLocalMatrix(matrix)
        }
        val radius = size / 2f
        Canvas(output).drawCircle(radius, radius, radius, paint)
        return output
    }
}
