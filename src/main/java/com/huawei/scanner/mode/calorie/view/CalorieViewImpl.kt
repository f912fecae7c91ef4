/*
 * Runs the calorie mode screen: a result card slides in at the bottom and a floating tracking
 * label sits over the camera preview. Classification holders arrive through bindViewHolder, which
 * hides the old card, releases the previous holder, binds the new one and animates the card in.
 * Tracking holders arrive through showResult and handleArTrackingData, which update or replace the
 * floating label and hide the card while a CalorieArTrackingViewHolder is current. The card is
 * re-centred and pinned to the bottom by a layout listener that moveInCard attaches and hideView
 * removes. processBitmap paints the visible card and tracking point onto a captured frame for
 * sharing.
 */
package com.huawei.scanner.mode.calorie.view

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.mask.common.LabelView
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.calorie2.ShareResultHelper
import com.huawei.scanner.calorie3.KirinCalorieManager
import com.huawei.scanner.card.customview.CardViewContainer
import com.huawei.scanner.commonutil.ResourceUtil
import com.huawei.scanner.hivision.classify.view.CalorieArTrackingViewHolder
import com.huawei.scanner.hivision.classify.view.CardViewHolder
import com.huawei.scanner.hivision.classify.view.UnknownViewHolder
import com.huawei.scanner.hivisioncommon.activity.BaseScannerActivity
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mainui.contract.ModePresenter
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder
import com.huawei.scanner.imaging.AppDisplayUtil
import com.huawei.scanner.mode.calorie.customview.KirinTipView
import com.huawei.scanner.mode.main.ShareTipState
import com.huawei.scanner.mode.normal.view.BaseNormalViewImpl
import com.huawei.scanner.navigation.bar.ScreenUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 热量Fragment
 */
class CalorieViewImpl : BaseNormalViewImpl(), CalorieView {
    /**
     * Holds the floating tracking label; onRetry empties it without dropping arTrackingViewHolder,
     * so a later matching result can put the same view back.
     */
    private var floatTextViewContainer: ViewGroup? = null
    private var arTrackingView: View? = null
    /**
     * Stays null until onCreateView runs, and showResult ignores every result while it is null; it
     * is also painted into shared bitmaps.
     */
    private var arTrackingPointView: LabelView? = null
    /**
     * Current tracking holder, reused in place when a new holder has the same log tag; hideView
     * and a non-delayed setLoading clear it.
     */
    private var arTrackingViewHolder: CardViewHolder? = null

    private var cardViewAndFeedbackLayout: LinearLayout? = null
    private var cardViewContainer: CardViewContainer? = null
    private var kirinTipView: KirinTipView? = null
    /**
     * A delayed hide is pending while this is non-null and not disposed; any direct hide disposes
     * it so the timer cannot fire a second hide.
     */
    private var hideDisposable: Disposable? = null
    /**
     * Set by setCalorieData; every call on it is skipped through the safe call until then.
     */
    private var mainPresenter: MainView? = null

    /**
     * True from the first frame of the exit fade until its end callback, so a second moveOutCard
     * during that window returns at once; moveInCard resets it to false.
     */
    private var isCardAnimating = false

    /**
     * The previous holder is released before a new one replaces it and again in onDestroy.
     */
    private var mClassifyViewHolder: BaseViewHolder? = null
    private var mClassifyView: View? = null

    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    private var rectAnimator: ObjectAnimator? = null

    /**
     * Called by hideView, setLoading and bindViewHolder (for UnknownViewHolder), so each of those
     * also clears the tracking label and the pending share tip.
     */
    override fun onRetry() {
        Logger.logInfo(TAG, "hideArTracking")
        floatTextViewContainer?.removeAllViews()
        ShareTipState.setTipPending(false)
    }

