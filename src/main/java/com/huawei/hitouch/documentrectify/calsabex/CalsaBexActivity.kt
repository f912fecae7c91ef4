/*
 * Runs the document rectify screen. onCreate fixes the font scale, picks the layout and
 * orientation, and fills positions and enterMethod from the launch intent through ARouter. It then
 * links the injected presenter and view and hands the presenter the bitmap held in BitmapUtil as
 * both original and result, with crop corners from the model. If BitmapUtil holds no bitmap, the
 * activity finishes at once. Back, menu, activity-result and permission events are passed to the
 * view or presenter. onDestroy releases dialogs, clears the shared bitmap, removes the screen-off
 * listener if it was added and reports how long the screen was open.
 */
package com.huawei.hitouch.documentrectify.calsabex

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.keyguard.KeyguardWindowHelper
import com.huawei.base.log.Logger
import com.huawei.common.rectify.DocumentRectifyModel
import com.huawei.hitouch.documentrectify.R
import com.huawei.hitouch.calsabex.reporter.CalsaBexReporter
import com.huawei.scanner.basicmodule.permission.PermissionHelper
import com.huawei.scanner.basicmodule.receiver.ScreenOffListener
import com.huawei.scanner.basicmodule.receiver.ScreenOffReceiver
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.permission.PermissionType
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.basicmodule.util.display.DisplayUtil
import com.huawei.scanner.basicmodule.util.display.LayoutPaddingUtil
import com.huawei.scanner.hivisioncommon.util.ModeInfoIntentUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import java.time.Clock
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * The activity itself is the ScreenOffListener registered in onCreate, and it is the Koin
 * parameter for both the presenter and the view.
 */
class CalsaBexActivity : Activity(), ScreenOffListener, KoinComponent {

    /**
     * Koin inject is lazy, so the presenter is resolved on first use in onCreate, with this
     * activity as its parameter.
     */
    private val calsaBexPresenter: CalsaBexContract.Presenter by inject {
        parametersOf(this)
    }

    private val calsaBexView: CalsaBexContract.View by inject {
        parametersOf(this)
    }

    private val calsaBexReporter: CalsaBexReporter by inject()

    private val calsaBexModel: DocumentRectifyModel by inject()

    /**
     * Unlike the lazy fields above, get() resolves the receiver when the activity is constructed,
     * before onCreate.
     */
    private val screenOffReceiver: ScreenOffReceiver = get()

    /**
     * Set from the UTC clock in onCreate. onDestroy subtracts it to get the time on screen in ms
     * for the exit report, e.g. start 10000 and end 13500 report "3500".
     */
    private var activityStartTime = 0L

    /**
     * Set only after onCreate registers the listener, so unregistering happens only when something
     * was registered.
     */
    private var isScreenOffReceiverRegistered = false

    // 获取自由框选的顶点坐标
    @JvmField
    var positions: Array<Parcelable>? = null

    /**
     * Defaults to camera, but ARouter injection overwrites it with the "mode" extra. That extra is
     * null when absent, so a launch without it does not count as camera entry.
     */
    @JvmField
    var enterMethod: String? = ENTER_METHOD_CAMERA

