/*
 * Builds the view for a parcel-tracking card from one ExpressNativeCardData. The layout and its
 * child views are inflated lazily and then reused, so every call to getView rebinds the same
 * views. getView fills in the tracking number, the company logo, the first detail line with
 * tappable phone numbers, and a time hint. Tapping the card calls handleOnClick, which asks
 * ExpressCardHelper whether to launch an ability Intent after unlocking the screen or to push
 * ExpressDetailFragment.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.base.util.startAbilitySafely
import com.huawei.hitouch.appcommon.express.ExpressUtil
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.fragment.ExpressDetailFragment
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.express.ExpressNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import java.text.SimpleDateFormat
import java.util.Date

class ExpressCardContent(val context: Context, private val cardData: ExpressNativeCardData) : CardContent,
    KoinComponent {
    companion object {
        private const val TAG = "ExpressCardContent"

        private const val DATE_FORMAT_PATTERN_RECENT = "HH:mm:ss"

        private const val DATE_FORMAT_PATTERN_OLD = "MM月d日 HH:mm:ss"

        /**
         * Threshold in days: once the first detail entry is older than this, the hint is drawn in
         * red.
         */
        private const val LIMIT_DAYS_WARN_UPDATE_TIME = 7

        /**
         * 判断日期是否为今天
         */
        private fun isToday(date: Date): Boolean {
            val cal = Date()
            return cal.date == date.date && cal.month == date.month && cal.year == date.year
        }
    }

    private val uiScope by lazy {
        get<CoroutineScope>(named("Coroutine_Scope_Ui"))
    }

    private val contentLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.express_card_content_layout, null)
    }

    private val expressTitleView: TextView by lazy {
        contentLayout.findViewById(R.id.expressTitle)
    }

    private val expressHintView: TextView by lazy {
        contentLayout.findViewById(R.id.express_hint)
    }

    private val expressDetailView: TextView by lazy {
        contentLayout.findViewById(R.id.express_detail)
    }

    private val expressCompanyLogo: ImageView by lazy {
        contentLayout.findViewById(R.id.view_image_express_company_logo)
    }

    /**
     * Returns "" when the time string cannot be parsed. A time from today shows only as
     * "HH:mm:ss", for example "14:05:09". Any other day also gets the month and day prefix.
     */
    private fun formatForShow(time: String): String {
        val date = ExpressNativeCardData.stringToDate(time) ?: return ""
        val datetime = if (isToday(date)) {
            // 今天只显示具体时间
            SimpleDateFormat(DATE_FORMAT_PATTERN_RECENT).format(date)
        } else {
            // 非今天显示日期和时间
            SimpleDateFormat(DATE_FORMAT_PATTERN_OLD).format(date)
        }
        return datetime
    }

    private fun getCurrentDatetimeForShow(): String {
        val date = Date()
        return SimpleDateFormat(DATE_FORMAT_PATTERN_RECENT).format(date)
    }

    /**
     * Looks up the logo by cardData.expressCode. Null means no entry, and the ImageView is then
     * left as inflated.
     */
    private fun getLogoResId(): Int? {
        return expressCompanyLogos[cardData.expressCode]
    }

    /**
     * Runs on the UI coroutine scope. The ability path is taken only when the platform supports it
     * and the card has a complete first faLink; otherwise the detail fragment path runs.
     */
    private fun handleOnClick(context: Context) {
        uiScope.launch {
            val helper: ExpressCardHelper = get()
            val isSupportAbilityCenter = helper.isSupportAbilityCenter()
            val isHaveFaLink = helper.isHaveFaLink(cardData)
            val isGoToFa = isSupportAbilityCenter && isHaveFaLink
            Logger.logInfo(TAG, "isSupportAbilityCenter=$isSupportAbilityCenter isHaveFaLink=$isHaveFaLink "
                + "isGoToFa=$isGoToFa")
            // Reports the click before navigating. The last argument records the chosen path: "1"
            // for the ability and "2" for the fragment.
            get<NativeCardReporter>().reportClickExpress(
                cardData.response.status,
                cardData.response.source,
                cardData.company,
                cardData.response.state,
                if (isGoToFa) "1" else "2"
            )
            if (isGoToFa) {
                val intent = helper.parseFaIntent(cardData)
                Logger.logInfo(TAG, "goToFa, packageName=" + intent?.component?.packageName
                    + " className=" + intent?.component?.className + " ")
                // Unlock happens even when the intent is null. In that case onContinue returns
                // without starting anything.
                get<UnlockController>().unlockScreen(object : ContinueCallback {
                    override fun onContinue() {
                        val safeIntent = intent ?: return
                        context.startAbilitySafely(safeIntent)
                    }
                })
            } else {
                Logger.logInfo(TAG, "goToFragment")

                val fragment = ExpressDetailFragment()

                val bundle = Bundle()
                bundle.putSerializable("data", cardData)

                fragment.arguments = bundle

                // Any other kind of Context leaves the click with only the report and no
                // navigation.
                if (context is FragmentActivity) {
                    val manager = context.supportFragmentManager
                    val transaction = manager.beginTransaction()
                    transaction.replace(R.id.native_card_container, fragment)
                    // Putting the transaction on the back stack lets Back return from the detail
                    // fragment to the card.
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
            }
        }
    }

    override fun getTag(): String {
        return TAG
    }

    override fun getView(): View {
        // 设置标题
        expressTitleView.text = cardData.number

        getLogoResId()?.let(expressCompanyLogo::setImageResource)

        // Only the first detail entry is shown. Without any details, the detail text and its touch
        // listener stay unset.
        if (cardData.response.details.isNotEmpty()) {
            expressDetailView.text = ExpressUtil.setItemPhoneNumberStyle(context, cardData.response.details[0].context,
                false, true) {
                get<NativeCardReporter>().reportDial("phoneNum")
            }
            expressDetailView.setOnTouchListener(TextViewOnTouchListener())
        }

        with(cardData.response) {
            // Priority order is the sign time first, then the time of the first detail, then the
            // current time.
            expressHintView.text = if (signTime.isNotEmpty()) {
                "签收时间：${formatForShow(signTime)}"
            } else if (details.isNotEmpty() && details[0].time.isNotEmpty()) {
                val date = ExpressNativeCardData.stringToDate(details[0].time)
                // An unparseable detail time counts as 0.0 days, so it never turns the hint red.
                // Red is applied only when parseMsToDays yields more than 7.
                if (date?.let { ExpressNativeCardData.parseMsToDays(Date().time - it.time) } ?: 0.0
                    > LIMIT_DAYS_WARN_UPDATE_TIME) {
                    expressHintView.setTextColor(Color.rgb(255, 0, 0));
                }
                "更新于：${formatForShow(details[0].time)}"
            } else {
                "更新于：${getCurrentDatetimeForShow()}"
            }
        }

        contentLayout.setOnClickListener {
            handleOnClick(context)
        }
        return contentLayout
    }

    /**
     * Handles taps on phone-number spans itself, because a plain TextView does not route touches
     * to clickable spans unless a movement method is set.
     */
    private inner class TextViewOnTouchListener : View.OnTouchListener {
        private fun getPointingSpans(tv: TextView, event: MotionEvent): Array<ExpressUtil.PhoneNumClickSpan> {
            val text = tv.text
            if (text is SpannedString) {
                var x = event.x.toInt()
                var y = event.y.toInt()
                // Converts the view-relative touch point into layout coordinates by removing
                // padding and adding the scroll offset. Only then can it be mapped to a line and a
                // character offset.
                x -= tv.totalPaddingLeft
                y -= tv.totalPaddingTop
                x += tv.scrollX
                y += tv.scrollY
                val layout = tv.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                return text.getSpans(off, off, ExpressUtil.PhoneNumClickSpan::class.java)
            }
            // Text that is not a SpannedString has no phone-number spans to hit.
            return arrayOf()
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (v !is TextView) {
                return false
            }
            val pointingSpans = getPointingSpans(v, event)
            // Returning false for touches outside a span lets them fall through to the card's own
            // click listener.
            if (pointingSpans.isEmpty()) {
                return false
            }
            if (event.action == MotionEvent.ACTION_UP) {
                pointingSpans[0].onClick(v)
            }
            // The whole gesture over a span is consumed, so ACTION_DOWN is kept and ACTION_UP
            // arrives. Only the first span at the offset is clicked.
            return true
        }
    }
}