    /**
     * Reads only the first child of the classify view and collects TextView texts only when that
     * child is a ViewGroup with at least two children; for example, a title TextView, an ImageView
     * and a value TextView announce "title value ". In every other case with a child, an empty
     * string is announced.
     */
    private fun announceClassifyText() {
        if (mClassifyView is ViewGroup && (mClassifyView as ViewGroup).childCount > 0) {
            val viewGroup = (mClassifyView as ViewGroup).getChildAt(0)
            val stringBuilder = StringBuilder()
            if (viewGroup is ViewGroup && viewGroup.childCount >= 2) {
                for (index in 0 until viewGroup.childCount) {
                    val view = viewGroup.getChildAt(index)
                    if (view is TextView) {
                        stringBuilder.append(view.text).append(" ")
                    }
                }
            }
            cardViewContainer?.announceForAccessibility(stringBuilder.toString())
        }
    }

    /**
     * Fades from 0 to 1 while sliding up from 15dp below its resting place over 300 ms; fillAfter
     * keeps the final opacity after the animation ends.
     */
    private fun moveInCard() {
        Logger.logInfo(TAG, "cardMoveInAnim")
        isCardAnimating = false
        val ainm = AlphaAnimation(0.0f, 1.0f).apply {
            setInterpolator(
                BaseAppUtil.getAppContext(),
                R.anim.cubic_bezier_interpolator_type_33_33
            )
            fillAfter = true
        }
        val translateAnimation =
            TranslateAnimation(0.0f, 0.0f, BaseAppUtil.dpToPx(15f).toFloat(), 0.0f)
        val animationSet = AnimationSet(true).apply {
            addAnimation(ainm)
            addAnimation(translateAnimation)
            duration = 300
        }
        val layoutParams = cardViewAndFeedbackLayout?.layoutParams as RelativeLayout.LayoutParams
        // Every branch sets the same three-column width; the tablet branch additionally refreshes
        // the pad result card size first.
        layoutParams.width = ScreenUtil.getColumnWidthWithPadding(3, BaseAppUtil.getAppContext())
        if (BaseAppUtil.isMainScreenForContext(BaseAppUtil.getAppContext())) {
            layoutParams.width = ScreenUtil.getColumnWidthWithPadding(3, BaseAppUtil.getAppContext())
        }
        if (ScreenUtil.isTablet()) {
            AppDisplayUtil.updatePadResultCardSize(getActivity())
            layoutParams.width = ScreenUtil.getColumnWidthWithPadding(3, BaseAppUtil.getAppContext())
            Logger.logInfo(TAG, "setPadResultCardAttr width: ${layoutParams.width}")
        }
        cardViewAndFeedbackLayout?.layoutParams = layoutParams
        Logger.logInfo(
            TAG, "mBottomCardViewAndActionLayout: ${layoutParams.width} ${layoutParams.height}"
        )
        cardViewAndFeedbackLayout?.layoutParams = layoutParams
        // Attached before the card becomes visible, so the layout pass with the new width re-runs
        // setCardViewBottomPosition and centres the card.
        cardViewAndFeedbackLayout?.addOnLayoutChangeListener(layoutChangeListener)
        // Puts the current classify view into the container before the card is shown, so the
        // animation runs on the new content.
        updateBottomCardViewAndAction()
        cardViewAndFeedbackLayout?.visibility = View.VISIBLE
        cardViewAndFeedbackLayout?.startAnimation(animationSet)
    }

