/*
 * Drives a screen where the user picks one of several detected codes drawn over a captured bitmap.
 * At construction the code infos are parsed from the intent, and their bounds are scaled in place
 * to bitmap coordinates. updateContent must run before processSelectedCode, because it fills the
 * Rect-to-code map that selection lookups read. A selected code goes to a QrcodeProcessor, which
 * turns it into an intent. That intent is routed through the PC-assistant redirect and pay
 * interception, after which the fragment is removed and an integer outcome is reported to the
 * preview presenter.
 */
package com.huawei.scanner.qrcodemodule.presenter

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.scan.service.PayMethod
import com.huawei.android.os.VibratorEx
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo
import com.huawei.scanner.codescanmodule.entities.UriInfo
import com.huawei.scanner.codescanmodule.entities.WeChatAppletInfo
import com.huawei.scanner.sound.SoundPoolPlayer
import com.huawei.scanner.paymodule.PayInterception
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.contract.CodeSelectContract
import com.huawei.scanner.qrcodemodule.preview.redirect.PcAssistantIntentHandler
import com.huawei.scanner.qrcodemodule.qrcode.view.QrCodePreviewPresenter
import com.huawei.scanner.qrcodemodule.result.BitmapPointMapper
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import com.huawei.scanner.qrcodemodule.view.CodeSelectIntentParser
import com.huawei.scanner.qrcodemodule.view.IntResultListener
import com.huawei.scanner.qrcodemodule.view2.ScanEngine
import com.huawei.scanner.qrcodemodule.view2.ScanOverlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 二维码自定义选择框页面的业务层
 *
 */
