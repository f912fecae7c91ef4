/*
 * A score row whose lit-star count is the score rounded to the nearest integer. For example, 3.5
 * lights four stars and 3.4 lights three.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget

import android.content.Context
import android.util.AttributeSet
import kotlin.math.roundToInt

class NormalScoreView : ScoreView {
    override fun getScore(score: Double): Int {
        return score.roundToInt()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)
}
