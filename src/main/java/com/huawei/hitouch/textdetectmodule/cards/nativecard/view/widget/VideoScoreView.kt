/*
 * Maps the score to stars by halving it and rounding ties upward. For example, 7.3 becomes 3.65
 * and lights four stars, and 5.0 becomes 2.5 and lights three. The ScoreView label still shows the
 * value before halving.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget

import android.content.Context
import android.util.AttributeSet
import com.huawei.base.log.Logger
import kotlin.math.roundToInt

class VideoScoreView : ScoreView {
    override fun getScore(score: Double): Int {
        Logger.logInfo(TAG, "getScore")
        return (score / 2).roundToInt()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    companion object {
        private const val TAG = "ScoreView"
    }
}
