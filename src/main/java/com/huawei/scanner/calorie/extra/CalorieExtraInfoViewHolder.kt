/*
 * Builds and fills the calorie line shown with the sheet. bindData accepts only CalorieExtraInfo
 * and calls createView to inflate a fresh view. It then writes the calorie, the weight (or 100
 * when absent), a separator, a hint and an accessibility description. Every view field is lateinit
 * and set only in createView, so getView or applyStyles before the first successful bindData
 * throws. Each bindData replaces the whole view, so callers must fetch it again through getView.
 */
package com.huawei.scanner.calorie.extra

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.mask.extraInfo.ExtraInfoViewHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.calorie.R
import com.huawei.scanner.common2.ResourceUtil
import java.util.Locale

class CalorieExtraInfoViewHolder : ExtraInfoViewHolder {
    private lateinit var extraView: View
    private lateinit var foodRunningView: LinearLayout
    private lateinit var calorieRunningView: TextView
    private lateinit var weightRunningView: TextView
    private lateinit var calorieRemindView: TextView
    private lateinit var calorieUnit: TextView
    private lateinit var cardSplit: TextView
    private lateinit var massUnit: TextView

    /**
     * Order matters: updateLayoutParams needs extraView to exist, and applyStyles reads the text
     * views, so it must follow all the lookups. Inflating with a null parent attaches no layout
     * params, which is why they are set here by hand.
     */
    private fun createView() {
        Logger.logInfo(TAG, "createView")
        extraView = LayoutInflater.from(BaseAppUtil.getContext())
            .inflate(R.layout.calorie_mask_extra_info_view, null)
        updateLayoutParams()
        calorieRemindView = extraView.findViewById(R.id.calorie_remind_value)
        foodRunningView = extraView.findViewById(R.id.food_running_view)
        calorieRunningView = extraView.findViewById(R.id.calorie_running_view)
        weightRunningView = extraView.findViewById(R.id.weight_running_view)
        calorieUnit = extraView.findViewById(R.id.calorie_unit)
        cardSplit = extraView.findViewById(R.id.card_split)
        massUnit = extraView.findViewById(R.id.mass_unit)
        applyStyles()
    }

    /**
     * Both branches pass calorie then weight as format arguments and differ only in the template.
     * For example, calorie "250" and weight "180" go into the measured template, while a missing
     * weight sends "100" into the per-unit one.
     */
    private fun buildDescription(hasWeight: Boolean, calorie: String, weight: String): String {
        return if (hasWeight) {
            String.format(Locale.ROOT, BaseAppUtil.getContext().getString(R.string.measured_calorie),
                calorie, weight)
        } else {
            String.format(Locale.ROOT, BaseAppUtil.getContext().getString(R.string.unit_calorie),
                calorie, weight)
        }
    }

    /**
     * Gives the view full width, content height and a top margin from
     * calorie_extra_info_margin_top, replacing any params already on extraView.
     */
    private fun updateLayoutParams() {
        RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(
                0,
                extraView.context.resources.getDimensionPixelSize(R.dimen.calorie_extra_info_margin_top),
                0,
                0
            )
            extraView.layoutParams = this
        }
    }

    override fun getView(): View {
        Logger.logInfo(TAG, "getView")
        return extraView
    }

    override fun isFrontOfSheetDisplay(): Boolean = false

    override fun bindData(extraInfo: SheetContentLaterExtraInfo) {
        Logger.logInfo(TAG, "bindData")
        // Any other extra-info type is ignored, so an earlier view stays as it was, or stays
        // uninitialized if there was none.
        if (extraInfo !is CalorieExtraInfo) {
            return
        }
        // A new view is inflated on every accepted call, so a view returned earlier by getView no
        // longer receives updates.
        createView()

        val weight = extraInfo.weight
        val hasWeight = extraInfo.weight != null
        // The separator marks which form is shown: "|" for a measured weight, "/" for the
        // per-hundred-gram form.
        val splitToken = if (hasWeight) "|" else "/"
        cardSplit.text = splitToken
        val calorie = extraInfo.calorie.toString()
        // A null weight falls back to 100, which pairs with the per-hundred-gram hint; calorie 52
        // with no weight shows "52", "/" and "100".
        val weightInfo = (weight ?: 100).toString()
        calorieRunningView.text = calorie
        weightRunningView.text = weightInfo
        val sign = if (hasWeight) {
            R.string.calorie_hint_measured
        } else {
            R.string.calorie_hint_per_hundred_gram
        }
        foodRunningView.contentDescription = buildDescription(hasWeight, calorie, weightInfo)
        calorieRemindView.text = BaseAppUtil.getContext().getString(sign)
    }

    /**
     * Public, but it reads the lateinit views, so it only works after createView. The remind text
     * uses the medium font family and is doubled at level 20 under extra-large fonts, otherwise it
     * takes the subtitle size. The units and separator take level 18 or the body size.
     */
    fun applyStyles() {
        ResourceUtil.applyTextAppearance(
            calorieRemindView,
            "androidhwext:attr/textFontFamilyMedium"
        )
        if (BaseAppUtil.isExtraLargeFont()) {
            BaseAppUtil.setTextSizeDouble(calorieRemindView, 20)
        } else {
            // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            val defaultSize = extraView.context.resources.getDimension(
                ResourceUtil.getHwTextSize(
                    extraView.context,
                    "androidhwext:attr/textSizeSubTitle3"
                )
            )
            calorieRemindView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize)
        }
        ResourceUtil.applyTextAppearance(calorieUnit, "androidhwext:attr/textFontFamilyRegular")
        applyTextSize(calorieUnit, 18)
        applyTextSize(cardSplit, 18)
        applyTextSize(massUnit, 18)
        BaseAppUtil.applyLargeFontSize(calorieRunningView, 20)
        BaseAppUtil.applyLargeFontSize(weightRunningView, 20)
    }

    /**
     * fontLevel matters only in the extra-large-font branch; otherwise every view gets the same
     * body2 size whatever level is passed.
     */
    private fun applyTextSize(textView: TextView, fontLevel: Int) {
        if (BaseAppUtil.isExtraLargeFont()) {
            BaseAppUtil.setTextSizeDouble(textView, fontLevel)
        } else {
            val defaultSize = extraView.context.resources.getDimension(
                ResourceUtil.getHwTextSize(
                    extraView.context,
                    "androidhwext:attr/textSizeBody2"
                )
            )
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize)
        }
    }

    companion object {
        private const val TAG = "CalorieExtraInfoViewHolder"
    }
}
