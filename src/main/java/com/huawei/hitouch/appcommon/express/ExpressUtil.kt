/*
 * Finds phone numbers in express-delivery text, validates them, and turns them into styled,
 * tappable spans that open the dialer after the screen is unlocked. setItemPhoneNumberStyle drives
 * the main path: getNumbers splits the text and applies the phone regex, isValidPhoneNo rejects
 * doubtful hits, then each number gets a PhoneNumClickSpan plus optional appearance and
 * accent-colour spans. A tap goes through UnlockController first; only its continue callback
 * reaches callPhone and the caller's listener. The remaining helpers check a tracking response,
 * colour a substring, and read a string resource under the Simplified Chinese locale.
 */
package com.huawei.hitouch.appcommon.express

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.base.util.StringUtils
import com.huawei.base.util.startActivitySafely
import com.huawei.hitouch.appcommon.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import com.huawei.scanner.qrcodemodule.codeexpress.bean.ExpressInfoResponse

/**
 * 快递相关的工具类
 */
object ExpressUtil : KoinComponent {

    private const val TAG = "ExpressUtil"

    /**
     * A split segment is skipped only when the whole segment equals one of these words, because
     * getNumbers uses matches(), not find().
     */
    private const val NOISE_REGEX_NORMAL = "快递|快件|快递单|单号|运单|宝贝"

    /**
     * Chinese and ASCII sentence punctuation, commas, the enumeration comma and any whitespace end
     * a segment, so a number is never matched across a separator.
     */
    private const val SPLIT_REGEX = "(；|;|。|？|！|\\?|\\.|\\!|，|,|、|\\s)"

    /**
     * The alternatives cover mainland mobiles with optional country or trunk prefixes, service and
     * short numbers, landlines with bracketed or plain area codes, and North American formats.
     */
    private const val PHONE_NO_REG_EXP = "((?:(?:(?:\\+\\s*86|86|（86）|\\(86\\)|0086|0\\d{2,3})[ －—-]*|[\\(（]0[）\\)])?(?:1[ －—-]*[345789](?:[ －—-]*\\d){9})))" +
                "|((?:[48][ －—-]*0[ －—-]*0(?:[ －—-]*\\d){7}|106[259]\\d{4,}|(?:12590|10086)\\d+|(?:1010|100[18])[ －—-]*\\d{4})" +
                "|(?:(?:(?:[(（<〈《{【［\\[〖『「](?:010|02\\d|0[1-9]\\d{2})[）)>〉》}】］\\]〗』」]|(?:010|02\\d|0[1-9]\\d{2})" +
                "|(?:\\+\\s*86|86|0086)[ －—-]*0?(?:10|2\\d|[1-9]\\d{2}))[ ＿_～~ˉ―－—-]*)?(?:1\\d{4}|95\\d{5,6}|95[0246]?\\d{3}|96\\d{3,4}|11[68]114|99558)))" +
                "|((?:(?:[(（<〈《{【［\\[〖『「](?:010|02\\d|0?[1-9]\\d{2})[）)>〉》}】］\\]〗』」]|(?:010|02\\d|0[1-9]\\d{2}|\\+?00852|\\+?852)" +
                "|(?:\\+\\s*86|86|0086)[ －—-]*0?(?:10|2\\d|[1-9]\\d{2}))[ ＿_～~ˉ―－—-]*(?:[2-8](?:[ －—-]*\\d){6,7})" +
                "|(?:010|02\\d|0[1-9]\\d{2})[ ]*[（(](?:[2-8](?:[ －—-]*\\d){6,7})[）)]" +
                "|(^[2-8](?:\\d){6,7}$)))|((?:(?:\\+1)?(?:[\\(（][0-9]{3}[\\)）])[ ]?[0-9]{3}[ －—-]+[0-9]{4}|001[0-9]{10}" +
                "|\\+1[ －—-]+[0-9]{3}[ －—-]+[0-9]{7}" +
                "|(?:001|\\+?1)[ －—-]+[0-9]{3}[ －—-]+[0-9]{3}[ －—-]+[0-9]{4}" +
                "|1[ －—-][\\(（][0-9]{3}[\\)）][ ]?[0-9]{3}[ －—-]+[0-9]{4})(?![0-9]))"