    /**
     * Order matters here: the font scale is fixed before super.onCreate, and
     * adaptVariousScreenType sets the content view before the view is asked to set listeners and
     * build the menu bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val config = resources.configuration
        adjustFontScale(config)
        super.onCreate(null)
        adaptVariousScreenType()

        // 依赖注入
        ARouter.getInstance().inject(this)

        // 记录enter和exit activity的时间
        val currentTimeMillis = Clock.systemUTC().millis()
        activityStartTime = currentTimeMillis
        Logger.info(TAG, "Activity start time: $currentTimeMillis")

        // Presenter and view get references to each other before any presenter call that may
        // update the view.
        calsaBexPresenter.attachView(calsaBexView)
        calsaBexView.setPresenter(calsaBexPresenter)
        calsaBexView.setDefaultClickListeners()

        // 初始化Menubar
        calsaBexView.initHwMenuBar()
        calsaBexView.showHwMenuBar()

        // The value is a Bitmap, passed to setOriginalBitmap(Bitmap), not a Uri.
        val uri = BitmapUtil.getBitmap()
        if (uri == null) {
            Logger.info(TAG, "origin bitmap is null")
            finish()
            return
        }
        // The initial crop corners come from the model for this bitmap; the positions extra is not
        // used here.
        val intPositions = calsaBexModel.getInitialCropPositions(uri)
        // 设置原图和结果图，结果图默认为原图
        calsaBexPresenter.setOriginalBitmap(uri)
        calsaBexPresenter.setResultBitmap(uri)
        // 矫正原图
        calsaBexPresenter.handleRectifyBitmap(intPositions)
        // The same corner array feeds both the rectify call and the backup.
        calsaBexPresenter.initBackupBitmapAndPositions(intPositions)
        // 默认显示骨架帧
        calsaBexView.initCropSkeleton()
        // Only the exact string "camera" counts as camera entry; null or any other mode gives
        // false.
        val isCameraEnter = enterMethod == ENTER_METHOD_CAMERA
        calsaBexPresenter.bindEnterMethod(isCameraEnter)
        calsaBexView.bindEnterMethod(isCameraEnter)
        // 上报enter interface事件
        calsaBexReporter.reportEnterInterface(isCameraEnter, ModeInfoIntentUtil.getLaunchSource(intent) ?: "")

        // 支持锁屏启动时注册灭屏监听
        if (isSupportKeyguardLaunch()) {
            // This is the only place the listener is registered, and the flag records it for
            // onDestroy.
            KeyguardWindowHelper.enableKeyguardLaunch(this)
            screenOffReceiver.registerScreenOffListener(this)
            isScreenOffReceiverRegistered = true
        }
    }

    /**
     * Keyguard launch support rests only on DeviceConfig.isOptbPreset(); both onCreate and
     * onScreenOff check it.
     */
    private fun isSupportKeyguardLaunch(): Boolean = DeviceConfig.isOptbPreset()

    /**
     * Called only from onDestroy.
     */
    private fun unregisterScreenOffReceiver() {
        if (isScreenOffReceiverRegistered) {
            screenOffReceiver.unregisterScreenOffListener()
        }
    }

