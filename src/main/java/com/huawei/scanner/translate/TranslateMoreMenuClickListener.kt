/*
 * Handles the share and save entries of the photo translation overflow menu. Each handler first
 * reports a click event using parameters from buildReportParams, which reads the injected state
 * and session reporters. Only after that does it check canTranslate, so the click is reported even
 * when the action is refused. Save writes the activity's result bitmap, and share passes the
 * translate view's result bitmap to ShareResultHelper.
 */
package com.huawei.scanner.translate

import android.view.MenuItem
import android.widget.PopupMenu
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.activity.PicTranslateActivity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.NetworkUtil2 as NetworkUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.mode.translate.TranslateSessionReporter
import com.huawei.scanner.mode.translate.TranslateStateReporter
import com.huawei.scanner.calorie2.ShareResultHelper
import com.huawei.scanner.util.report.ReportBigDataUtil
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 拍照翻译更多按钮点击监听器
 */
public class TranslateMoreMenuClickListener(private val activity: PicTranslateActivity) :
    PopupMenu.OnMenuItemClickListener , KoinComponent {

    private val translateHelper: TranslateStateReporter by inject()

    private val serviceHelper: TranslateSessionReporter by inject()
    private fun canTranslate(): Boolean {
        // Refuses without a message when there is no translate view, and with a toast when the
        // network is down.
        if (this.activity.translateView == null) {
            return false
        }
        if (!NetworkUtil.isNetworkConnected()) {
            activity.translateView.showToast(R.string.toast_shopping_network_no_connect_tips)
            return false
        }
        return true
    }



    private fun buildReportParams(): JSONObject {
        // With picMode false, transmode is camera. The other four keys come from
        // ReportBigDataUtil, BasicReporter and the two injected helpers.
        val reportChannelType = if (BasicReporter.picMode) {
            "pic"
        } else {
            "camera"
        }
        val params = JSONObject()
        params.put(
            "transmode",
            reportChannelType
        )
        params.put(
            "operation",
            ReportBigDataUtil.getTranslateOrientation()
        )
        params.put(
            "fold",
            BasicReporter.isSplitScreen(BaseAppUtil.getAppContext())
        )
        params.put("split", translateHelper.getSplitState())
        params.put("service", serviceHelper.serviceName)
        return params
    }

    /**
     * 保存已翻译图片
     */
    private fun handleSave() {
        // Save uses the throttled report, while share uses reportEventWithJson.
        BasicReporter.reportCommonThrottled(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.TRANSLATION_CLICK_SAVE.code,
            buildReportParams()
        )
        if(canTranslate()){
            activity.saveResultBitmap()
        }
    }

    /**
     * 分享
     */
    private fun handleShare() {
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.TRANSLATION_CLICK_SHARE.code,
            buildReportParams()
        )
        if (canTranslate()){
            ShareResultHelper.shareResultBitmap(activity, activity.translateView?.resultBitmap)
        }
    }
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.share -> handleShare()
            R.id.save -> handleSave()
            else -> Logger.logError("TranslateMoreMenuClickListener","Incredible menu item not found error.")
        }
        // Returns false for every item, handled ones included, so the click is never marked as
        // consumed.
        return false
    }
}
