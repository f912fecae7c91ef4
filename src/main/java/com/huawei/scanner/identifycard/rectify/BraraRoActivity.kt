/*
 * Reads the two card pictures from the bitmap cache, finds each card's corners with the scan
 * engine, and hands both sides to the rectify presenter and view. onCreate links presenter and
 * view before any data moves and sets up the menu bar, background and gap. It then passes the
 * original, result and backup pictures and corners, and rectifies each side where corners were
 * found. The engine model is loaded once both pictures are read and is unloaded in onDestroy.
 */
package com.huawei.scanner.identifycard.rectify

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.hitouch.calsabex.brararo.BraraRoContract
import com.huawei.hitouch.calsabex.brararo.IdentifyCardScanEngine
import com.huawei.scanner.basicmodule.util.picture.CachedBitmap
import com.huawei.scanner.identifycard.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Hosts the rectify screen of the two sides of an ID card. The pictures come as cache ids under "bitmapId" (front,
 * then back) and their source ("camera" or "pic") under "mode".
 */
class BraraRoActivity : Activity(), KoinComponent {
    /**
     * Both are injected lazily with this activity as their parameter, so they are first built
     * inside onCreate.
     */
    private val braraRoPresenter: BraraRoContract.Presenter by inject { parametersOf(this) }

    private val braraRoView: BraraRoContract.View by inject { parametersOf(this) }

    /**
     * Resolved eagerly at construction, unlike the presenter and view.
     */
    private val scanEngine: IdentifyCardScanEngine = get()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved state is dropped, so the screen is rebuilt from the intent every time.
        super.onCreate(null)
        setContentView(R.layout.activity_text_rectify)
        braraRoPresenter.attachView(braraRoView)
        braraRoView.setPresenter(braraRoPresenter)
        braraRoView.setDefaultClickListeners()
        braraRoView.initHwMenuBar()
        braraRoView.showHwMenuBar()
        braraRoView.initWatermarkBackground()
        braraRoView.initImageGap()

        // Missing ids give an empty list. Each id reads one picture, which may come back null.
        val bitmaps = intent.getStringArrayListExtra("bitmapId").orEmpty().map { CachedBitmap(it).getCachedBitmap() }
        val front = bitmaps.getOrNull(0)
        val back = bitmaps.getOrNull(1)
        // Both sides are needed. With fewer than two ids, or a picture missing from the cache, the
        // screen closes before the model is loaded. Ids after the second are ignored.
        if (front == null || back == null) {
            Logger.info(TAG, "card bitmaps missing: ${bitmaps.size}")
            finish()
            return
        }
        scanEngine.loadModel()
        val frontPositions = detectPositions(front)
        val backPositions = detectPositions(back)
        // The crop skeleton pages take the original pictures with their corners
        braraRoView.initCropSkeleton()
        // 设置原图和结果图，结果图默认为原图
        braraRoPresenter.setOriginalBitmap(front, back)
        braraRoPresenter.setResultBitmap(front, back)
        braraRoPresenter.initBackupBitmapAndPositions(frontPositions, backPositions)
        // 矫正识别到卡片的一面；未识别到时整张图即卡片
        if (frontPositions.isNotEmpty()) {
            // Index 0 is the front and 1 the back, matching the order of the bitmapId list.
            braraRoPresenter.handleRectifyBitmap(frontPositions, 0)
        }
        if (backPositions.isNotEmpty()) {
            braraRoPresenter.handleRectifyBitmap(backPositions, 1)
        }
        // Any mode other than "camera", including a missing extra, counts as entering from a
        // picture.
        val isCameraEnter = intent.getStringExtra("mode") == ENTER_METHOD_CAMERA
        braraRoPresenter.bindEnterMethod(isCameraEnter)
        braraRoView.bindEnterMethod(isCameraEnter)
    }

    /**
     * The card's corners as the engine finds them; none when it finds no card, and the presenter then takes the
     * whole picture.
     */
    private fun detectPositions(bitmap: Bitmap): Array<Point> =
        scanEngine.detect(bitmap)?.pointArray ?: arrayOf()

    override fun onBackPressed() {
        // super is not called, so the activity does not finish by itself. What happens on back is
        // left to the view.
        braraRoView.updateViewWhenBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The pending job runs whatever the request code or grant results are.
        braraRoPresenter.invokePendingJobAndReset()
    }

    override fun onDestroy() {
        super.onDestroy()
        braraRoView.releaseAllDialogs()
        // Pairs with the loadModel call in onCreate.
        scanEngine.unloadModel()
    }

    companion object {
        private const val TAG = "BraraRoActivity"

        private const val ENTER_METHOD_CAMERA = "camera"
    }
}
