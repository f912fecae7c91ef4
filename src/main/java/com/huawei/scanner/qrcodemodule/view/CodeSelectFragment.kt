/*
 * Shows a captured image with a tappable marker over each detected code region, and hands the
 * chosen region to a ScanEngine for decoding. The host must call setEngine before the view is
 * created, because onCreateView starts and binds the engine. It must call showRects after the view
 * exists, because showRects needs the inflated layout. showRects stores the rects, picks a single
 * or multi marker bitmap and adds one positioned label per non-empty rect. With exactly one rect,
 * the end of the label's scale-in animation starts the decode; otherwise a tap starts it once
 * UnlockController calls back. A new decode starts only when none is running, and the fragment
 * removes itself on pause or when the close control is tapped.
 */
package com.huawei.scanner.qrcodemodule.view

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.huawei.base.log.Logger
import com.huawei.scanner.language.LanguageUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import com.huawei.scanner.qrcodemodule.DrawableRes
import com.huawei.scanner.qrcodemodule.IdRes
import com.huawei.scanner.qrcodemodule.LayoutRes
import com.huawei.scanner.qrcodemodule.QrCodeFeatureResourceIds
import com.huawei.scanner.qrcodemodule.QrCodeResources
import com.huawei.scanner.qrcodemodule.contract.CodeSelectContract
import com.huawei.scanner.qrcodemodule.view2.ScanEngine
import com.huawei.scanner.qrcodemodule.view2.ScanOverlay
import com.huawei.scanner.qrcodemodule.result.BitmapPointMapper
import com.huawei.scanner.qrcodemodule.result.ImageScaleAnimator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

import java.util.Locale

class CodeSelectFragment : Fragment(), CodeSelectContract.View, KoinComponent {
    /**
     * Regions from the last showRects call. Their count decides the marker style, whether the tip
     * text appears and whether decoding starts without a tap.
     */
    var codeRects: List<Rect> = emptyList()
        private set
    /**
     * Set in showRects before addLabelViews reads its width and height.
     */
    private lateinit var labelResource: Bitmap
    private lateinit var contentPresenter: ScanEngine
    private lateinit var inflater: LayoutInflater
    /**
     * Current decode coroutine. A new one starts only when this is null or no longer active.
     */
    private var scanJob: Job? = null

    private val labelHelper: ImageScaleAnimator by inject()
    /**
     * Inflated on first access with no parent, so full-screen layout params are set here. The
     * inflater field must already be assigned when this runs.
     */
    private val rootLayout: RelativeLayout by lazy {
        (inflater.inflate(LayoutRes.fragment_code_select, null) as RelativeLayout)
            .apply {
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Consume all touches so they do not reach the views below.
                setOnTouchListener { _, _ -> true }
            }
    }

