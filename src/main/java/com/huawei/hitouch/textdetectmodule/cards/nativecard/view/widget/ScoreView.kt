/*
 * Draws a star-rating row. Construction reads the star drawables, the spacing and the text flag
 * from the ScoreView styleable, adds five star images and can add a score label. setScore asks the
 * subclass to turn the raw score into a lit-star count, lights that many stars from the left and
 * writes the raw score into the label.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import kotlin.math.abs

abstract class ScoreView : LinearLayout {
    private var mShowScoreText = true

    private var startList = ArrayList<ImageView>()
    private var starOn: Drawable? = null
    private var starOff: Drawable? = null
    private var mStartPadding = 0f
    private var starWidth = 0f

    /**
     * Created on first use. setScore writes to it even when showScoreText is false and the label
     * was never added to the layout.
     */
    private val scoreText by lazy {
        TextView(context).apply {
            val textSize = textSize
            setTextAppearance(R.style.native_card_score)
        }
    }

    private fun initStarView(context: Context) {
        // The range 0..startNumber is inclusive, so this creates five stars, and all of them start
        // unlit.
        for (i in 0..startNumber) {
            val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, mStartPadding.toInt(), 0)
            val startView = ImageView(context)
            startView.setLayoutParams(params)
            startView.setImageDrawable(starOff)
            startList.add(startView)
            addView(startView)
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.ScoreView)
        starOn = attr.getDrawable(R.styleable.ScoreView_star_on)
        starOff = attr.getDrawable(R.styleable.ScoreView_star_off)
        mShowScoreText = attr.getBoolean(R.styleable.ScoreView_showScoreText, true)
        // With no star_on drawable the width is zero, so the default spacing is zero too.
        // Otherwise the spacing defaults to a third of the star width, so 48 px gives 16 px.
        starWidth = starOn?.intrinsicWidth?.toFloat() ?: 0.0f
        mStartPadding = attr.getDimension(R.styleable.ScoreView_star_padding, starWidth / 3)
        // Stars are added before the label, so the label sits at the end of the row.
        initStarView(context)
        if (mShowScoreText) {
            addView(scoreText)
        }
        attr.recycle()
    }

    abstract fun getScore(scoreNumber: Double): Int

    fun setScore(originScore: Double) {
        Logger.logInfo(TAG, "set score")
        val scoreNumber = getScore(originScore)
        for (i in startList.indices) {
            // A count of 0 or less leaves every star off, and a count of 5 or more lights all of
            // them.
            if (i < scoreNumber) {
                startList[i].setImageDrawable(starOn)
            } else {
                startList[i].setImageDrawable(starOff)
            }
        }
        // Whole values print without a decimal, so 8.0 shows as "8" and 8.5 as "8.5". The label
        // shows the raw score, not the mapped star count.
        if (abs(originScore - originScore.toInt()) < EPSILON) {
            scoreText.setText(originScore.toInt().toString())
        } else {
            scoreText.text = originScore.toString()
        }

        BaseAppUtil.applyLargeFontSize(scoreText, 13)
        setVisibility(VISIBLE)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    companion object {
        private const val TAG = "ScoreView"
        private const val startNumber = 4
        private const val EPSILON = 1e-6
    }
}