    /**
     * Compared case-insensitively in isValidPhoneNo, so a number right after "ZTS" is treated as
     * part of a tracking code.
     */
    private const val EXPRESS_NUM_PRE = "zts"

    // 通过正则表达式把电话号码从内容中解析出来
    fun getNumbers(content: String): List<String> {
        // Matches are added in text order: segments are visited in order, and find() scans left to
        // right. setItemPhoneNumberStyle depends on this order.
        val numList = ArrayList<String>()
        if (StringUtils.isEmpty(content)) {
            return numList
        }
        val p: Pattern = Pattern.compile(NOISE_REGEX_NORMAL)
        // dropLastWhile removes only trailing empty strings. Empty strings in the middle, from
        // adjacent separators, are skipped by the check below.
        val matchStringArray = content.split(SPLIT_REGEX.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (matchString in matchStringArray) {
            // Example: "单号 13812345678" splits into "单号", which is skipped as noise, and
            // "13812345678", which is scanned.
            if (StringUtils.isEmpty(matchString) || p.matcher(matchString).matches()) {
                continue
            }
            val pattern: Pattern = Pattern.compile(PHONE_NO_REG_EXP)
            val matcher: Matcher = pattern.matcher(matchString)
            while (matcher.find()) {
                val matchPhoneNo = matcher.group()
                if (StringUtils.isEmpty(matchPhoneNo)) {
                    continue
                }
                // The whole segment is passed, not the full content, so neighbour digits are
                // checked only within this segment.
                if (!isValidPhoneNo(matchString, matchPhoneNo)) {
                    Logger.logError(TAG, "invalid phone number")
                    continue
                }
                numList.add(matchPhoneNo)
            }
        }
        return numList
    }

    /**
     * 判断匹配到的号码是否合法：带有前缀zts的号码，以及前后紧挨数字的号码，都不合法
     */
    private fun isValidPhoneNo(content: String?, matchPhoneNo: String?): Boolean {
        if (content == null) {
            Logger.logWarn(TAG, "isValidPhoneNo content is null")
            return false
        }
        if (matchPhoneNo == null) {
            Logger.logWarn(TAG, "isValidPhoneNo matchPhoneNo is null")
            return false
        }
        // Both sides are upper-cased with a fixed locale so that "zts", "ZTS" and mixed case all
        // match the same way.
        val upperCaseContent = content.uppercase(Locale.ENGLISH)
        val upperCasePre = (EXPRESS_NUM_PRE + matchPhoneNo).uppercase(Locale.ENGLISH)
        if (upperCaseContent.indexOf(upperCasePre) >= 0) { // 带有前缀的号码
            return false
        }
        // This is the first occurrence in content, which may differ from the occurrence the
        // matcher found if the same digits appear twice.
        val startIndex = content.indexOf(matchPhoneNo)
        if (startIndex > 0 && Character.isDigit(content[startIndex - 1])) { // 前一位是数字，非法
            return false
        }
        // Example: "13812345678" inside "138123456789" is rejected because a digit follows it; a
        // match ending the string passes because the length test fails first.
        return if (content.length > startIndex + matchPhoneNo.length && Character.isDigit(content[startIndex + matchPhoneNo.length])) { // 后一位是数字，非法
            false
        } else true
    }

    fun callPhone(context: Context, phoneNumber: String) {
        Logger.logInfo(TAG, "express description's phone num is click")
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        // NEW_TASK is required because the context may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivitySafely(context, intent)
    }

    /**
     * 获取主题色Span，默认返回emui_accent
     */
    fun getActivatedColorSpan(context: Context): ForegroundColorSpan {
        var colorAccent = context.resources.getColor(R.color.emui_accent)
        // When a dark theme is available, the accent colour comes from the current theme
        // attribute. Otherwise, or when the system theme lacks that attribute, emui_accent is used.
        val typedValue = TypedValue()
        // 主题中的强调色属性
        if (BaseAppUtil.isDarkThemeAvailable() && context.theme.resolveAttribute(33620227, typedValue, true)) {
            colorAccent = context.resources.getColor(typedValue.resourceId)
        }
        // A new span object is built on every call, so each range can be given its own instance.
        return ForegroundColorSpan(colorAccent)
    }

    /**
     * 判断快递识别结果是否有效
     *
     * @param expressInfoResponse 快递信息服务端响应
     * @return true 表示有效
     */
    fun isExpressResult(expressInfoResponse: ExpressInfoResponse?): Boolean {
        // True only when the response, result and details exist, trackingNo is non-empty, and
        // trackingDetails is non-null and non-empty.
        return (null != expressInfoResponse && null != expressInfoResponse.result &&
                null != expressInfoResponse.result!!.details &&
                !TextUtils.isEmpty(expressInfoResponse.result!!.details!!.trackingNo) &&
                null != expressInfoResponse.result!!.details!!.trackingDetails) &&
                !expressInfoResponse.result!!.details!!.trackingDetails!!.isEmpty()
    }

    /**
     * 设置Span
     *
     * @param textView   需要设置span的textView
     * @param targetString 需要设置span的字符串
     * @param colorSpan  字体颜色 span
     */
    fun setForegroundColorSpan(textView: TextView, targetString: String, colorSpan: ForegroundColorSpan?) {
        val spannableString = SpannableString(textView.text)
        val text = spannableString.toString()
        // Only the last occurrence of targetString in the current text is coloured.
        val beginIndex = text.lastIndexOf(targetString)
        spannableString.setSpan(
                colorSpan, beginIndex, beginIndex + targetString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
    }

    /**
     * 获取在简体中文环境下string的字符串
     *
     * @param context    上下文
     * @param resourceId 字符串id
     * @return string的资源文件
     */
    fun getSimplifiedChineseStringResource(context: Context?, resourceId: Int): String {
        if (null == context) {
            return ""
        }
        var resourceStr = ""
        try {
            // The configuration is copied, so only the temporary configuration context uses the
            // Simplified Chinese locale and the caller's context is left unchanged.
            val config = Configuration(context.resources.configuration)
            config.setLocale(Locale.SIMPLIFIED_CHINESE)
            resourceStr = context.createConfigurationContext(config).getText(resourceId).toString()
        } catch (exception: Resources.NotFoundException) {
            // A missing resource is logged and gives an empty string, the same result as a null
            // context.
            Logger.logError(TAG, "resourceId not found")
        }
        return resourceStr
    }

    fun setItemPhoneNumberStyle(context: Context, originString: String, isNeedFontStyle: Boolean,
                                isNeedColor: Boolean, onClickPhoneNumber: ((String) -> Unit)?): SpannableString {
        if (StringUtils.isEmpty(originString)) {
            return SpannableString("")
        }
        val searchRes = SpannableString(originString)
        val phoneNumbers = getNumbers(originString)
        Logger.logInfo(TAG, "phoneNumbers: ${phoneNumbers.size}")

        var beginIndex = 0
        phoneNumbers.forEach { number ->
            val phoneClick = PhoneNumClickSpan(onClick = {
                callPhone(context, number)
                onClickPhoneNumber?.invoke(number)
            })
            // The search starts after the previous number, so a number that appears twice gets
            // each occurrence in turn rather than the first one again.
            beginIndex = originString.indexOf(number, beginIndex)
            searchRes.setSpan(phoneClick, beginIndex, beginIndex + number.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (isNeedFontStyle) {
                searchRes.setSpan(TextAppearanceSpan(context, R.style.express_phone_style),
                        beginIndex, beginIndex + number.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (isNeedColor) {
                // getActivatedColorSpan is called for each number. Reusing one span object on the
                // same Spannable would move it instead of adding a second range.
                searchRes.setSpan(getActivatedColorSpan(context), beginIndex,
                        beginIndex + number.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Example: "call 110 or 110" styles 5..8, then searches from 8 and styles 12..15.
            beginIndex += number.length
        }
        return searchRes
    }

    /**
     * Dialing waits for the unlock flow. If unlockScreen never calls onContinue, the click does
     * nothing.
     */
    class PhoneNumClickSpan(private val onClick: (() -> Unit)?) : ClickableSpan() {
        override fun onClick(view: View) {
            // Looked up from Koin on each click rather than held by the span.
            val unlockController: UnlockController = get()
            unlockController.unlockScreen(keyguardContinueListener = object : ContinueCallback {
                override fun onContinue() {
                    onClick?.invoke()
                }
            })
        }

        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)
            // The underline that ClickableSpan draws by default is turned off, so the only visible
            // styling comes from the optional appearance and colour spans.
            textPaint.isUnderlineText = false
        }
    }
}
