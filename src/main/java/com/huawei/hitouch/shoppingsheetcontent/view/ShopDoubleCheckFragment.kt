package com.huawei.hitouch.shoppingsheetcontent.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.sheetuikit.DoubleCheckHelper
import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator
import com.huawei.hitouch.shoppingsheetcontent.contract.ShopDoubleCheckView
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingContract
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingDoubleCheckReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.ImageUtils
import com.huawei.scanner.basicmodule.widget.CardImageView
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.util.concurrent.RejectedExecutionException

/**
 * Fragment that shows the cropped recognition area (sharp on top, downscaled and blurred behind)
 * and two entries that switch the sheet to the shopping or object tab; the host calls
 * showIdentifyingAreaImage and setTabChangeOperator, possibly before the view exists.
 */
class ShopDoubleCheckFragment(
    private val parentHolder: ShoppingContract.View? = null
) : Fragment(), ShopDoubleCheckView, KoinComponent {
    private val workScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))

    private val shoppingDoubleCheckReporter by inject<ShoppingDoubleCheckReporter>()

    private val doubleCheckHelper by inject<DoubleCheckHelper>()

    private val panelHeaderHeight: Int by lazy {
        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_title_height)
    }

    private val buttonMarginTop: Int by lazy {
        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.ui_18_dp)
    }

    private val buttonMarginBottom: Int by lazy {
        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.ui_24_dp)
    }

    private var identifyingAreaImage: CardImageView? = null

    private var identifyingAreaImageBackground: CardImageView? = null

    private var tabChangeOperator: TabChangeOperator? = null

    /**
     * Set when a bitmap arrives while the fragment is not added; onStart consumes it so the image
     * is loaded once the view exists.
     */
    private var isNeedReloadIcon = false

    /**
     * Kept after display so a deferred load in onStart can still reach it.
     */
    private var identifyingAreaBitmap: Bitmap? = null

    companion object {
        private const val TAG = "ShopDoubleCheckFragment"
        private const val SCALE = 10
        private const val BLUR_FACTOR = 25
        private const val STEP_GRANULARITY = 1
        private const val MIN_TEXT_SIZE = 9
        private const val RATIO = 3.3f
    }

    /**
     * Only shrinks text at font scale 1.75 or above, e.g. textSize 33 and fontScale 2.0 give (33 /
     * 3.3) * (1.75 / 2.0) = 8.75 as the second auto-size argument; below the threshold the text is
     * left alone.
     */
    private fun adaptationLargeFonts(view: HwTextView) {
        val fontScale = activity?.resources?.configuration?.fontScale
        // Returns when the fragment has no activity yet, so no font change is made.
        if (fontScale == null) return
        Logger.logInfo(TAG, "fontScale：$fontScale")
        if (fontScale >= 1.75f) {
            val tmpTextSize = view.textSize
            view.setAutoTextInfo(MIN_TEXT_SIZE, STEP_GRANULARITY, STEP_GRANULARITY)
            view.setAutoTextSize(STEP_GRANULARITY, (tmpTextSize / RATIO) * (1.75f / fontScale))
        }
    }

    private fun initImageUtils() {
        // Runs on the injected work scope so RenderScript setup stays off the calling thread; a
        // RejectedExecutionException is only logged, leaving the fragment usable without it.
        workScope.launch {
            try {
                ImageUtils.initRenderScript(context)
            } catch (e: RejectedExecutionException) {
                Logger.logInfo(TAG, "RejectedExecutionException")
            }
        }
    }

    private fun loadIdentifyingAreaImageView() {
        // No-op until a non-null bitmap has been stored by showIdentifyingAreaImageView.
        identifyingAreaBitmap?.let {
            identifyingAreaImage?.setImageBitmap(it)
            setIconBlurBackground(it)
        }
    }

    private fun setIconBlurBackground(bitmap: Bitmap) {
        // Returns quietly if the view has not been inflated, so the sharp image may show without
        // its blurred backdrop.
        val background = identifyingAreaImageBackground ?: return
        val subBitmap = ImageUtils.scaleBitmap(bitmap, SCALE)
        // Blurs the scaled copy in place (same bitmap as source and target), so the original
        // bitmap on the foreground view is not blurred.
        ImageUtils.blurImage2(context, subBitmap, subBitmap, BLUR_FACTOR)
        background.setImageBitmap(subBitmap)
    }

    /**
     * 适配大屏横屏高度
     */
    private fun updatePadLandscapePanelHeight(rootView: View, shopItem: HwTextView, objectItem: HwTextView) {
        Logger.logInfo(TAG, "updatePadLandscapePanelHeight")
        // Height adaptation needs the presenter for the title height and sheet resizing; any other
        // holder skips it.
        val shoppingPresenter = parentHolder?.getPresenter()
        if (shoppingPresenter !is ShoppingContract.Presenter) {
            Logger.logInfo(TAG, "is not ShopPresenter")
            return
        }
        // Posted so the child views have been measured; read synchronously their heights would
        // still be zero.
        rootView.post {
            val identifyingHeight = identifyingAreaImage?.measuredHeight ?: 0
            val shopItemHeight = shopItem.measuredHeight
            val objectItemHeight = objectItem.measuredHeight
            val headerHeight = shoppingPresenter.getTitleMeasuredHeight() ?: panelHeaderHeight
            // Sums the stacked content, e.g. image 300 + margin 50 + shop 120 + margin 50 + object
            // 120 + bottom 70 + header 150 = 860.
            val panelMeasuredHeight = identifyingHeight + buttonMarginTop + shopItemHeight +
                buttonMarginTop + objectItemHeight + buttonMarginBottom + headerHeight
            Logger.logInfo(TAG, "panelMeasuredHeight：$panelMeasuredHeight")
            val panelHeight = doubleCheckHelper.doubleCheckPanelHeight
            Logger.logInfo(TAG, "panelHeight：$panelHeight")
            // Only ever grows the panel: with a stored height of 800 the sum 860 becomes the new
            // height, while a smaller sum changes nothing.
            if (panelMeasuredHeight > panelHeight) {
                doubleCheckHelper.doubleCheckPanelHeight = panelMeasuredHeight
                shoppingPresenter.setSheetPanelToTargetHeight(panelMeasuredHeight)
                (rootView.layoutParams as FrameLayout.LayoutParams).apply {
                    // The fragment root sits below the header, so it gets the total minus the
                    // header, e.g. 860 - 150 = 710.
                    height = panelMeasuredHeight - headerHeight
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.shopping_double_check_fragment, null)
        val shopItem = view.findViewById<HwTextView>(R.id.shopping_look_same_item)
        val objectItem = view.findViewById<HwTextView>(R.id.shopping_identifying_objects)
        adaptationLargeFonts(shopItem)
        adaptationLargeFonts(objectItem)
        identifyingAreaImage = view.findViewById(R.id.shop_identifying_icon)
        identifyingAreaImageBackground = view.findViewById(R.id.shop_identifying_icon_background)
        shopItem.setOnClickListener {
            Logger.logInfo(TAG, "Landmark Level Enter: Shopping")
            // Marked before the tab switch so the helper's state already shows the switch came
            // from this double-check screen.
            doubleCheckHelper.isClickItemFromDoubleCheck = true
            tabChangeOperator?.changeToShoppingTab()
            shoppingDoubleCheckReporter.reportClickShopping()
        }
        objectItem.setOnClickListener {
            Logger.logInfo(TAG, "Landmark Level Enter: Object Detection")
            doubleCheckHelper.isClickItemFromDoubleCheck = true
            tabChangeOperator?.changeToObjectTab()
            shoppingDoubleCheckReporter.reportClickObject()
        }
        // Image setup and height measuring start only after the views and listeners above are in
        // place.
        initImageUtils()
        updatePadLandscapePanelHeight(view, shopItem, objectItem)
        return view
    }

    override fun onStart() {
        super.onStart()
        if (isNeedReloadIcon) {
            // Cleared before loading so a later onStart does not reload the same bitmap.
            isNeedReloadIcon = false
            loadIdentifyingAreaImageView()
        }
    }

    override fun setTabChangeOperator(operator: TabChangeOperator) {
        tabChangeOperator = operator
    }

    override fun showIdentifyingAreaImageView(identifyingAreaBitmap: Bitmap?) {
        // A null bitmap is ignored and keeps whatever image was stored before.
        identifyingAreaBitmap?.let {
            this.identifyingAreaBitmap = identifyingAreaBitmap
            // Before attachment the views may be null, so loading is deferred to onStart instead.
            if (!isAdded) {
                isNeedReloadIcon = true
            } else {
                loadIdentifyingAreaImageView()
            }
        }
    }
}
