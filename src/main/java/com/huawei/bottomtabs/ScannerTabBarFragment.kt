/*
 * Hosts a bottom tab bar whose rows come from a parcelable list in the fragment arguments, with a
 * child tab strip under rows that have more than one child. A selection from the bar goes through
 * onItemSelect, which updates the fragment view model, records the chosen row and child, and
 * notifies the registered TabChangeListener. The take-picture, select-picture and recent-scan
 * actions go to their own listeners along with the bar's current index. The tabSelectIndex
 * LiveData drives the bar's UI, and a pending flag lets the view model request a jump to a given
 * row and child. A global layout listener publishes the geometry of the button, preview area, bar
 * and spacer into an activity-scoped view model, and initData must set tabBeans before the adapter
 * is first used because the adapter is built from it on first access.
 */
package com.huawei.bottomtabs

import android.content.res.Configuration
import android.graphics.PointF
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.base.util.AccessibilityUtil
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.api.ScannerTabBarConfigBean as ScannerTabBarConfig
import com.huawei.bottomtabs.api.TabBarSwitchType
import com.huawei.bottomtabs.api.listener.TabChangeListener
import com.huawei.bottomtabs.api.listener.TabIndexListener
import com.huawei.bottomtabs.api.listener.TabScrollListener
import com.huawei.bottomtabs.api.listener.TabSwitchListener
import com.huawei.bottomtabs.report.TabSwitchReporter
import com.huawei.bottomtabs.viewmodel.BottomTabViewModel
import com.huawei.common.bean.ViewStatus
import com.huawei.plugin.PerformanceReporter
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

@Route(path = "/ScannerTabBarModule/Fragment")
class ScannerTabBarFragment : Fragment(), KoinComponent {