    /**
     * Passed only to the single-label scale-in animation, so only that path decodes without a tap.
     */
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator?) {
            autoJumpSinglePoint()
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }
    }
    /**
     * With exactly one region and no decode running, decodes that region on the main dispatcher.
     * The cancel here only ever sees a job that is no longer active.
     */
    private fun autoJumpSinglePoint() {
        if (codeRects.size == 1) {
            if (scanJob?.isActive != true) {
                scanJob?.cancel()
                scanJob = lifecycleScope.launch(Dispatchers.Main) {
                    contentPresenter.decodeRegion(codeRects.get(0))
                }
            }
        }
    }
    override fun showImage(bitmap: Bitmap, count: Int) {
        Logger.i(TAG, "setBackground")
        val imageView = rootLayout.findViewById<CodeSelectImageView>(IdRes.code_select_image)
        val bitmapRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
        val scale = BitmapPointMapper.calcScale(requireActivity(), bitmap)
        Logger.i(
            TAG, "setBackgroundView scale:$scale " +
                "bitmap:(${bitmap.width}*${bitmap.height}) bitmapRatio:$bitmapRatio")
        imageView.setBitmap(bitmap, scale)
        // The plural form is chosen by count and then filled with count, so 3 codes give the
        // plural text with 3 in it. With no attached activity the description is null.
        var bitmapDescription = QrCodeFeatureResourceIds.code_count_description
        var description = activity?.resources?.getQuantityString(bitmapDescription, count)
        imageView.contentDescription = if (description != null) {
            String.format(Locale.ROOT, description, count)
        } else {
            null
        }
    }

    override fun showRects(rects: List<Rect>) {
        Logger.i(TAG, "showCodeSelectLabels")
        // codeRects must be set before addLabelViews, which checks its size to choose the
        // animation. labelResource must be set before addLabelViews reads the marker size.
        codeRects = rects
        labelResource = getLabelBitmap(rects)
        addLabelViews(rects)
    }

    override fun setEngine(presenter: ScanEngine) {
        Logger.i(TAG, "setPresenter")
        contentPresenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.i(TAG, "onCreateView, host $host, $this")
        super.onCreateView(inflater, container, savedInstanceState)
        // Assigned before setupToolBar, the first code to touch the lazy rootLayout that inflates
        // with it.
        this.inflater = inflater
        setupToolBar()
        // contentPresenter is lateinit, so setEngine must have run by now or this access throws.
        contentPresenter.start()
        contentPresenter.bind(requireContext())
        setupMaskView()
        return rootLayout
    }

    private fun setupToolBar() {
        Logger.i(TAG, "setToolBarStatus")
        val toolbarView = rootLayout.findViewById<LinearLayout>(IdRes.toolbar)
        toolbarView.bringToFront()
        toolbarView.setBackgroundColor(Color.TRANSPARENT)
        val statusBarHeight = ScreenUtil.getStatusBarHeight(activity)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // A top margin equal to the status bar height keeps the transparent toolbar below the
        // status bar.
        params.setMargins(0, statusBarHeight, 0, 0)
        toolbarView.layoutParams = params
        rootLayout.findViewById<LinearLayout>(IdRes.close_layout).setOnClickListener { closeFragment(it) }
    }

    private fun closeFragment(view: View) {
        activity?.supportFragmentManager
                ?.beginTransaction()
                ?.remove(this)
                ?.commit()
    }

    private fun setupMaskView() {
        val maskImage = rootLayout.findViewById<ImageView>(IdRes.mask_image)
        labelHelper.startFadeIn(maskImage)
        // The tip only appears when codeRects does not hold exactly one region at this point,
        // including when it is still empty. The mask fades in either way.
        if (codeRects.size == 1) {
            return
        }
        val textView = rootLayout.findViewById<TextView>(IdRes.mask_text)
        textView.setText(QrCodeResources.select_code_tip)
        labelHelper.startFadeIn(textView)
    }

    private fun getLabelBitmap(rects: List<Rect>): Bitmap {
        // One region gets the single marker; zero or several get the multi marker.
        return if (rects.size == 1) {
            BitmapFactory.decodeResource(resources, DrawableRes.ic_mark)
        } else {
            BitmapFactory.decodeResource(resources, DrawableRes.ic_mark_multi)
        }
    }

    private fun addLabelViews(rects: List<Rect>) {
        var rectIndex = 0
        for (rect in rects) {
            // Incremented before the empty check, so labels keep their position in the list: for
            // [A, empty, C] the labels are numbered 1 and 3.
            rectIndex++
            if (rect.isEmpty) {
                Logger.i(TAG, "rect is empty.")
                continue
            }
            val labelView = ImageView(activity)
            labelView.setImageBitmap(labelResource)
            labelView.scaleType = ImageView.ScaleType.MATRIX
            // The tag carries the region so the click handler knows what to decode.
            labelView.tag = rect
            var labelDescription = activity?.resources?.getString(QrCodeResources.code_label_description, rectIndex)
            labelView.contentDescription = if (labelDescription != null) {
                String.format(Locale.ROOT, labelDescription, rectIndex)
            } else {
                null
            }
            bindLabelClick(labelView)
            val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // Centres the marker on the region: a centre x of 500 with a 60 px wide marker gives a
            // start margin of 470.
            var centerX = (rect.centerX() - labelResource.width / 2f).toInt()
            // Mirror the horizontal position for right-to-left layouts.
            if (LanguageUtil.isRtlLanguage()) {
                // In RTL the start margin counts from the right edge, so on a 1080 px screen 470
                // becomes 1080 - 470 - 60 = 550, which keeps the marker over the same spot.
                centerX = ScreenUtil.getScreenWidth(activity) - centerX - labelResource.width
            }
            params.setMarginStart(centerX)
            params.topMargin = (rect.centerY() - labelResource.height / 2f).toInt()
            rootLayout.findViewById<RelativeLayout>(IdRes.label_container).addView(labelView, params)
            // When called from showRects, codeRects equals rects, so a lone region gets the
            // scale-in whose end triggers autoJumpSinglePoint.
            if (codeRects.size == 1) {
                labelHelper.startScaleIn(labelView, animatorListener)
            } else {
                labelHelper.startEntranceAnimation(labelView)
            }
        }
    }

    private fun bindLabelClick(view: ImageView) {
        view.setOnClickListener {
            // Taps are ignored while a decode is running; otherwise decoding waits for the unlock
            // callback.
            if (scanJob?.isActive != true) {
                get<UnlockController>().unlockScreen(object : ContinueCallback {
                    override fun onContinue() {
                        scanJob?.cancel()
                        // it is the tapped label, whose tag holds its region.
                        scanJob = asynProcessSelectCode(it)
                    }
                })
            }
        }
    }

    private fun asynProcessSelectCode(view: View): Job {
        return lifecycleScope.launch(Dispatchers.Main) {
            // The cast relies on the tag being the Rect stored in addLabelViews, the only place
            // click handlers are bound.
            contentPresenter.decodeRegion(view.tag as Rect)
        }
    }

    override fun onDestroy() {
        Logger.i(TAG, "onDestroy")
        super.onDestroy()
        // Stops any pending decode before the engine it calls is destroyed.
        scanJob?.cancel()
        contentPresenter.destroy()
        labelHelper.cancel()
    }

    override fun onPause() {
        super.onPause()
        // The fragment removes itself whenever it pauses. commitAllowingStateLoss avoids the
        // exception a plain commit throws after the activity state has been saved.
        activity?.supportFragmentManager
                ?.beginTransaction()
                ?.remove(this)
                ?.commitAllowingStateLoss()
    }

    companion object {
        private const val TAG = "CodeSelectFragment"
    }
}
