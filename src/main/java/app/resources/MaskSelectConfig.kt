/*
 * Groups the colors, size limits, stroke widths and mode flags that mask selection reads; as a
 * data class, its equality and copy cover every field.
 */
package app.resources

data class MaskSelectConfig(
    val unselectedTextColor: Int,  // 未选中状态下的文本颜色
    val selectedTextColor: Int,    // 选中状态下的文本颜色
    val backgroundMaxWidth: Int,   // 背景的最大宽度
    val backgroundMaxHeight: Int,   // 背景的最大高度
    val handLineColor: Int,
    val handLineWidth: Float,
    val firstDarkLayerColor: Int?, // 第一个暗层的颜色
    val secondDarkLayerColor: Int?, // 第二个暗层的颜色
    val isLongClickMode: Boolean = false,
    val markTextColor: Int? = null, // 可空的标记文本颜色
    val markTextWidth: Float = 2f, // 标记文本宽度
    val isMarkMode: Boolean = false // 是否为标记模式
)