    companion object {
        private const val TAG = "ScannerTabBarFragment"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; later uses go through a null check, so
     * callbacks that arrive without a view do nothing.
     */
    private var binding: TabbarBinding? = null

    /**
     * Read from the arguments in initData; rows are indexed by bar position, and each row's index
     * field holds its chosen child.
     */
    private var tabBeans: List<ScannerTabBarBean>? = null

    private var takePictureListener: TabScrollListener? = null

    private var selectPictureListener: TabSwitchListener? = null

    private var recentScanListener: TabIndexListener? = null

    private var itemSelectListener: TabChangeListener? = null

    /**
     * -1 means no row has been handled yet, so the first selection callback for any index is not
     * skipped.
     */
    private var selectedIndex = -1

    /**
     * Child chosen at the last selection, or null when that row had no child at a valid index;
     * onItemSelect compares against it to skip repeats.
     */
    private var selectedBean: ScannerTabBarBean? = null

    private val viewModel by viewModels<ScannerTabBarViewModel>()

    // Created by Koin with the tab list read at first access
    private val adapter: ScannerTabBarAdapter by inject {
        parametersOf(context, tabBeans)
    }

    /**
     * Scoped to the activity, so the geometry published here can be read by other fragments of the
     * same activity.
     */
    private val bottomTabViewModel: BottomTabViewModel by activityViewModels()

    /**
     * While true, the next child-strip refresh keeps the row's stored child index instead of
     * resetting it to 0; observeResetState sets it again.
     */
    private var firstRefresh = true

    /**
     * Runs on every layout pass of the root view and does nothing until the take-picture button
     * has a positive height.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val safeBinding = binding ?: return@OnGlobalLayoutListener
        val height = safeBinding.takePictureButton.height
        if (height <= 0) {
            return@OnGlobalLayoutListener
        }
        val parentIndex = viewModel.tabSelectIndex.value ?: 0
        // With no tab list this comparison is null != HIDE, so the button is reported visible,
        // while the child-tab flag below falls back to false.
        val isTakePictureVisible = tabBeans?.get(parentIndex)?.takePictureButtonStatus != ViewStatus.HIDE
        val isChildTabVisible = (tabBeans?.get(parentIndex)?.children?.size ?: 0) > 0
        val tabConfig = bottomTabViewModel.currentTab
        // A new config object is assigned on each pass that gets past the height check, so
        // observers of currentTab are notified each time; a null spacerView is reported at
        // position and size zero.
        tabConfig.value = ScannerTabBarConfig(
            isTakePictureVisible,
            PointF(safeBinding.takePictureButton.x, safeBinding.takePictureButton.y),
            Size(safeBinding.takePictureButton.width, safeBinding.takePictureButton.height),
            PointF(safeBinding.viewPreviewPlaceholder.x, safeBinding.viewPreviewPlaceholder.y),
            Size(safeBinding.viewPreviewPlaceholder.width, safeBinding.viewPreviewPlaceholder.height),
            PointF(safeBinding.bottomTabBar.x, safeBinding.bottomTabBar.y),
            Size(safeBinding.bottomTabBar.width, safeBinding.bottomTabBar.height),
            isChildTabVisible,
            PointF(safeBinding.spacerView?.x ?: 0f, safeBinding.spacerView?.y ?: 0f),
            Size(safeBinding.spacerView?.width ?: 0, safeBinding.spacerView?.height ?: 0)
        )
    }

    fun getTakePictureListener(): TabScrollListener? {
        return takePictureListener
    }

    fun notifyData() {
        Logger.logInfo(TAG, "notifyData")
        adapter.refreshTabBar()
    }

    fun setRecentScanListener(recentScanListener: TabIndexListener?) {
        this.recentScanListener = recentScanListener
    }

    fun setSelectPictureListener(pictureListener: TabSwitchListener?) {
        selectPictureListener = pictureListener
    }

    fun setItemSelectListener(itemSelectListener: TabChangeListener?) {
        this.itemSelectListener = itemSelectListener
    }

    fun setTakePictureListener(takePictureListener: TabScrollListener?) {
        this.takePictureListener = takePictureListener
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.logInfo(TAG, "onConfigurationChanged")
        updateBottomMargin()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.logBegin(TAG, "onCreateView")
        val inflaterWithContext = LayoutInflater.from(context)
        val viewBinding = TabbarBinding.inflate(inflaterWithContext)
        binding = viewBinding
        viewBinding.lifecycleOwner = this
        viewBinding.bindListener(viewModel)
        // Listeners are bound before initData, so the select callback is already in place if
        // initData's setIndex call for a non-zero start row triggers it.
        bindListeners(viewBinding)
        initData(viewBinding)
        binding?.root?.viewTreeObserver
            ?.addOnGlobalLayoutListener(globalLayoutListener)

        // Both tabSelectIndex observers react to every index change: one moves the bar, and the
        // other updates the visibility flags in the shared config.
        viewModel.tabSelectIndex.observe(viewLifecycleOwner, this::observeTabIndex)
        viewModel.pending.observe(viewLifecycleOwner, this::observeResetState)
        viewModel.tabSelectIndex.observe(viewLifecycleOwner, this::observeTabStatus)
        bindAccessibility()
        Logger.logEnd(TAG, "onCreateView")
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.logInfo(TAG, "onDestroy")
        // The adapter belongs to the fragment rather than the view, so its label references are
        // released here instead of in onDestroyView.
        adapter.releaseLabelRefs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.root?.viewTreeObserver
            ?.removeOnGlobalLayoutListener(globalLayoutListener)
        activity?.window?.decorView?.viewTreeObserver
            ?.removeOnGlobalLayoutListener(globalLayoutListener)
        binding = null
    }

    override fun onPause() {
        super.onPause()
        Logger.logInfo(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        updateBottomMargin()
        Logger.logInfo(TAG, "onResume")
    }

    private fun initData(bind: TabbarBinding) {
        tabBeans = arguments
            ?.getParcelableArrayList("KEY_LIST_TAB_BEAN")
        bind.bottomTabBar.setAdapter(adapter)
        // The start row and its child index both default to 0; for example, start 2 with child 1
        // sets row 2's index to 1 before the bar is shown.
        val index = arguments?.getInt("KEY_START_INDEX", 0) ?: 0
        val secondIndex = arguments?.getInt("KEY_CHILD_START_INDEX", 0) ?: 0
        tabBeans?.get(index)?.apply {
            this.index = secondIndex
        }
        Logger.logInfo(TAG, "initData listSize:${tabBeans?.size}  index:$index")
        // Row 0 is the default, so the view model and the bar are only updated when the start row
        // differs.
        if (index != 0) {
            viewModel.tabSelectIndex.value = index
            bind.bottomTabBar.setIndex(index)
        }
    }

    private fun bindListeners(bind: TabbarBinding) {
        bind.bottomTabBar.setOnBottomTabBarSelectListener { index, mode ->
            Logger.logInfo(TAG, "setOnBottomTabBarSelectListener index:$index")
            // Each selection first calls resetTabIndex on the view model, then copies each tab
            // label's text into its content description.
            viewModel.resetTabIndex()
            adapter.items.indices.forEach { i ->
                val viewHolder = adapter.items[i] as ScannerTabBarAdapter.ViewHolder
                val text = viewHolder.binding.textView.text.toString()
                viewHolder.binding.textView.contentDescription = text
            }
            tabBeans?.let {
                // Repeated callbacks for the row already handled are ignored; observeResetState
                // sets selectedIndex to -1 to let one through.
                if (index != selectedIndex) {
                    refreshChildLayout(bind, it[index], index)
                    onItemSelect(index, mode)
                }
            }
        }
        bind.bindSlideListener {
            onSelectPictureClick(bind)
        }
        // Taps are dropped while the bar is still animating, so the listener receives nowIndex
        // only after the bar settles.
        bind.bindGestureListener(object : JitterClickFilter(1000, false) {
            override fun onSingleTap() {
                if (bind.bottomTabBar.isAnimScrolling()) {
                    Logger.logInfo(TAG, "onTakePictureClickListener bottomTabBar is anim")
                    return
                }
                PerformanceReporter.getInstance().report("开始点击", 0)
                Logger.logInfo(TAG, "setOnTakePictureClickListener")
                getTakePictureListener()?.onScrollPositionChanged(bind.bottomTabBar.nowIndex)
            }
        })
        bind.bindClickListener {
            if (bind.bottomTabBar.isAnimScrolling()) {
                Logger.logInfo(TAG, "setOnRecentScanClickListener" + " bottomTabBar is anim")
                return@bindClickListener
            }
            Logger.logInfo(TAG, "setOnRecentScanClickListener")
            recentScanListener?.onIndexChanged(bind.bottomTabBar.nowIndex)
        }
    }

    private fun onSelectPictureClick(bind: TabbarBinding) {
        if (bind.bottomTabBar.isAnimScrolling()) {
            Logger.logInfo(TAG, "setOnSelectPictureClickListener bottomTabBar is anim")
            return
        }
        Logger.logInfo(TAG, "setOnSelectPictureClickListener")
        selectPictureListener?.onTabClick(bind.bottomTabBar.nowIndex)
    }

    private fun onItemSelect(index: Int, tabBarSwitchMode: TabBarSwitchType?) {
        Logger.logInfo(TAG, "itemClick position:$index")
        tabBeans?.let {
            val rowBean = it[index]
            val childCount = rowBean.children?.size ?: 0
            // Uses the row's stored child index only when it is in range: with 3 children, index 2
            // picks the third child, while 3 or -1 give null and the row itself is applied.
            val childBean =
                if (childCount <= 0) null
                else if (rowBean.index !in 0 until childCount) null
                else rowBean.children?.get(rowBean.index)
            // Skips only when both the row and the child match the last selection, so clicking a
            // different child in the same row still gets through.
            if (selectedIndex == index && selectedBean == childBean) {
                return
            }
            if (childBean != null) {
                viewModel.updateState(childBean)
                // A switch is reported only for child selections, from the previous child's mode
                // name, which is null after a row without children.
                get<TabSwitchReporter>()
                    .reportTabSwitch(selectedBean?.modeName, childBean.modeName)
            } else {
                viewModel.updateState(rowBean)
            }
            selectedIndex = index
            selectedBean = childBean
            viewModel.tabSelectIndex.value = index
            // The row name is announced even when a child was chosen.
            AccessibilityUtil.announceText(context, rowBean.name)
            Logger.logInfo(TAG, "onItemSelect tabBarSwitchMode:$tabBarSwitchMode position:$index")
            itemSelectListener?.onTabChanged(tabBarSwitchMode, index, rowBean, childBean)
        }
    }

    private fun updateBottomMargin() {
        val activity = activity ?: return
        // The margin is only adjusted in portrait; in other layouts the bar keeps its current
        // margin.
        if (ScreenUtil.isPortraitLayout().not()) {
            return
        }
        val param = ScreenUtil.getItemPosition(activity)
        val view = binding?.bottomTabBar
        val params =
            view?.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = param.bottomTabBarBottomMargin
        binding?.bottomTabBar?.layoutParams = params
    }

    private fun observeTabIndex(index: Int) {
        Logger.logEnd(TAG, "observe tabSelectIndex index:$index")
        // While the view model reports scrolling, only the bar's UI is moved with changeIndexUi;
        // otherwise setIndex is used.
        if (viewModel.isScrolling) {
            binding?.bottomTabBar?.changeIndexUi(index)
        } else {
            binding?.bottomTabBar?.setIndex(index)
        }
    }

    /**
     * Applies a row and child requested through the view model. For example, with row 1 and child
     * 0 selected, a request for row 1 child 2 differs, so the child index is stored, firstRefresh
     * is set so the strip keeps that index, and selectedIndex is reset before the row index is
     * posted. An identical request only clears the flag.
     */
    private fun observeResetState(pending: Boolean) {
        if (pending) {
            val index = viewModel.firstIndex
            val secondIndex = viewModel.secondIndex
            val rowBean = tabBeans?.get(index)
            if (selectedIndex != index || rowBean?.index != secondIndex) {
                tabBeans?.get(index)?.apply { this.index = secondIndex }
                firstRefresh = true
                selectedIndex = -1
                viewModel.tabSelectIndex.value = index
            }
            // Cleared in every case so the same request is not applied twice.
            viewModel.pending.value = false
        }
    }

    /**
     * Changes the flags on the config object that the layout listener last published, without
     * assigning a new value; before the first publication there is nothing to change.
     */
    private fun observeTabStatus(index: Int) {
        bottomTabViewModel.currentTab.value?.isTakePictureButtonVisible =
            tabBeans?.get(index)?.takePictureButtonStatus != ViewStatus.HIDE
        bottomTabViewModel.currentTab.value?.isChildTabVisible =
            (tabBeans?.get(index)?.children?.size ?: 0) > 0
    }

    private fun refreshChildLayout(
        bind: TabbarBinding,
        bean: ScannerTabBarBean,
        index: Int
    ) {
        val childSize = bean.children?.size ?: 0
        // A row with zero or one child shows no strip; INVISIBLE keeps the strip's space in the
        // layout.
        if (childSize <= 1) {
            Logger.logInfo(TAG, "refreshLayoutChild hide")
            bind.layoutChildTab.listData = null
            bind.layoutChildTab.visibility = View.INVISIBLE
            return
        }
        Logger.logInfo(TAG, "refreshLayoutChild show")
        bind.layoutChildTab.visibility = View.VISIBLE
        // Only the first refresh after creation or a reset keeps the stored child index; every
        // later row switch starts the strip at child 0.
        if (firstRefresh) {
            firstRefresh = false
        } else {
            bean.index = 0
        }
        bind.layoutChildTab.initIndex = bean.index
        bind.layoutChildTab.listData = bean.children
        // A child click stores the child index on the row and runs onItemSelect again for the same
        // row, which passes its repeat check because the child differs.
        bind.layoutChildTab.onItemClickListener = { childIndex ->
            bean.index = childIndex
            onItemSelect(index, TabBarSwitchType.CLICK)
        }
    }

    private fun bindAccessibility() {
        binding?.imageSelectPicture
            ?.accessibilityDelegate = viewModel.secondaryToggle
        binding?.takePictureButton
            ?.accessibilityDelegate = viewModel.primaryToggle
    }

}
