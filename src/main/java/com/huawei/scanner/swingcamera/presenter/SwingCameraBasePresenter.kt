/*
 * Backs the swing-camera settings screen: it maps the SwingCameraConfig switches onto values
 * stored by SwingCameraSettingStatusHelper and opens a detail page in the tips app. Enabling swing
 * mode reads and writes the disclaimer-agreed flag, and the guide-shown state reads and writes the
 * switch-toggle status. hideGuide fills a fixed map of query parameters and passes it to
 * jumpToTipsDetail. That method sends an ACTION_VIEW deep link only when the tips package exists
 * and is enabled. isModeActive requires three things together: the device preset, a Chinese or
 * English language, and the tips package being available.
 */
package com.huawei.scanner.swingcamera.presenter

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.ocr.geometry.LanguageUtil
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.swingcamera.s.SwingCameraConfig
import com.huawei.scanner.swingcamera.setting.SwingCameraSettingStatusHelper
import com.huawei.scanner.swingcamera.view.SwingCameraSettingFragment
import org.koin.core.component.KoinComponent

private const val TAG = "SwingCameraSettingPresenter"

abstract class SwingCameraBasePresenter(view: SwingCameraSettingFragment) :
    SwingCameraConfig,
    KoinComponent {
    /**
     * Package checked by both jumpToTipsDetail and isModeActive; the deep link goes out only when
     * this package is installed and enabled.
     */
    private val tipsPackageName: String = "com.huawei.android.tips"

    /**
     * 跳转摇一摇插件说明页面
     */
    private fun jumpToTipsDetail(context: Context, url: Map<String, String>?) {
        try {
            var packageManager = context.packageManager
            if (packageManager == null) {
                return
            }
            // getApplicationInfo throws NameNotFoundException when the package is absent; the
            // catch below turns that into a log line and no navigation.
            var packageInfo = packageManager.getApplicationInfo(tipsPackageName, 0)
            //tips如果已经禁用，直接返回
            if (!packageInfo.enabled) {
                return
            }
            //定义uri
            var builder = Uri.Builder().scheme("hwtips").authority("tips.page").path("detail")
            url?.forEach {
                builder.appendQueryParameter(it.key, it.value)
            }
            var intent = Intent(Intent.ACTION_VIEW, builder.build())
            // Needed because the passed context may not be an Activity, and starting an activity
            // from such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("caller", context.getPackageName())
            startActivitySafely(context, intent)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError(TAG, "jumpToTipsDetail NameNotFoundException")
        } catch (e: Exception) {
            Logger.logError(TAG, "jumpToTipsDetail Exception")
        }
    }

    /**
     * Swing mode counts as enabled exactly when the disclaimer-agreed flag is set;
     * setSwingCameraEnabled writes that same flag.
     */
    override fun isSwingCameraEnabled(): Boolean {
        return SwingCameraSettingStatusHelper.isDisclaimerAgreed()
    }

    override fun setSwingCameraEnabled(isEnabled: Boolean) {
        SwingCameraSettingStatusHelper.setDisclaimerAgreed(isEnabled)
    }

    override fun hideGuide(context: Context) {
        val url = HashMap<String, String>(0)
        url["funNum"] = "SF-10044728_f481"
        url["type"] = "81"
        jumpToTipsDetail(context, url)
    }

    /**
     * The guide-shown state is kept as the switch-toggle status, so hasShownGuide reads back what
     * this writes.
     */
    override fun setGuideShown(context: Context, isShown: Boolean) {
        SwingCameraSettingStatusHelper.setSwitchToggleStatus(context, isShown)
    }

    override fun hasShownGuide(context: Context): Boolean {
        return SwingCameraSettingStatusHelper.isSwitchToggleOn(context)
    }

    override fun isModeActive(context: Context): Boolean {
        val isZhOrEn: Boolean = LanguageUtil.isChineseOrEnglish
        val isSupportApk: Boolean = PackageManagerUtil.isAppAvailable(context, tipsPackageName)
        Logger.logInfo(TAG, "isChineseZone: ${DeviceConfig.isOptbPreset()},isZhOrEn: $isZhOrEn,isSupportApk: $isSupportApk")
        // Each condition is logged separately first so the failing one can be seen; all three must
        // hold.
        return DeviceConfig.isOptbPreset() && isZhOrEn && isSupportApk
    }
}
