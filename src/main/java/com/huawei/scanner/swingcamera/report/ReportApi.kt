package com.huawei.scanner.swingcamera.report

import org.json.JSONException

/**
 * Report calls for the swing camera. The default values declared here, a null codeWithFirstFrame
 * and shop = "false", also apply to calls on implementations, because overriding functions cannot
 * declare their own defaults. The set*Time methods only store timestamps for later duration
 * reports, and some implementations compute differences between them. A timestamp that was never
 * set stays at its initial value and still enters those differences.
 * reportDurationBeforeStartCamera is declared to throw JSONException, so callers from Java must
 * handle it. The ability, default and multi parameters are plain strings rather than typed values,
 * and implementations forward them unchanged.
 */
interface ReportApi {
    /**
     * 事件上报。
     */
    fun reportAnalyticsEvent()

    /**
     * 上报操作类型。
     *
     * @param action 操作类型。
     */
    fun reportAction(action: String)

    /**
     * 上报是否授权。
     *
     * @param authorization 是否授权。
     */
    fun reportAuthorization(authorization: Boolean)

    /**
     * 上报是否退出成功。
     */
    fun reportSwingCameraExit()

    /**
     * 上报是否暂停成功。
     */
    fun reportSwingCameraPause()

    /**
     * 上报扫描结果出现事件。
     */
    fun reportScanResultDisplay()

    /**
     * 上报模式选择。
     *
     * @param modeDefault 上报模式选择。
     * @param default 是否为默认。
     * @param multi 是否为多码。
     * @param ability 码证类型。
     */
    fun reportModeSelection(modeDefault: Int, default: String, multi: String, ability: String)

    /**
     * 上报相机是否成功出现。
     */
    fun reportCameraPreview()

    /**
     * 记录最后一帧时间。
     *
     * @param lastFrameTime 最后一帧时间。
     */
    fun setLastFrameTime(lastFrameTime: Long)

    /**
     * 上报是否成功打开相机。
     */
    fun reportCameraOpen()

    /**
     * 上报数据摘要2。
     */
    fun reportSummaryWithWhiteList(whiteList: Int)

    /**
     * 记录第一帧时间。
     *
     * @param firstFrameTime 第一帧时间。
     */
    fun setFirstFrameTime(firstFrameTime: Long)

    /**
     * 上报开启相机耗时。
     */
    @Throws(JSONException::class)
    fun reportDurationBeforeStartCamera()

    /**
     * 上报是否退出相机。
     */
    fun reportCameraExit()

    /**
     * 上报是否成功尝试扫描。
     *
     * @param status  扫描尝试是否成功。
     */
    fun reportStatus(status: Boolean)

    /**
     * 上报是否成功生成帧数据。
     */
    fun reportFrameCapture()

    /**
     * 上报数据摘要。
     */
    fun reportSummary()

    /**
     * 上报默认动作。
     *
     * @param default 默认动作。
     * @param multi 是否多码。
     * @param ability 码证类型。
     */
    fun reportDefaultSelection(default: String, multi: String, ability: String)

    /**
     * 记录相机开启时间。
     *
     * @param cameraStartTime 相机开启时间。
     */
    fun setCameraStartTime(cameraStartTime: Long)

    /**
     * 上报是否成功扫描出码证。
     */
    fun reportCodeDetected()

    /**
     * 上报刷新请求信号成功。
     */
    fun reportScanStart()

    /**
     * 上报分析阶段状态及第一帧是否有码。
     *
     * @param state 自定义状态信息。
     * @param codeWithFirstFrame 第一帧是否有码。
     */
    fun reportCaInputParams(state: String, codeWithFirstFrame: Boolean? = null)

    /**
     * 记录进入时间。
     *
     * @param entryTime 进入时间。
     */
    fun setEntryTime(entryTime: Long)

    /**
     * 上报提示点击。
     *
     * @param select 点击按钮。
     * @param default 默认操作。
     * @param multi 是否多码。
     * @param ability 码证类型。
     */
    fun reportSelection(select: String, default: String, multi: String, ability: String)

    /**
     * 上报默认对话框消失和出现的结果。
     *
     * @param mode 默认对话框消失出现的结果。
     * @param default 默认操作。
     * @param multi 是否多码。
     * @param ability 码证类型。
     * @param shop 点击商铺。
     */
    fun reportDefaultDialogShowDisappear(
        mode: Int,
        default: String,
        multi: String,
        ability: String,
        shop: String = "false"
    )

    /**
     * 上报默认对话框出现的结果。
     *
     * @param default 默认操作。
     * @param multi 是否多码。
     * @param ability 码证类型。
     * @param shop 是否点击商铺。
     */
    fun reportDefaultDialogShow(default: String, multi: String, ability: String, shop: String = "false")

    /**
     * 上报提示点击与模式。
     *
     * @param select 点击按钮。
     * @param default 默认操作。
     * @param multi 是否多码。
     * @param ability 码证类型。
     */
    fun reportSelectionWithMode(select: String, default: String, multi: String, ability: String)

    /**
     * 上报摇一摇是否触发摄像头拍照。
     */
    fun reportPhotoCapture()

    /**
     * Exception pay-method dialog shown: the default-dialog event, marked as the exception dialog.
     */
    fun reportExceptionDialogShow(default: String, multi: String, ability: String)

    /**
     * Exception pay-method dialog closed with the given result (1 confirmed, 0 cancelled).
     */
    fun reportExceptionDialogResult(mode: Int, default: String, multi: String, ability: String)

    /**
     * Pay method chosen in the exception dialog.
     */
    fun reportExceptionPayMethodSelected(select: String, default: String, multi: String, ability: String)
}
