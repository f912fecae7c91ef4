/*
 * Builds and shows the confirmation for stopping the service from the about page. create assembles
 * a scrollable message with a clickable privacy-notice link, a custom stroked title and two
 * buttons. It then shows the dialog and styles the buttons. The positive button, the negative
 * button and a released back key all report to the notice listener under the
 * "StopFromAboutActivity" tag. The link reports through the privacy listener interface, which the
 * same object must also implement. The listeners and create are open, so subclasses can replace
 * them.
 */
package com.huawei.scanner.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.widget.InternalClickableSpan
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener as ConfirmDialogNoticeListener
import com.huawei.scanner.hivisioncommon.notice.PrivacyDialogListener as ConfirmPrivacyAndAgreementDialogListener
import com.huawei.support.widget.TextSpanHelper
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.util.Locale

/**
 * 关于页面停止服务提示对话框
 *
 */
open class StopServiceDialog(noticeDialogNoticeListener: ConfirmDialogNoticeListener)
    : BaseNoticeDialog(noticeDialogNoticeListener), KoinComponent {
    // ok确认按钮监听 取消服务
    open val positiveListener =
        DialogInterface.OnClickListener { _, _ ->
            Logger.logInfo("StopHiVisionDialog",
                    "confirm")
            noticeListener.onConfirmDialogPositiveClick("StopFromAboutActivity")
        }

    // cancel按钮监听
    open val negativeListener =
        DialogInterface.OnClickListener { _, _ ->
            Logger.logInfo("StopHiVisionDialog",
                    "cancel")
            noticeListener.onConfirmDialogNegativeClick("StopFromAboutActivity")
        }

    /**
     * Ties the layout's custom scrollbar view to the scroll view so that the scrollbar tracks the
     * scroll position of the message.
     */
    private fun bindScrollbar(messageBody: View, scrollView: ScrollView) {
        val scrollbarView = messageBody.findViewById<HwScrollbarView>(R.id.scrollbarview)
        // 绑定滑动条
        HwScrollbarHelper.bindScrollView(scrollView, scrollbarView)
    }
    
    open fun create(activity: Activity): AlertDialog? {
        val builder = get<AlertDialog.Builder>() {
            parametersOf(activity)
        }
        val resNotice = activity.getString(R.string.hivision_notification_about)
        // The notice name is inserted into the message template with Locale.ENGLISH, so the
        // formatting does not follow the device locale.
        var message = String.format(Locale.ENGLISH,
                activity.getString(R.string.hivision_about_calcel_dialog_privacy_message), resNotice)

        // 加载布局内容
        val messageBody = View.inflate(activity, R.layout.about_stop_statement_dialog, null)
        // 滚动视图
        val scrollView = messageBody.findViewById<View>(R.id.sl_notice) as ScrollView
        // 绑定滚动视图和滚动栏
        bindScrollbar(messageBody, scrollView)
        val rootLinearLayout= messageBody.findViewById<LinearLayout>(R.id.root_linear)
        // The message view is created in code and added to the layout's root. It is aligned to the
        // start and follows the text direction of the locale.
        val textView = TextView(activity)
        textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        textView.textDirection = View.TEXT_DIRECTION_LOCALE
        textView.setTextAppearance(activity, R.style.swing_disclaimer_layout_stepped_paragraph)
        textView.text = message
        BaseAppUtil.applyLargeFontSize(textView, 14)
        rootLinearLayout.addView(textView)

        // The notice listener must also implement the privacy listener; this cast is not checked
        // at compile time and throws otherwise.
        val privacyClickListener = noticeListener as ConfirmPrivacyAndAgreementDialogListener

        // 隐私声明文字设置为可点击
        TextSpanHelper.setSpanForText(
            textView, activity.getString(R.string.hivision_notification_about), InternalClickableSpan{
                // Runs when the clickable span placed on the notice name is tapped, instead of
                // going through a button listener.
                privacyClickListener.onPrivacyClick()
            })

        // Optb预置版本，按钮内容显示为：应用服务撤销
        // 否则按钮显示为停止服务
        val resOkBtn = if (!DeviceConfig.isOptbPreset()) {
            R.string.stop_button
        } else {
            R.string.app_revocation_hivision_privacy
        }

        val title = activity.getString(R.string.stop_app_service)


        val titleView = View.inflate(activity, R.layout.about_title_dialog, null)
        var titleRootLinearLayout = titleView.findViewById<LinearLayout>(R.id.root_linear)
        val titleTextView = TextView(activity)
        titleTextView.text = title
        titleTextView.setTextAppearance(activity, R.style.stop_service_dialog_title_text_style)
        // A thin stroke combined with FILL_AND_STROKE thickens the title glyphs without needing a
        // bold typeface.
        titleTextView.paint.strokeWidth = 0.6f
        titleTextView.paint.style = Paint.Style.FILL_AND_STROKE

        BaseAppUtil.applyLargeFontSize(titleTextView, 16)
        titleRootLinearLayout.addView(titleTextView)
        dialog = builder.setView(messageBody).setCustomTitle(titleView)
           .setPositiveButton(resOkBtn, positiveListener)
            .setNegativeButton(R.string.btn_cancel, negativeListener)
            .create()

        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The dialog must be shown before its buttons are fetched, because an AlertDialog creates
        // its buttons only when it is first shown. Before that, getButton returns null and the
        // color and font styling would be skipped.
        dialog?.show()
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(Color.RED)

        BaseAppUtil.applyLargeFontSize(dialog?.getButton(AlertDialog.BUTTON_POSITIVE), 14)

        BaseAppUtil.applyLargeFontSize(dialog?.getButton(AlertDialog.BUTTON_NEGATIVE), 14)

        // Only ACTION_UP counts, so a single back press reports one negative click rather than one
        // for the down event and another for the up event.
        dialog?.setOnKeyListener { _, keyCode: Int, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                Logger.logInfo("StopHiVisionDialog",
                        "back pressed when dialog is showing")
                noticeListener.onConfirmDialogNegativeClick("StopFromAboutActivity")
            }

            // Returning false leaves the key unconsumed, so the dialog's default back handling
            // still runs after the negative click is reported.
            false
        }

        return dialog
    }

}
