/*
 * Shows the segmented text extracted from a screen inside a bottom-sheet drawer. onCreateView
 * inflates the root view and launches a coroutine that shows a loading dialog, reads the
 * long-screenshot flag from the host activity's intent and passes a TextSelectData to updateData.
 * updateData rebuilds the root's children around the segment card view. After layout, it waits
 * briefly, dismisses the dialog and sizes the drawer to the measured content height plus a bottom
 * margin. The card reports whether a word is being pressed, and the drawer reads that through
 * canOuterSheetMove so the sheet stays put during a press.
 */
package com.huawei.hitouch.textdetectmodule.view

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.base.report.SwitchHolder
import com.huawei.base.ui.widget.jump.JumpActions
import com.huawei.hitouch.sheetuikit.content.request.DefaultSelectData
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.sheetuikit.selectionevent.ServiceInfo
import com.huawei.hitouch.sheetuikit.selectionevent.ServiceType
import com.huawei.hitouch.sheetuikit.selectionevent.ServiceUpdateState
import com.huawei.hitouch.sheetuikit.viewmodel.ContentSelectionState
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.SegmentNativeCardViewHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.drawerlayoutmodule.api.BottomSheetDrawer
import com.huawei.scanner.drawerlayoutmodule.api.DrawerContent
import com.huawei.scanner.drawerlayoutmodule.config.DrawerConfig
import com.huawei.scanner.drawerlayoutmodule.viewmodel.DrawerViewModel
import com.huawei.scanner.hivisioncommon.dialog.LoadingDialogs
import d.b.source.SourceTypeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The content comes only from initialSelectData: anything other than a TextSelectData, including
 * null, logs an error and just dismisses the loading dialog.
 */
