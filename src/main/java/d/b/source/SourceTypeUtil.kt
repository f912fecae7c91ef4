/*
 * Holds a current and a previous source type as strings and answers fixed checks against them.
 * toMajorSourceType maps several detailed types onto a broader category.
 */
package d.b.source

/**
 * SourceTypeUtil
 * 用于管理和判断引流网页所属大类型, 用于产品形态
 *
 */
object SourceTypeUtil {
    private var currentSourceType: String = "NORMAL"
    private var previousSourceType: String = "NORMAL"

    fun getCurrentSourceType(): String {
        return currentSourceType
    }

    @JvmStatic
    fun toMajorSourceType(minorSourceType: String): String {
        // Unlisted values pass through unchanged, so "PHOTO" stays "PHOTO";
        // "SUGGESTION_TRANSLATION" maps to lowercase "suggestion".
        val majorType = when (minorSourceType) {
            "SHARE_MOSAIC" -> "SHARE"
            "SCREENSHOT_SHOPPING" -> "SCREENSHOT"
            "SCREENSHOT_TEXT" -> "SCREENSHOT"
            "SCREENSHOT_MOSAIC" -> "SCREENSHOT"
            "TEXT_MOSAIC" -> "NORMAL"
            "SUGGESTION_TRANSLATION" -> "suggestion"
            else -> minorSourceType
        }
        return majorType
    }

    fun isLongScreenShot(): Boolean {
        return getCurrentSourceType() == "LONG_SCREEN_SHOT"
    }

    fun isPhotoOrBrowser(): Boolean {
        // && binds tighter than ||, so NORMAL matches only when the previous type was PHOTO, while
        // PHOTO or browser match on their own.
        return getCurrentSourceType() == "PHOTO" || getCurrentSourceType() == "browser"
                || getCurrentSourceType() == "NORMAL" && previousSourceType == "PHOTO"
    }

    fun isTv(): Boolean {
        return getCurrentSourceType() == "TV"
    }

}