class CodeSelectPresenter(private val view: ScanOverlay, private val codeIntent: Intent,
                          private val qrCodePreviewPresenter: QrCodePreviewPresenter,
                          private val coroutineScope: CoroutineScope) : CodeSelectContract.Presenter, KoinComponent {
    /**
     * Built during construction, so every bounds Rect here has already been rescaled by
     * extractCodeInfos before any display or lookup uses it.
     */
    private val codeInfoList = extractCodeInfos(codeIntent)
    private val resultViewLazy: IntResultListener by lazy { get<IntResultListener>() }
    /**
     * Keyed by Rect value equality, so two codes with identical bounds collapse to the later one.
     * It is filled only by cacheCodeScanInfoMap.
     */
    private val rectToCodeInfoMap: MutableMap<Rect, CodeScanInfo> = mutableMapOf()
    private val vibratorLazy: VibratorEx by inject()
    /**
     * Created on the first selection that reaches the interception branch and reused on later
     * selections.
     */
    private var payManager: PayInterception? = null

    /**
     * 将类型为CodeScanInfo的codeInfo对象转化为Map，方便从获取的region获取selectedCodeScanInfo对象
     */
    private fun cacheCodeScanInfoMap() {
        Logger.d(TAG, "cacheCodeScanInfoMap")
        // Codes whose bounds are null are skipped, so they are neither drawn nor selectable.
        // Repeated calls overwrite the same keys rather than adding entries.
        codeInfoList.forEach { codeInfo ->
            codeInfo.bounds?.let {
                rectToCodeInfoMap.put(it, codeInfo)
            }
        }
    }

    /**
     * 弹出框及其选项的绘制：Rect -> View
     */
    override fun updateContent() {
        Logger.d(TAG, "updateContent")
        val rects = getRectList()
        cacheCodeScanInfoMap()
        // A null or empty bitmap falls through to finishing the host activity, so nothing is drawn
        // without an image.
        BitmapUtil.getBitmap()?.let { bitmap ->
            if (!BitmapUtil.isEmptyBitmap(bitmap)) {
                view.showImage(bitmap, rects.size)
                view.showRects(rects)
                return
            }
        }
        Logger.e(TAG, "bitmap is null")
        (view as Fragment).activity?.let {
            it.finish()
        }
    }

    /**
     * 处理选择Code的响应动作
     *
     * @param rect 用户所选择的二维码区域
     */
    override suspend fun processSelectedCode(rect: Rect) {
        Logger.d(TAG, "processSelectedCode")
        // The listener receives the total code count before the lookup, even when the lookup then
        // fails.
        getResultView().onResult(codeInfoList.size)
        val codeProcessor =
            get<QrcodeProcessor> { parametersOf(BaseAppUtil.getContext()) }
        // Null when the rect matches no cached bounds, for example if updateContent has not run
        // yet. In that case it returns without closing the fragment or reporting an outcome.
        val selectedCode: CodeScanInfo = findCodeInfo(rect)
            ?: run {
                Logger.e(TAG, "selectedCode is null.")
                return
            }
        val fragment = view as Fragment
        val activity = fragment.activity
        val codeStatus: CodeScanStatus = getScanStatus(codeIntent)
        val intent = codeProcessor.handleSingleCode(
            activity,
            selectedCode,
            codeStatus,
            fragment.lifecycleScope
        )
        // Outcomes are: the processor's resultIntent sentinel gives 3, a null intent or detached
        // activity gives 0, and any other intent goes on to the redirect and pay handling.
        when {
            intent == QrcodeProcessor.resultIntent -> {
                closeFragment()
                qrCodePreviewPresenter.onCodeExecuteFinish(SMART_SCAN_SUCCESS)
            }
            intent == null || activity == null -> {
                closeFragment()
                qrCodePreviewPresenter.onCodeExecuteFinish(SMART_SCAN_CANCEL)
            }
            else -> {
                get<PcAssistantIntentHandler>().redirectToPcAssistant(intent)
                val payManager = payManager
                    ?: get<PayInterception> { parametersOf(activity, PayMethod.HI_VISION) }
                this.payManager = payManager
                // True only when the torch is off and intercept returns true. That case reports 1
                // at once; every other case waits for the jump result.
                val isNotPayMethod =
                    !codeStatus.torchEnabled && payManager.intercept(intent)
                if (isNotPayMethod) {
                    Logger.d(TAG, "pay method not interception")
                    closeFragment()
                    qrCodePreviewPresenter.onCodeExecuteFinish(SMART_SCAN_FINISH)
                } else {
                    Logger.d(TAG, "pay method interception")
                    // Suspends until the processor reports whether the jump succeeded: true maps
                    // to 2, false to 0.
                    val isSkipSuccess = codeProcessor.awaitJumpResult(activity, codeStatus)
                    Logger.d(TAG, "isSkipSuccess:$isSkipSuccess")
                    val result = if (isSkipSuccess) {
                        JUMP_APP_SUCCESS
                    } else {
                        SMART_SCAN_CANCEL
                    }
                    closeFragment()
                    qrCodePreviewPresenter.onCodeExecuteFinish(result)
                }
            }
        }
    }

    /**
     * 震动并在需要时播放提示音
     */
    override fun playSoundAndVibrate(context: Context?) {
        // Runs on the main dispatcher of the supplied scope. Vibration always happens, while sound
        // plays only when shouldNotify is true and a context was given.
        coroutineScope.launch(Dispatchers.Main) {
            getVibrator().setHwVibrator("haptic.common.notice2")
            if (shouldNotify()) {
                context?.let {
                    SoundPoolPlayer.play(it, 1)
                }
            }
        }
    }

    override fun destroy() {
        Logger.d(TAG, "destroy recycleBitmap")
    }

    /**
     * 通过二维码区域获取对应的二维码信息
     *
     * @param rect 识别到的二维码区域
     * @return 二维码信息对象
     */
    private fun findCodeInfo(rect: Rect): CodeScanInfo? {
        return rectToCodeInfoMap[rect]
    }

    /**
     * 获取扫码的状态
     *
     * @return CodeScanStatus
     */
    private fun getScanStatus(intent: Intent): CodeScanStatus {
        // If the extra is missing or is not a CodeScanStatus, this cast throws.
        return intent.getParcelableExtra<Parcelable>("scanQrCodeStatus") as CodeScanStatus
    }

    /**
     * 获取text、url等类型的codeInfoList
     *
     * @param codeIntent 带有识别数据的意图
     * @return [ArrayList<CodeScanInfo>]
     */
    private fun extractCodeInfos(codeIntent: Intent): ArrayList<CodeScanInfo> {
        Logger.d(TAG, "getExtractRectList")
        val codeInfoExtractor: CodeSelectIntentParser by inject()
        return codeInfoExtractor.parseCodeScanInfo(codeIntent).also { rects ->
            scaleRectsToBitmap(rects)
        }
    }

    /**
     * Rewrites each bounds Rect in place, so the objects held in codeInfoList become the scaled
     * ones. With no bitmap, bounds stay in their original coordinates.
     */
    private fun scaleRectsToBitmap(rects: ArrayList<CodeScanInfo>) {
        BitmapUtil.getBitmap()?.let { bitmap ->
            val context = BaseAppUtil.getContext()
            // Example: with a scale of 0.5, a left edge of 201 becomes 100, because toInt
            // truncates 100.5.
            val scale = BitmapPointMapper.calcScale(context, bitmap)
            // 对rect的顶点坐标进行转化
            rects.map { it.bounds }.forEach { rect ->
                Logger.d(TAG, "changeRectScale rect:$rect")
                rect?.let {
                    rect.left = (it.left * scale).toInt()
                    rect.right = (it.right * scale).toInt()
                    rect.top = (it.top * scale).toInt()
                    rect.bottom = (it.bottom * scale).toInt()
                }
            }
        }
    }

    private fun getResultView(): IntResultListener {
        return resultViewLazy
    }

    /**
     * 获取传递的Intent中二维码区域信息
     *
     * @return 二维码区域集合
     */
    private fun getRectList(): List<Rect> {
        Logger.d(TAG, "getRectList")
        // Keeps codeInfoList order and skips null bounds, so its size (the count given to
        // showImage) can be smaller than the number of codes.
        val rectList = mutableListOf<Rect>()
        codeInfoList.forEach {
            it.bounds?.let { rect ->
                rectList.add(rect)
            }
        }
        return rectList
    }

    private fun getVibrator(): VibratorEx = vibratorLazy

    /**
     * 是否需要通知用户
     *
     * @return true代表需要，反之则不需要
     */
    private fun shouldNotify(): Boolean {
        // Only a single code can suppress the sound: a UriInfo when ScanIntentFactory treats it as
        // silent for this scan's result code, or any WeChatAppletInfo. Zero or several codes
        // always notify.
        if (codeInfoList.size == 1) {
            val codeInfo = codeInfoList[0]
            when (codeInfo) {
                is UriInfo -> {
                    return !ScanIntentFactory.isSilentUri(
                        codeInfo.uri,
                        getScanStatus(codeIntent).resultCode
                    )
                }
                is WeChatAppletInfo -> {
                    return false
                }
            }
        }
        // 大于一种二维码信息 || 单二维码区域不为Url或者微信小程序
        return true
    }

    /**
     * 关闭framgent
     */
    private fun closeFragment() {
        (view as Fragment).activity?.let {
            // commit schedules the removal rather than applying it immediately, and nothing
            // happens if the fragment is no longer attached to an activity.
            it.supportFragmentManager.beginTransaction().remove((view as Fragment)).commit()
        }
    }

    companion object {
        private const val TAG = "CodeSelectPresenter"

        // 传给 onCodeExecuteFinish 的执行结果
        private const val SMART_SCAN_CANCEL = 0
        private const val SMART_SCAN_FINISH = 1
        private const val JUMP_APP_SUCCESS = 2
        private const val SMART_SCAN_SUCCESS = 3
    }
}