class TextExtractionContentFragment(private val initialSelectData: SelectData? = null) :
    Fragment(), DrawerContent, KoinComponent {
    companion object {
        private const val TAG = "TextExtractionContentFragment"
    }

    fun isNeedDrawerHeightAutoAdapter(): Boolean = true
    private lateinit var rootView: View
    /**
     * Lets onResume tell the first resume after creation apart from later ones.
     */
    private var isFirstEnter = true
    private val viewModel: TextExtractionContentViewModel by viewModels()
    private val drawerStateViewModel: DrawerViewModel by activityViewModels()
    private val contentSelectionState: ContentSelectionState by activityViewModels()
    private val serviceUpdateState: ServiceUpdateState by activityViewModels()
    /**
     * Created on first access; it is null if the fragment has no activity at that moment, and
     * cancelling it sends the user back to content selection.
     */
    private val loadingAlert: AlertDialog? by lazy {
        activity?.let {
            LoadingDialogs.createCancelableProcessingDialog(it) { backToMainFragment() }
        }
    }
    /**
     * Built once on first access and reused by every updateData call; it is null if no context is
     * attached then.
     */
    private val segmentNativeCardViewHolder: SegmentNativeCardViewHolder? by lazy {
        context?.let {
            SegmentNativeCardViewHolder(
                it
            )
        }
    }
    private var initDataJob: Job? = null
    private var loadingDismissJob: Job? = null
    /**
     * Written by the card's observer through isScrollCardContent and read by canOuterSheetMove.
     */
    private var isCurrentPressingSegmentWord = false
    private var isLongBitmap = false
    /**
     * Nothing in this class reassigns it, so jumpToTextTranslate always maps "NORMAL".
     */
    private var sourceType: String = "NORMAL"

    /**
     * Publishes a content-selection service with default select data, but only while an activity
     * is attached.
     */
    private fun backToMainFragment() {
        activity?.let {
            serviceUpdateState.updateService(
                ServiceInfo(
                    ServiceType.CONTENT_SELECTION,
                    DefaultSelectData()
                )
            )
        }
    }

    /**
     * Passed by reference into DrawerConfig, so the drawer asks on demand; it returns false while
     * a segment word is pressed.
     */
    private fun canOuterSheetMove(): Boolean {
        Logger.info(TAG, "canOuterSheetMove enter")
        return !isCurrentPressingSegmentWord
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun getTAG(): String {
        return TAG
    }

    /**
     * Returns 0F when detached, which leaves only the measured height as the drag offset.
     */
    private fun getDimens(id: Int): Float {
        return activity?.resources?.getDimension(id) ?: 0F
    }

    override fun getDrawerInitialConfig(): DrawerConfig {
        return DrawerConfig(
            0,
            0,
            0,
            BaseAppUtil.getAppContext().resources.getString(R.string.text_extract_title)
                ?: "",
            ::canOuterSheetMove
        )
    }

    private fun isScrollCardContent(isCurrentPressingSegmentWord: Boolean) {
        this.isCurrentPressingSegmentWord = isCurrentPressingSegmentWord
    }

    /**
     * Removes the root's old children first, so repeated calls replace the card instead of
     * stacking copies. If createSegmentData returns null, the card view is still added, but
     * without data or a press observer.
     */
    private suspend fun updateData(data: TextSelectData) {
        (rootView as? ViewGroup)?.removeAllViews()
        segmentNativeCardViewHolder?.setTranslateButtonClickListener { text -> jumpToTextTranslate(text) }
        segmentNativeCardViewHolder?.setChipSpecialTypesHandler(NlpResultBean(data.nlpInputText))
        val cardData = viewModel.createSegmentData(data, isLongBitmap)
        if (cardData != null) {
            Logger.info(TAG, "bind data success")
            segmentNativeCardViewHolder?.bindData(cardData)
            segmentNativeCardViewHolder?.addObserver { isScrollCardContent(it) }
        }
        val view = segmentNativeCardViewHolder?.getView()
        (rootView as? ViewGroup)?.addView(view)
        // Posted so that measuredHeight reflects the newly added card rather than the empty root.
        rootView.post {
            // The margin is 12dp when the navigation bar is shown and 24dp otherwise. For example,
            // a 600px measured height plus a 36px margin gives a drag offset of 636.
            val bottomMargin = (if (ScreenUtil.isNavigationBarShown()) getDimens(R.dimen.ui_12_dp) else getDimens(
                R.dimen.ui_24_dp
            )).toInt()
            Logger.info(TAG, "height: ${rootView.measuredHeight}")
            // Let the content settle before hiding the loading dialog and resizing the drawer.
            loadingDismissJob = lifecycleScope.launch(Dispatchers.Main) {
                delay(300L)
                // The delayed job can outlive the attachment, so activity is checked before
                // requireActivity, which would throw when detached.
                if (activity != null && !requireActivity().isFinishing) {
                    loadingAlert?.dismiss()
                    drawerStateViewModel.setDragOffset(rootView.measuredHeight + bottomMargin)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is bound to the view lifecycle and stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            contentSelectionState.getPermissionRequestCodeFlowObservable().collect {
                // 26000: request code of the contact permission
                if (it == 26000) {
                    Logger.info(TAG, "permission is contact, do reload")
                    segmentNativeCardViewHolder?.updatePreviousChip()
                }
            }
        }
        // Paired with setEnabled(false) in onDestroy, so the switch is on while this fragment
        // exists.
        SwitchHolder.setEnabled(true)
    }

    /**
     * Recomputes the same margin and offset as updateData after the navigation bar toggles, then
     * resets the drawer position to 0.
     */
    override fun onNavigationBarShownChange() {
        rootView.post {
            val bottomMargin = (if (ScreenUtil.isNavigationBarShown()) getDimens(R.dimen.ui_12_dp) else getDimens(
                R.dimen.ui_24_dp
            )).toInt()
            drawerStateViewModel.setDragOffset(rootView.measuredHeight + bottomMargin)
            drawerStateViewModel.setPosition(0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView =
            inflater.inflate(R.layout.fragment_text_extraction_content, container, false)
        // Uses the fragment's lifecycleScope, not the view's, and is cancelled explicitly in
        // onDestroy.
        initDataJob = lifecycleScope.launch(Dispatchers.Main) {
            if (activity == null) {
                return@launch
            }
            loadingAlert?.show()
            // Defaults to false when the extra is absent; the value is passed to
            // createSegmentData.
            isLongBitmap = IntentExtraUtils.getBooleanExtra(
                (context as Activity).intent,
                "LONG_SCREEN_SHOT",
                false
            )
            if (initialSelectData !is TextSelectData) {
                Logger.error(TAG, "show fail")
                loadingAlert?.dismiss()
            } else {
                // Only IllegalStateException is caught and logged here; other exceptions are not
                // handled.
                try {
                    updateData(initialSelectData)
                } catch (e: IllegalStateException) {
                    Logger.error(TAG, "update data failed: IllegalStateException")
                }
            }
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Later resumes, such as returning from the translate screen, set sheet state 3, while the
        // first resume only clears the flag.
        if (isFirstEnter == false) {
            drawerStateViewModel.setSheetState(3)
        } else {
            isFirstEnter = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the pending jobs first keeps the delayed dismissal and drawer resize from
        // running after destruction.
        loadingDismissJob?.cancel()
        initDataJob?.cancel()
        loadingAlert?.dismiss()
        SwitchHolder.setEnabled(false)
    }

    /**
     * Returns early if detached. Otherwise it sets sheet state 5, waits 300 ms, then resolves
     * JumpActions from Koin, records the mapped source type and opens translation with the
     * selected text.
     */
    private fun jumpToTextTranslate(content: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            val activity = getFragment().activity ?: return@launch
            drawerStateViewModel.setSheetState(5)
            delay(300L)
            val jumpActions = get<JumpActions>()
            jumpActions.recordSource(SourceTypeUtil.toMajorSourceType(sourceType))
            jumpActions.startTranslate(activity, content)
        }
    }

}