    /**
     * Reverse of moveInCard: fades from 1 to 0 while rising 15dp over 200 ms, and the card is only
     * emptied and set to GONE once the fade ends.
     */
    private fun moveOutCard() {
        Logger.logInfo(TAG, "cardMoveOutAnim")
        if (isCardAnimating) {
            Logger.logInfo(TAG, "cardMoveOutAnim is running.")
            return
        }
        val ainm = AlphaAnimation(1.0f, 0.0f).apply {
            setInterpolator(BaseAppUtil.getAppContext(), R.anim.cubic_bezier_interpolator_type_33_33)
            fillAfter = true
        }
        val translateAnimation = TranslateAnimation(0.0f, 0.0f, 0.0f, -BaseAppUtil.dpToPx(15f).toFloat())
        val animationSet = AnimationSet(true).apply {
            addAnimation(ainm)
            addAnimation(translateAnimation)
            duration = 200
        }
        (cardViewAndFeedbackLayout?.startAnimation(animationSet))
        ainm.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                Logger.logInfo(TAG, "mBottomCardViewAndActionLayout alphaOut cardMoveOutAnim start.")
                isCardAnimating = true
            }

            override fun onAnimationEnd(animation: Animation) {
                Logger.logInfo(TAG, "mBottomCardViewAndActionLayout alphaOut cardMoveOutAnim end.")
                // The container is cleared here rather than before the animation, so the content
                // stays visible while it fades out.
                cardViewContainer?.removeAllViews()
                activity?.window?.navigationBarColor = ResourceUtil.getColor2(R.color.transparent)
                cardViewAndFeedbackLayout?.visibility = View.GONE
                isCardAnimating = false
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Hides the top tip and drives the tip view with the height of the reported size pair.
     */
    override fun setOnDataChangedListener(statusInfo: KirinCalorieManager.SizePair) {
        mainPresenter?.setTopTipVisible(false)
        kirinTipView?.updateState(statusInfo.height)
    }

    /**
     * Paints a snapshot of the point view at its own x and y, only when the point view is visible
     * and the current tracking holder reports itself visible.
     */
    private fun drawArTrackingPoint(canvas: Canvas) {
        if (arTrackingPointView == null || arTrackingPointView?.visibility != View.VISIBLE) {
            return
        }

        val distinguishBitmap = BitmapUtil.getBitmapFromView(arTrackingPointView)
        if (null != distinguishBitmap) {
            if (null != arTrackingViewHolder && arTrackingViewHolder!!.isVisible()) {
                canvas.drawBitmap(
                    distinguishBitmap, arTrackingPointView!!.x, arTrackingPointView!!.y, null
                )
            }
        }
    }

    /**
     * Paints a snapshot of the card at its on-screen position; the share helper's display type is
     * set from the navigation bar height only when the root invisible height is positive.
     */
    private fun drawCardOnCanvas(canvas: Canvas) {
        if (cardViewAndFeedbackLayout == null || cardViewAndFeedbackLayout?.visibility != View.VISIBLE) {
            return
        }
        val distinguishBitmap = BitmapUtil.getBitmapFromView(cardViewAndFeedbackLayout)
        if (null != distinguishBitmap) {
            val height = mainPresenter?.getRootInvisibleHeight()
            val vbHeight = BaseAppUtil.getNavigationBarHeight(getActivity())
            Logger.logInfo(TAG, "vbHeight: $vbHeight, rootInvisibleHeight: $height")
            val x = cardViewAndFeedbackLayout?.x
            val y = cardViewAndFeedbackLayout?.y

            if (height != null && height > 0) {
                ShareResultHelper.setDisplayType(vbHeight)
            }
            if (null != x && null != y) {
                canvas.drawBitmap(distinguishBitmap, x, y, null)
            }
        }
    }

    private fun handleArTrackingData(cardViewHolder: CardViewHolder) {
        Logger.logInfo(TAG, "jdoe, arTrackingViewHolderHandleData")
        // Holders of the same tracking type with the same log tag are updated in place. The
        // existing view is put back in the container if it was cleared, and the share tip is
        // marked pending. Any other holder replaces the floating view.
        if (arTrackingViewHolder != null && cardViewHolder is CalorieArTrackingViewHolder &&
            TextUtils.equals(cardViewHolder.getLogTag(), arTrackingViewHolder?.getLogTag())
        ) {
            arTrackingViewHolder?.setData(cardViewHolder.getData())
            arTrackingViewHolder?.refresh()
            arTrackingView = arTrackingViewHolder?.view
            if (arTrackingView != null && arTrackingView?.parent == null) {
                floatTextViewContainer?.addView(arTrackingView)
            }
            ShareTipState.setTipPending(true)
            return
        }
        arTrackingViewHolder = cardViewHolder
        arTrackingViewHolder?.refresh()
        Logger.logInfo(TAG, "jdoe, handleTrackingDataAndUi ${cardViewHolder.getData()}")
        arTrackingView = arTrackingViewHolder?.view
        floatTextViewContainer?.removeAllViews()
        floatTextViewContainer?.addView(arTrackingView)
    }

    /**
     * After the data is handled, the check reads the field rather than the parameter: in the
     * update path the field keeps the existing holder, while in the replace path it becomes the
     * new holder.
     */
    private fun handleArTrackingResult(arTrackingViewHolder: CardViewHolder?) {
        if (null == arTrackingViewHolder) {
            return
        }
        handleArTrackingData(arTrackingViewHolder)
        if (this.arTrackingViewHolder is CalorieArTrackingViewHolder) {
            hideBottomCardAndAction()
        }
    }

    /**
     * Forwards a user interaction to a BaseScannerActivity host unless the current classify holder
     * is an UnknownViewHolder.
     */
    private fun notifyUserInteraction() {
        if (mClassifyViewHolder !is UnknownViewHolder) {
            activity?.run {
                if (this is BaseScannerActivity) {
                    onUserInteraction()
                }
            }
        }
    }

    /**
     * Does nothing unless the card is visible. With a delay, an already pending timer keeps its
     * original deadline: calls at 0 s and 1 s both hide at 2 s, not 3 s. The timer is delivered on
     * the main thread, where the views are changed.
     */
    private fun hideAllWithDelay(isDelay: Boolean) {
        if (cardViewAndFeedbackLayout?.visibility == View.VISIBLE) {
            Logger.logInfo(TAG, "hideAll hideDone")
            activity?.closeContextMenu()
            if (isDelay && null != hideDisposable && !hideDisposable!!.isDisposed) {
                return
            }
            if (isDelay) {
                hideDisposable = Completable.timer(HIDE_DELAY_TIME, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                    .subscribe { hideBottomCardAndAction() }
            } else {
                hideBottomCardAndAction()
            }
        }
    }

    /**
     * The pending timer is disposed before the visibility check, so even a call that finds the
     * card hidden cancels a scheduled hide.
     */
    private fun hideBottomCardAndAction() {
        Logger.logInfo(TAG, "hideBottomCardViewAndAction")
        if (null != hideDisposable && !hideDisposable!!.isDisposed) {
            hideDisposable!!.dispose()
        }
        if (!isCalorieResultShown()) {
            return
        }
        moveOutCard()
    }

    /**
     * Hides immediately, with no animation, when the fragment is hidden. clearAnimation drops the
     * fillAfter state and the card is made INVISIBLE rather than GONE. The tip view is reset to 0,
     * and the classify holder is kept until the next bind or onDestroy.
     */
    private fun hideView() {
        Logger.logInfo(TAG, "hideView")
        rootView?.visibility = View.INVISIBLE
        if (rectAnimator != null && rectAnimator!!.isStarted) {
            rectAnimator!!.cancel()
        }
        cardViewAndFeedbackLayout?.clearAnimation()
        cardViewAndFeedbackLayout?.visibility = View.INVISIBLE
        removeCardLayoutListener()
        mClassifyView = null
        arTrackingViewHolder = null
        cardViewContainer?.removeAllViews()
        onRetry()
        mainPresenter?.setTopTipVisible(false)
        kirinTipView?.updateState(0)
    }

    private fun removeCardLayoutListener() {
        Logger.logInfo(TAG, "removeBottomCardViewAndActionLayoutListener")
        if (null == layoutChangeListener) {
            return
        }
        cardViewAndFeedbackLayout?.removeOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * Runs on each layout change of the card. x centres it: a display 1080 wide with a card 900
     * wide gives 90. y puts its bottom above the navigation bar when the root invisible height is
     * positive: parent 2000, card 600 and bar 120 give 1280. y is only applied when the parent is
     * a RelativeLayout.
     */
    private fun setCardViewBottomPosition() {
        val displayWidth = ScreenUtil.getDisplayWidth(getActivity())
        val x = (displayWidth - cardViewAndFeedbackLayout?.width!!) / 2
        if (ScreenUtil.isTablet()) {
            AppDisplayUtil.updatePadResultCardSize(getActivity())
            Logger.logInfo(TAG, "setPadResultCardAttr X: $x")
        }
        var y = 0
        val rootInvisibleHeight = mainPresenter?.getRootInvisibleHeight()
        val vbHeight = if (rootInvisibleHeight != null && rootInvisibleHeight > 0) {
            BaseAppUtil.getNavigationBarHeight(getActivity())
        } else 0
        cardViewAndFeedbackLayout?.x = x.toFloat()
        val parent = cardViewAndFeedbackLayout?.parent
        if (parent is RelativeLayout) {
            val height = (cardViewAndFeedbackLayout?.height)
            y = (parent.height - height!! - vbHeight)
            cardViewAndFeedbackLayout?.y = y.toFloat()
        }
        Logger.logInfo(
            TAG,
            "setCardViewBottomPosition, mBottomCardViewAndActionLayout: height = ${cardViewAndFeedbackLayout?.height}; positionX = $x; positionY = $y"
        )
    }

    private fun showBottomCard() {
        isCardAnimating = false
        moveInCard()
    }

    /**
     * Replaces the container's content with the current classify view and passes on its category
     * tag only when that tag is a String; the user interaction is signalled even when there is no
     * view to show.
     */
    private fun updateBottomCardViewAndAction() {
        Logger.logInfo(TAG, "updateBottomCardViewAndAction")
        val container = cardViewContainer
        val item = mClassifyView
        if (null != container && null != item) {
            container.removeAllViews()
            container.addView(item)
            val categoryTag = item.getTag(R.id.view_tag_classify_category)
            if (categoryTag is String) {
                cardViewContainer?.setCategoryTag(categoryTag)
            }
        }
        notifyUserInteraction()
    }

    /**
     * Without a delay, the classify view and tracking holder are dropped so the next result builds
     * fresh; with a delay they are kept. In both cases the tracking label is cleared at once
     * before the card is hidden.
     */
    override fun setLoading(isDelay: Boolean) {
        Logger.logInfo(TAG, "hideAll...isDelay $isDelay")
        if (!isDelay) {
            mClassifyView = null
            arTrackingViewHolder = null
        }
        onRetry()
        if (null != rectAnimator && rectAnimator!!.isStarted) {
            rectAnimator!!.cancel()
        }
        hideAllWithDelay(isDelay)
    }

    /**
     * Ignored before onCreateView or outside calorie mode. The order matters: the old card starts
     * moving out, the old holder is released, and only then is the new holder bound, shown and
     * announced.
     */
    override fun bindViewHolder(viewHolder: BaseViewHolder) {
        if (null == cardViewAndFeedbackLayout) {
            return
        }
        Logger.logInfo(TAG, "updateClassifyView... $MODE_NAME_CALORIE")
        if (MODE_NAME_CALORIE != ModeNameManager.getCurrentModeName()) {
            Logger.logInfo(TAG, "is not calorie mode")
            return
        }
        if (viewHolder is UnknownViewHolder) {
            onRetry()
        }
        hideBottomCardAndAction()
        mClassifyViewHolder?.run {
            release()
        }
        mClassifyViewHolder = viewHolder
        mClassifyViewHolder?.bindData()
        mClassifyView = mClassifyViewHolder?.view
        Logger.logInfo(TAG, "mClassifyViewHolder.getHolderName(): ${mClassifyViewHolder?.getHolderName()}")
        showBottomCard()
        announceClassifyText()
    }

    /**
     * Forwards the page index as a zoom level only when the presenter is also a ModePresenter.
     */
    override fun setCurrentPage(curPage: Int) {
        (mainPresenter as? ModePresenter)?.setZoomLevel(curPage)
    }

    override fun hideResult() {
        Logger.logInfo(TAG, "animation startRectAnimationRect")
        mainPresenter?.clearModeState()
    }

    /**
     * Skips results outside calorie mode, results arriving before the views are inflated, and
     * holders whose title equals the unrecognized string resource.
     */
    override fun showResult(trackingViewHolder: CardViewHolder) {
        Logger.logInfo(TAG, "updateArTrackingView")
        if (MODE_NAME_CALORIE != ModeNameManager.getCurrentModeName()) {
            Logger.logInfo(TAG, "is not calorie mode")
            return
        }
        if (null == arTrackingPointView) {
            return
        }
        if (TextUtils.equals(trackingViewHolder.getTitle(), BaseAppUtil.getAppContext().getString(R.string.unrecognized))) {
            return
        }
        handleArTrackingResult(trackingViewHolder)
    }

    override fun setPresenter(presenter: CalorieViewDelegate) {}

    /**
     * INVISIBLE after hideView and GONE after the exit fade both count as not shown.
     */
    override fun isCalorieResultShown(): Boolean {
        return cardViewAndFeedbackLayout?.visibility == View.VISIBLE
    }

    /**
     * Draws into the given bitmap in place and returns that same instance, so it must be mutable
     * because Canvas(Bitmap) rejects immutable bitmaps. The card is drawn first so the tracking
     * point lands on top.
     */
    override fun processBitmap(srcMap: Bitmap?): Bitmap? {
        if (srcMap == null || BitmapUtil.isEmptyBitmap(srcMap)) {
            return null
        }
        val canvas = Canvas(srcMap)
        drawCardOnCanvas(canvas)
        drawArTrackingPoint(canvas)
        return srcMap
    }

    override fun setCalorieData(mainPresenter: MainView) {
        this@CalorieViewImpl.mainPresenter = mainPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        Logger.logInfo(TAG, "onCreateView")
        rootView = inflater.inflate(R.layout.calorie_layout, container, false)
        floatTextViewContainer = rootView.findViewById(R.id.float_text_view_container)
        arTrackingPointView = rootView.findViewById(R.id.ar_tracking_point)

        cardViewAndFeedbackLayout = rootView.findViewById(R.id.card_view_and_feedback_layout)
        cardViewContainer = rootView.findViewById(R.id.card_view_layout)
        kirinTipView = rootView.findViewById(R.id.kirin_tip_view)

        // Only created here; it is attached in moveInCard and removed in hideView.
        layoutChangeListener =
            View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> setCardViewBottomPosition() }
        return rootView
    }

    /**
     * Disposing the timer stops a pending delayed hide from touching the views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideDisposable?.dispose()
        mClassifyViewHolder?.run {
            release()
        }
    }

    override fun onHiddenChanged(isHidden: Boolean) {
        Logger.logInfo(TAG, "onHiddenChanged, isHidden: $isHidden")
        if (isHidden) {
            hideView()
        } else {
            showView()
        }
    }

    /**
     * HIDE_DELAY_TIME counts seconds, since it is paired with TimeUnit.SECONDS; MODE_NAME_CALORIE
     * is compared with the mode name reported by ModeNameManager.
     */
    companion object {
        private const val TAG = "CalorieViewImpl"
        private const val HIDE_DELAY_TIME: Long = 2
        private const val MODE_NAME_CALORIE = "calorie"
    }
}
