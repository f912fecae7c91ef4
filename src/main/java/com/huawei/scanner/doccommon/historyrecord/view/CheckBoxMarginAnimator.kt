/*
 * Shows or hides a list item's checkbox by shifting its start margin and resizing a neighbouring
 * text view, either at once or through a short ValueAnimator. The checkbox and text widths are
 * captured from the first holder measured and reused for every item. Animation is a one-shot flag:
 * enableAnimation arms it. It is cleared when an animation ends or is cancelled, or when a
 * checkbox is already in the requested state.
 */
package com.huawei.scanner.doccommon.historyrecord.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * CheckBox margin的动画和事件注册
 *
 */
class CheckBoxMarginAnimator {

    companion object {
        private const val ANIMATOR_DURATION = 100L
    }

    private var checkBoxWidth: Int = 0

    private var textViewWidth: Int = 0

    /**
     * This flag is shared across all holders. It stays set until an animation ends or a holder
     * already in the requested state clears it.
     */
    private var animationEnable = false

    /**
     * 开启动画
     */
    fun enableAnimation() {
        animationEnable = true
    }

    /**
     * Final states: hidden keeps margin 0 and the full text width; shown moves the margin to
     * -checkBoxWidth and narrows the text by checkBoxWidth.
     */
    private fun updateVisibilityAndTextView(holder: RecordItemViewHolder, visible: Boolean) {
        if (!visible) {
            holder.checkBox.visibility = View.INVISIBLE
            updateViewWidthAndStartMargin(holder, 0, textViewWidth)
        } else {
            holder.checkBox.visibility = View.VISIBLE
            updateViewWidthAndStartMargin(holder, -checkBoxWidth, textViewWidth - checkBoxWidth)
        }
    }

    private fun updateViewWidthAndStartMargin(holder: RecordItemViewHolder, target: Int, layoutSize: Int) {
        if (holder.checkBox.layoutParams is ViewGroup.MarginLayoutParams) {
            with(holder.checkBox) {
                val marginParams = layoutParams as ViewGroup.MarginLayoutParams
                marginParams.setMarginStart(target)
                layoutParams = marginParams
            }
        }
        // With a large font the file name view is resized, otherwise the description view;
        // updateCheckBox reads the width from the same view.
        if (BaseAppUtil.isLargeFont()) {
            with(holder.fileNameView) {
                val layoutParams = this.layoutParams
                layoutParams.width = layoutSize
                this.layoutParams = layoutParams
            }
        } else {
            with(holder.descView) {
                val layoutParams = this.layoutParams
                layoutParams.width = layoutSize
                this.layoutParams = layoutParams
            }
        }
    }

    /**
     * 更新checkbox
     *
     * @param holder 视图控制器
     * @param visible 是否展示
     */
    fun updateCheckBox(holder: RecordItemViewHolder, visible: Boolean) {
        // Widths are taken only while still 0, so a call made before layout, when width is 0, lets
        // a later call capture them.
        if (checkBoxWidth == 0) {
            checkBoxWidth = holder.checkBox.width
        }
        if (textViewWidth == 0) {
            textViewWidth = if (BaseAppUtil.isLargeFont()) {
                holder.fileNameView.width
            } else {
                holder.descView.width
            }
        }
        // 复选框已处于目标状态时不播放动画
        if (holder.checkBox.visibility == View.VISIBLE && visible) {
            animationEnable = false
        }
        if (holder.checkBox.visibility == View.INVISIBLE && !visible) {
            animationEnable = false
        }
        if (!animationEnable) {
            updateVisibilityAndTextView(holder, visible)
        } else {
            val marginAnimator = ValueAnimator.ofInt(0, checkBoxWidth).also { animator ->
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                        // The checkbox is made visible even when hiding, so it stays shown while
                        // sliding out and turns invisible at the end.
                        holder.checkBox.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                        // do nothing
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        updateVisibilityAndTextView(holder, visible)
                        animationEnable = false
                    }

                    override fun onAnimationCancel(animator: Animator) {
                        updateVisibilityAndTextView(holder, visible)
                        animationEnable = false
                    }
                })
                animator.addUpdateListener {
                    // The animated value runs from 0 to checkBoxWidth over 100 ms. With
                    // checkBoxWidth 48 and textViewWidth 300, a value of 24 gives margin -24 and
                    // width 276 whether showing or hiding, so both directions pass the same
                    // midpoint.
                    val start = if (visible) 0 - animator.animatedValue as Int
                    else -checkBoxWidth + animator.animatedValue as Int
                    val textViewWidth = if (visible) textViewWidth - animator.animatedValue as Int
                    else textViewWidth - checkBoxWidth + animator.animatedValue as Int
                    updateViewWidthAndStartMargin(holder, start, textViewWidth)
                }
                animator.duration = ANIMATOR_DURATION
            }
            marginAnimator.start()
        }
    }
}
