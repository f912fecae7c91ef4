/*
 * A crop screen that shows a source bitmap under a four-corner skeleton view and turns the user's
 * button taps into resets, rotations, crops or closing. The bitmap arrives through setBitmap and
 * the result callback through addCallback, both before the view is created. onCreateView then
 * hands the bitmap and the starting corners to the skeleton. Starting corners come from the
 * fragment arguments under KEY_POINTS or from PictureUtils defaults. The menu button rotates the
 * bitmap and corners through ImageRotateUtil and swaps in a new skeleton. The rotate button warps
 * the bitmap to the chosen corners with the injected service and passes the result to the
 * callback.
 */
package com.huawei.scanner.cropmodule.view

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.CachedBitmap
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.cropmodule.R
import com.huawei.scanner.cropmodule.callback.BitmapCallback
import com.huawei.scanner.cropmodule.callback.BitmapHolder
import com.huawei.scanner.cropmodule.internal.CropSkeletonView
import com.huawei.scanner.cropmodule.report.OfficeModeReporter
import com.huawei.scanner.cropmodule.report.ScanTimeTracker
import com.huawei.scanner.cropmodule.util.ImageRotateUtil
import calsabex.CalsaBexService
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import kotlin.math.abs

class ExcelOfficeCropFragment :
	Fragment(),
	BitmapHolder,
	KoinComponent {

	companion object {
		private const val TAG = "ExcelOfficeCropFragment"
		private const val KEY_PIC_SOURCE = "pic_source"
		private const val KEY_OFFICE_MODE = "office_mode"
		private const val POINT_NUM = 4
		private const val KEY_POINTS = "init_positions"
		private const val CONTENT_TAG = "excelOfficeContent"
	}

	/**
	 * Cache wrapper handed to every skeleton view. It is refilled whenever a skeleton gets a new
	 * bitmap and evicted in onDestroy.
	 */
	private val bitmapHolder = CachedBitmap("ExcelOfficeCropFragment_srcBitmap")
	private var sourceBitmap: Bitmap? = null
	private var rootGroup: ViewGroup? = null
	private var contentLayout: RelativeLayout? = null
	private var skeletonView: CropSkeletonView? = null
	private var resultListener: BitmapCallback? = null
	/**
	 * Holds a single placeholder point until updateCropPositions or saveCropPositions replaces it
	 * with four corners.
	 */
	private var cropPositions: Array<Point> = arrayOf(Point(0, 0))

	private val reporterLazy = inject<OfficeModeReporter>()

	private val presenterLazy = inject<ScanTimeTracker>()

	private val imageProcessorLazy = inject<CalsaBexService>()

	private val cropReporter: OfficeModeReporter
		get() = reporterLazy.value

	private val cropPresenter: ScanTimeTracker
		get() = presenterLazy.value

	private val imageProcessor: CalsaBexService
		get() = imageProcessorLazy.value

	/**
	 * Call this before onCreateView. initCropSkeletonView does nothing while sourceBitmap is null,
	 * so a later call leaves the skeleton without an image.
	 */
	override fun setBitmap(bitmap: Bitmap) {
		Logger.logInfo(TAG, "setSourceBitmap")
		sourceBitmap = bitmap
		updateCropPositions()
	}

	override fun addCallback(listener: BitmapCallback) {
		resultListener = listener
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		Logger.logInfo(TAG, "onCreateView")

		inflateRootView(inflater)

		initCropSkeletonView()

		bindClickListeners()
		startPresenterAndStats()

		return rootGroup
	}

	override fun onDestroy() {
		bitmapHolder.evictFromCache()
		super.onDestroy()
	}

	override fun onPause() {
		super.onPause()
		Logger.logInfo(TAG, "onPause")
		// Copies the skeleton's current corners into cropPositions so the retake button compares
		// against what the user last saw.
		saveCropPositions()
		cropPresenter.reportElapsed()
	}

	/**
	 * Total time is measured from markStart in onCreateView to reportElapsed in onPause.
	 */
	override fun getCacheTime(): Long = cropPresenter.getTotalTime()

	private fun updateCropPositions() {
		sourceBitmap?.let { cropPositions = resolveInitPositions(it) }
	}

	private fun startPresenterAndStats() {
		cropPresenter.markStart()
		ScanTimeTracker.Companion.setModeName(getOfficeMode())
	}

	private fun inflateRootView(inflater: LayoutInflater) {
		rootGroup = inflater.inflate(R.layout.excelOfficeCrop, null) as ViewGroup
		rootGroup?.setOnClickListener(::onRootClick)
		contentLayout = rootGroup?.findViewById(R.id.content)
		skeletonView = rootGroup?.findViewById(R.id.skeleton)
	}

	private fun onRootClick(view: View) {
		Logger.logInfo(TAG, "root layout onclick")
	}

	private fun initCropSkeletonView() {
		Logger.logInfo(TAG, "initCropSkeletonView")
		sourceBitmap?.let {
			bitmapHolder.cacheBitmap(it)
			skeletonView?.setImageAndPositions(bitmapHolder, cropPositions)
		}
	}

	private fun bindClickListeners() {
		rootGroup?.findViewById<RelativeLayout>(R.id.container)?.let {
			bindRetakeClick(it)
			bindMenuClick(it)
			bindRotateClick(it)
			bindIconClick(it)
		}
	}

	private fun bindRetakeClick(container: RelativeLayout) {
		container.findViewById<RelativeLayout>(R.id.retake)?.setOnClickListener(object : JitterClickFilter() {
			override fun onSingleTap() {
				// A tap is ignored while a finger is down or moving on the skeleton. Otherwise the
				// starting corners are resolved again, and the skeleton is reset only if its
				// corners have drifted past the tolerance in isSamePosition.
				if (isTouchIdle()) {
					updateCropPositions()
					if (!isSamePosition()) {
						initCropSkeletonView()
					}
					cropReporter.reportEvent414(getOfficeMode())
				}
			}
		})
	}

	private fun bindMenuClick(container: RelativeLayout) {
		container.findViewById<LinearLayout>(R.id.menu)?.setOnClickListener(object : JitterClickFilter() {
			override fun onSingleTap() {
				if (isTouchIdle()) {
					rebuildSkeletonView()
					cropReporter.reportPicSource(getPicSource(), getOfficeMode())
				}
			}
		})
	}

	private fun bindRotateClick(container: RelativeLayout) {
		container.findViewById<RelativeLayout>(R.id.rotate)?.setOnClickListener(object : JitterClickFilter() {
			override fun onSingleTap() {
				if (isTouchIdle()) {
					showContent()
					cropAndNotify()
					cropReporter.reportEvent413(getOfficeMode())
				}
			}
		})
	}

	private fun bindIconClick(container: RelativeLayout) {
		container.findViewById<RelativeLayout>(R.id.icon)?.setOnClickListener(object : JitterClickFilter() {
			override fun onSingleTap() {
				if (isTouchIdle()) {
					showContent()
					cropReporter.reportApproach("icon", getOfficeMode())
				}
			}
		})
	}

	private fun isTouchIdle(): Boolean {
		// With no skeleton the action is null, which matches neither constant, so the touch counts
		// as idle.
		val action = skeletonView?.currentTouchEventAction
		return action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
	}

	private fun isSamePosition(): Boolean {
		// Each coordinate may differ by up to 8 pixels. For example, a saved corner (100,100)
		// against a skeleton corner (105,108) is the same position. Against (105,109) the y
		// difference of 9 makes it different. A missing skeleton point is compared as 0.
		for (i in 0 until POINT_NUM) {
			if (abs(cropPositions[i].x - (skeletonView?.croppedPositions?.get(i)?.x ?: 0)) > 8 ||
				abs(cropPositions[i].y - (skeletonView?.croppedPositions?.get(i)?.y ?: 0)) > 8
			) {
				Logger.logInfo(TAG, "is not same position")
				return false
			}
		}
		Logger.logInfo(TAG, "is same position")
		return true
	}

	private fun rebuildSkeletonView() {
		// The order matters. Both calls map points using the current, unrotated sourceBitmap, and
		// replaceSkeletonView swaps in the rotated bitmap only afterwards.
		refreshInitPositions()
		replaceSkeletonView(getCropPositionsInSource(), createSkeletonView())
	}

	private fun createSkeletonView(): CropSkeletonView? = activity?.let { CropSkeletonView(it) }

	private fun replaceSkeletonView(positions: Array<Point>?, newSkeleton: CropSkeletonView?) {
		val bitmap = getScaledSourceBitmap()
		if (bitmap != null && positions != null && newSkeleton != null) {
			bitmapHolder.cacheBitmap(bitmap)
			newSkeleton.setImageAndPositions(bitmapHolder, positions)
			// The new skeleton reuses the old one's layout params. Adding it at index 0 puts it
			// first in the content layout, under the other children.
			newSkeleton.layoutParams = skeletonView?.layoutParams
			contentLayout?.removeView(skeletonView)
			contentLayout?.addView(newSkeleton, 0)
			// The old bitmap is recycled only after the rotated one is cached and the new skeleton
			// holds it.
			sourceBitmap?.recycle()
			sourceBitmap = bitmap
			skeletonView = newSkeleton
		}
	}

	/**
	 * Maps the skeleton's current corners through ImageRotateUtil.rotatePoints against the current
	 * source bitmap.
	 */
	private fun getCropPositionsInSource(): Array<Point>? =
		ImageRotateUtil.rotatePoints(sourceBitmap, skeletonView?.croppedPositions)?.requireNoNulls()

	private fun getScaledSourceBitmap(): Bitmap? =
		sourceBitmap?.let { ImageRotateUtil.rotateBitmap(it, 1) }

	private fun saveCropPositions() {
		skeletonView?.croppedPositions?.let {
			cropPositions = arrayOf(it[0], it[1], it[2], it[3])
		}
	}

	/**
	 * 换算初始裁剪位置并保存到 arguments 中
	 */
	private fun refreshInitPositions() {
		// Storing the mapped points makes later calls to resolveInitPositions return the rotated
		// starting corners instead of recomputing the defaults.
		sourceBitmap?.let {
			val points = resolveInitPositions(it)
			saveInitPositions(ImageRotateUtil.rotatePoints(sourceBitmap, points)?.requireNoNulls())
		}
	}

	private fun resolveInitPositions(bitmap: Bitmap): Array<Point> {
		// Argument points are used only if there are exactly four entries and the first one is a
		// Point. In every other case, including no arguments, the defaults are computed from the
		// bitmap.
		val initPoints = getInitPositionsArg()
		return if (
			initPoints != null &&
			initPoints.size == POINT_NUM &&
			initPoints[0] is Point
		) Array(POINT_NUM) { initPoints[it] as Point } else {
			PictureUtils.defaultCropPoints(bitmap)
		}
	}

	private fun saveInitPositions(positions: Array<Point>?) {
		arguments?.putParcelableArray(KEY_POINTS, positions)
	}

	private fun showContent() {
		showContentView()
		popSelf()
	}

	private fun cropAndNotify() {
		// Warps the source bitmap with the skeleton's corners and sends the result to the
		// listener. Nothing happens when the skeleton or the bitmap is missing.
		skeletonView?.let { skeleton ->
			val positions = skeleton.croppedPositions
			sourceBitmap?.let {
				val result = imageProcessor.warpImage(positions, it)
				resultListener?.onBitmapReady(result)
			}
		}
	}

	private fun showContentView() {
		// Searches the whole activity window for the view tagged CONTENT_TAG and makes it visible
		// again.
		activity?.window?.decorView?.rootView?.let {
			val content = it.findViewWithTag<RelativeLayout>(CONTENT_TAG)
			content?.visibility = View.VISIBLE
		}
	}

	private fun popSelf() {
		// Removes this fragment in an asynchronous transaction, so code after showContent still
		// runs with the fragment attached.
		activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
	}

	private fun getOfficeMode(): String {
		// Returns an empty string when arguments are absent or hold no mode, so the reporter
		// always gets a non-null value.
		return arguments?.getString(KEY_OFFICE_MODE) ?: ""
	}

	private fun getPicSource(): String {
		return arguments?.getString(KEY_PIC_SOURCE) ?: ""
	}

	private fun getInitPositionsArg(): Array<Parcelable>? {
		return arguments?.getParcelableArray(KEY_POINTS)
	}
}
