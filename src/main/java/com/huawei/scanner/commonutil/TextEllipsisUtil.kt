package com.huawei.scanner.commonutil

import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.TextView

/**
 * Text ellipsis util, mainly targeted to set text ellipsize suffix.
 */
object TextEllipsisUtil {

    /**
     * Ellipsize text view and append action lab with ellipsize suffix.
     *
     * @param textView The original view which contains text.
     * @param text The data string which would be set to the text view.
     * @param ellipsisSuffix The ellipsize suffix that extra suffix string be add after the text.
     * @param spanColor The color of the suffix text.
     * @param listener The Listener of the suffix string click event.
     */
    fun ellipsizeText(
        textView: TextView,
        text: String?,
        ellipsisSuffix: String?,
        spanColor: Int,
        listener: View.OnClickListener?
    ) {
        // A null or empty text keeps the view's current text.
        val textToDisplay = if (TextUtils.isEmpty(text)) textView.text else text
        // Newlines become spaces so the text wraps and ellipsizes as one run.
        val textToEllipsize = textToDisplay.toString().replace("\n", " ")
        textView.text = textToEllipsize

        // lineCount and layout are only meaningful after a layout pass, so the work waits for it.
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val lines = if (textView.lineCount > 0) textView.layout else null
                if (lines != null) {
                    // Only the last visible line is checked; text that fits leaves the plain text
                    // in place.
                    val ellipsisCount = lines.getEllipsisCount(textView.lineCount - 1)
                    if (ellipsisCount > 0) {
                        val paint = textView.paint
                        val availableTextLen = computeAvailableWidth(textView, paint, ellipsisSuffix)
                        // The suffix is appended after TextUtils' own ellipsis, inside the width
                        // reserved for it.
                        val ellipsizeStr =
                            TextUtils.ellipsize(
                                textToEllipsize,
                                paint,
                                availableTextLen,
                                TextUtils.TruncateAt.END
                            ).toString() + (ellipsisSuffix ?: "")
                        val spanText = buildClickableText(
                            ellipsizeStr,
                            ellipsisSuffix,
                            listener,
                            spanColor
                        )
                        textView.text = spanText
                        // Keeps the clickable suffix from flashing a highlight when pressed.
                        textView.highlightColor = Color.TRANSPARENT
                        textView.isFocusable = false
                    }
                }
                // Runs on the first layout only, whether or not text was ellipsized. Setting the
                // spanned text causes another layout, which must not repeat this work.
                removeLayoutListenerCompat(this, textView)
            }
        })
    }

    /**
     * Colours the trailing actionLabel characters and makes them clickable with no underline or
     * shadow.
     */
    private fun buildClickableText(
        dataString: String,
        actionLabel: String?,
        itemClickListener: View.OnClickListener?,
        color: Int
    ): SpannableStringBuilder {
        val spanBuilder = SpannableStringBuilder(dataString)
        // With a null or blank label the start equals the length, so the span is empty.
        val actionLabelStart = dataString.length - (if (actionLabel.isNullOrBlank()) 0 else actionLabel.length)
        spanBuilder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    itemClickListener?.onClick(widget)
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    textPaint.color = color
                    textPaint.isUnderlineText = false
                    textPaint.clearShadowLayer()
                }
            }, actionLabelStart, dataString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanBuilder
    }

    /**
     * 计算可用宽度 = 文本框的宽度 - 字与字之间间隔预留的空白 - 字符串尾部追加的字符串
     *
     * @param textView TextView
     * @param paint TextPaint
     * @param ellipsizeSuffix 省略号以外的字符
     * @return 返回可用宽度
     */
    private fun computeAvailableWidth(
        textView: TextView,
        paint: TextPaint,
        ellipsizeSuffix: String?
    ): Float {
        // 计算可用宽度
        return (totalLineWidth(textView) - textView.paddingLeft - textView.paddingRight
                - paint.textSize *
                (1 + (ellipsizeSuffix?.run { length } ?: 0)))
    }

    /**
     * 计算多行的总宽度
     *
     * @param textView TextView
     * @return 返回文本总宽度
     */
    private fun totalLineWidth(textView: TextView): Float {
        // Sums the widths of the first maxLines lines of the current layout (all of its lines
        // when it has fewer), so a layout must already exist.
        var totalLineLength = 0f
        val lineCount = minOf(textView.maxLines, textView.layout.lineCount)
        for (idx in 0 until lineCount) {
            totalLineLength += textView.layout.getLineWidth(idx)
        }
        return totalLineLength
    }

    private fun removeLayoutListenerCompat(
        layoutListener: OnGlobalLayoutListener,
        textView: TextView
    ) {
        // JELLY_BEAN renamed the removal method; older releases only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        } else {
            textView.viewTreeObserver.removeGlobalOnLayoutListener(layoutListener)
        }
    }

    /**
     * Width available for text, without the horizontal padding: the view width for a
     * single-line view, otherwise the summed width of the first maxLines lines.
     *
     * @param textView TextView
     * @return the measured width
     */
    fun measureTextWidth(textView: TextView): Float {
        return if (textView.maxLines == 1) {
            // The toFloat call makes the whole subtraction a Float.
            textView.width - textView.paddingLeft - textView.paddingRight.toFloat()
        } else {
            totalLineWidth(textView) - textView.paddingLeft - textView.paddingRight
        }
    }
}