    /**
     * Picks the layout and orientation by device type. A pad gets the pad layout, locked to the
     * orientation it is in now. Tahiti and other devices get the portrait layout. Tahiti in
     * multi-window gets a 24 dp top padding; other devices have padding adjusted only while the
     * status bar shows.
     */
    private fun adaptVariousScreenType() {
        var targetOrientation: Int
        if (DisplayUtil.isPad()) {
            Logger.info(TAG, "pad orientation requested = $requestedOrientation")
            setContentView(R.layout.pad_portrait_activity_text_rectify)
            // The sensor variants let a pad turn 180 degrees while staying in the orientation it
            // started in.
            targetOrientation =
                if (DisplayUtil.isLandscape()) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else if (DisplayUtil.isTahiti()) {
            Logger.info(TAG, "tahiti content view")
            setContentView(R.layout.activity_text_rectify)
            targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            if (BaseAppUtil.isInMultiWindow(this)) {
                findViewById<View>(R.id.textRectifyLayout)
                        .setPadding(0, DisplayUtil.dp2px(TOP_PADDING), 0, 0)
            }
        } else {
            Logger.info(TAG, "not pad set orientation portrait")
            targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            setContentView(R.layout.activity_text_rectify)
            if (ScreenUtil.isStatusBarShown(this)) {
                LayoutPaddingUtil.adjustLayoutPadding(findViewById(R.id.textRectifyLayout))
            }
        }
        requestedOrientation = targetOrientation
    }

    /**
     * Builds four corner points from the positions extra. An entry that is not a Point stays at
     * (0,0), and a null extra gives four (0,0) points.
     */
    private fun parsePositions(): Array<Point> {
        val basePositions = arrayOf(Point(0, 0), Point(0, 0), Point(0, 0), Point(0, 0))
        for ((index, position) in positions.orEmpty().withIndex()) {
            if (position is Point) {
                basePositions[index] = position
            }
        }
        return basePositions
    }

    /**
     * Screen-off callback from the receiver; keyguard handling runs only on devices that support
     * keyguard launch.
     */
    override fun onScreenOff() {
        if (isSupportKeyguardLaunch()) {
            KeyguardWindowHelper.handleScreenOff(this)
        }
    }

    /**
     * Reapplies the Tahiti padding after a change: 24 dp at the top in multi-window, none
     * otherwise. Other devices keep the padding set in onCreate.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.info(TAG, "onConfigurationChanged orientation is ${newConfig.orientation}")
        val layout = findViewById<View>(R.id.textRectifyLayout)
        if (DisplayUtil.isTahiti() && BaseAppUtil.isInMultiWindow(this)) {
            layout.setPadding(0, DisplayUtil.dp2px(TOP_PADDING), 0, 0)
        } else if (DisplayUtil.isTahiti()) {
            layout.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * 点击菜单返回按钮时，弹出退出提示框
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // For the home (up) item, the exit click is reported and the exit dialog shown. super
        // still runs for every item, and its result is returned.
        if (item.itemId == android.R.id.home) {
            calsaBexReporter.reportClickExit()
            calsaBexView.showExitDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 点击返回键时更新界面
     */
    override fun onBackPressed() {
        // super is not called, so Back does not finish the activity here; the view's update
        // decides what happens.
        calsaBexView.updateViewWhenBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onStartCreateDocumentActivityResult(requestCode, resultCode, data)
    }

    /**
     * Results with a non-OK code or null data are logged and dropped. Request codes 1 and 2 both
     * go to handleSaveBitmapAsPdf with the code passed on, and its Boolean result is ignored.
     */
    private fun onStartCreateDocumentActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            Logger.error(TAG, "result code is not ok: $resultCode")
            return
        }
        if (data == null) {
            Logger.error(TAG, "data is null: $data")
            return
        }
        if (requestCode == 1) {
            calsaBexPresenter.handleSaveBitmapAsPdf(requestCode, data)
        } else if (requestCode == 2) {
            calsaBexPresenter.handleSaveBitmapAsPdf(requestCode, data)
        } else {
            Logger.error(TAG, "save pdf with unknown error")
        }
    }

    /**
     * Forces font scale 1 so text ignores the system font size, and sets scaledDensity equal to
     * density, e.g. density 3.0 gives scaledDensity 3.0. config is the activity's own
     * Configuration, changed in place.
     */
    private fun adjustFontScale(config: Configuration) {
        config.fontScale = DEFAULT_FONT_SCALE
        val metrics = resources.displayMetrics
        val wm = getSystemService(WINDOW_SERVICE)
        if (wm is WindowManager) {
            wm.defaultDisplay.getMetrics(metrics)
        }
        metrics.scaledDensity = config.fontScale * metrics.density
        val context = BaseAppUtil.getContext()
        // Applied to the context from BaseAppUtil.getContext(), using metrics refreshed from the
        // default display when a WindowManager is available.
        context.resources.updateConfiguration(config, metrics)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        Logger.info(TAG, "onRequestPermissionsResult")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val hasPermissionGranted = PermissionHelper.hasPermissions(PermissionType.REQUIRED_PERMISSIONS, this)
        Logger.info(TAG, "has permission granted: $hasPermissionGranted")
        // While any required permission is missing, the user is guided to the settings page for
        // the permissions just reported. Once all are held, the presenter runs its pending job.
        if (!hasPermissionGranted) {
            PermissionHelper.handleDeniedPermissions(permissions, this, 24_000, true)
        } else {
            calsaBexPresenter.invokePendingJobAndReset()
        }
    }

    /**
     * super.onDestroy runs first. Then dialogs are released, the shared bitmap is cleared, the
     * listener is unregistered and the time on screen is reported.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 关闭所有dialog
        calsaBexView.releaseAllDialogs()
        BitmapUtil.setBitmap(null)
        unregisterScreenOffReceiver()
        val currentTimeMillis = Clock.systemUTC().millis()
        calsaBexReporter.reportExitInterface((currentTimeMillis - activityStartTime).toString())
        Logger.info(TAG, "Activity end time: $currentTimeMillis")
    }

    companion object {
        /**
         * Public, unlike the other constants.
         */
        const val TAG = "CalsaBexActivity"

        private const val ENTER_METHOD_CAMERA = "camera"

        private const val TOP_PADDING = 24f

        private const val DEFAULT_FONT_SCALE = 1f
    }
}
