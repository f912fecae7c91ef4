/*
 * Applies a theme attribute, found by its full resource name, to a TextView as text size or
 * typeface. Both setters rely on resolveAttribute, which returns null for a missing view, name or
 * theme value, and in that case the setters return without changing the view.
 */
package com.huawei.scanner.basicmodule.util.font

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.huawei.base.log.Logger

/**
 * Text size and font family taken from a theme attribute named like "package:attr/name". A name
 * the theme does not define leaves the view as it is.
 */
object FontStyleUtil {
    private const val TAG = "FontStyleUtil"

    @JvmStatic
    fun setTextSize(textView: TextView?, attrName: String) {
        val value = resolveAttribute(textView, attrName) ?: return
        if (value.type == TypedValue.TYPE_DIMENSION) {
            val metrics = textView!!.resources.displayMetrics
            // getDimension already converts the value to pixels with these metrics, so the size is
            // set in px to avoid scaling it twice.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value.getDimension(metrics))
        }
    }

    @JvmStatic
    fun setFontFamily(textView: TextView?, attrName: String) {
        val family = resolveAttribute(textView, attrName)?.string ?: return
        textView!!.typeface = Typeface.create(family.toString(), Typeface.NORMAL)
    }

    private fun resolveAttribute(textView: TextView?, attrName: String): TypedValue? {
        val context = textView?.context ?: return null
        // With type and package both null, the name alone must carry them; a result of 0 means no
        // such resource exists.
        val attrId = context.resources.getIdentifier(attrName, null, null)
        val value = TypedValue()
        if (attrId == 0 || !context.theme.resolveAttribute(attrId, value, true)) {
            Logger.logInfo(TAG, "no theme value for $attrName")
            return null
        }
        return value
    }
}
