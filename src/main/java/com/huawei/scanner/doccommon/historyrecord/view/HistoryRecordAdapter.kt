/*
 * Feeds a RecyclerView of history records, appending a placeholder entry after the records, and
 * lets rows be opened by swipe, picked by long press or checkbox, and removed. setData fills
 * scanRecordMutableList and appends bottomRecordData. getItemViewType derives each row's shape
 * from its position relative to that placeholder, and onCreateViewHolder and onBindViewHolder
 * inflate and wire the rows to match. Selection lives in each record's isChecked flag, which the
 * click, long-press, swipe and delete paths read or write and then report through view. Swipe
 * state is shared across rows through swipeLayoutSet, openedSwipeLayout, isSwiping and isDeleting,
 * which the SwipeListener callbacks update.
 */
package com.huawei.scanner.doccommon.historyrecord.view

import android.annotation.SuppressLint
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.huawei.base.log.Logger
import com.huawei.base.util.AccessibilityUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.extended.getOrNull as getSafely
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.doccommon.CaptureIds
import com.huawei.scanner.doccommon.DocCommonDrawables
import com.huawei.scanner.doccommon.DocCommonDrawables2
import com.huawei.scanner.doccommon.DocCommonLayouts
import com.huawei.scanner.doccommon.ErrorIds
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordDisplayData
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordViewModel as HistoryRecordPresenter
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordPresenter as HistoryRecordView
import huawei.android.widget.SwipeLayout

// Adapter for the history record list
class HistoryRecordAdapter(private val view: HistoryRecordView,
    private val presenter: HistoryRecordPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val HISTORY_RECORD_VIEW_BOTTOM_ID = "historyRecordViewBottomId"

        private const val LOG_TAG = "HistoryRecordAdapter"
    }

    private val checkBoxMarginAnimator = CheckBoxMarginAnimator()
    private val scanRecordMutableList = mutableListOf<HistoryRecordDisplayData>()

    /**
     * Checkbox mode flag, read on each bind to choose between selection wiring (mask tap,
     * accessibility) and normal wiring (swipe, click, long press).
     */
    private var isCheckBoxViewVisible = false
    /**
     * Set by deleteSelectedData when a swipe was open, so that onClose runs the deferred
     * notifyDataSetChanged and then resets it.
     */
    private var isDeleting = false
    /**
     * True from the moment a full swipe flags a row until some SwipeLayout reports onClose; while
     * it holds, the swipe callback cannot trigger swipe-to-delete again.
     */
    private var isSwiping = false
    /**
     * Position of the last long-pressed row; bindAccessibility sends a hover event from the row at
     * this position when accessibility is on.
     */
    private var longPressRecordPosition = 0

    /**
     * The placeholder is recognised only by its id. Every filter that skips it compares against
     * HISTORY_RECORD_VIEW_BOTTOM_ID, so a real record with that id would be skipped the same way.
     */
    private val bottomRecordData = HistoryRecordDisplayData(HISTORY_RECORD_VIEW_BOTTOM_ID, "", "", "", "", 0, "", "", null, mutableListOf())

    /**
     * Holds the SwipeLayout of each RecordItemViewHolder this adapter creates, so one row can
     * close or lock all the others.
     */
    private val swipeLayoutSet = mutableSetOf<SwipeLayout>()
    /**
     * Set in onOpen and by the swipe-to-delete path. While non-null, a row tap closes the swipe
     * instead of acting, and long press does nothing.
     */
    private var openedSwipeLayout: SwipeLayout? = null

    fun getData(): MutableList<HistoryRecordDisplayData> {
        return scanRecordMutableList
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: MutableList<HistoryRecordDisplayData>) {
        // Copies the records in order, then appends the placeholder, so the item count is the
        // number of records plus one; an empty input leaves the placeholder as the only item.
        scanRecordMutableList.clear()
        data.forEach {
            scanRecordMutableList.add(it)
        }
        scanRecordMutableList.add(bottomRecordData)
        notifyDataSetChanged()
    }

    /**
     * Only stores the mode and arms the animator. Rows change when they are next bound, where
     * updateCheckBox receives the mode.
     */
    fun setCheckBoxVisible(visible: Boolean) {
        Logger.logInfo(LOG_TAG, "updateCheckBoxViewVisibility: $visible")
        isCheckBoxViewVisible = visible
        checkBoxMarginAnimator.enableAnimation()
    }

    fun updateAllCheckBoxStatus(isChecked: Boolean) {
        Logger.logInfo(LOG_TAG, "updateAllCheckBoxStatus: $isChecked")
        // Flags every entry, the placeholder included; getSelectedRecords and the delete paths
        // skip the placeholder by id.
        scanRecordMutableList.forEach {
            it.isChecked = isChecked
        }
        view.refreshView()
        // update UI
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeData(recordData: HistoryRecordDisplayData) {
        Logger.logInfo(LOG_TAG, "removeData")
        scanRecordMutableList.remove(recordData)
        // Removing the last real record leaves only the placeholder, which clearIfOnlyBottom then
        // drops, so the count becomes 0.
        clearIfOnlyBottom()
        notifyDataSetChanged()
    }

    fun getSelectedRecords(): MutableList<HistoryRecordDisplayData> {
        Logger.logInfo(LOG_TAG, "getSelectedRecord")
        val selectedRecordDisplayData = mutableListOf<HistoryRecordDisplayData>()
        scanRecordMutableList.forEach {
            if (it.id != HISTORY_RECORD_VIEW_BOTTOM_ID && it.isChecked) {
                selectedRecordDisplayData.add(it)
            }
        }
        return selectedRecordDisplayData
    }

    @SuppressLint("NotifyDataSetChanged")
    fun deleteSelectedData() {
        Logger.logInfo(LOG_TAG, "deleteSelectedData")
        isDeleting = true
        // Captured before closeOpenedSwipe clears openedSwipeLayout, because afterwards it would
        // read false.
        val hadOpenedSwipe = openedSwipeLayout != null
        closeOpenedSwipe()
        // The placeholder is never removed here, even when it is flagged as checked. If a swipe was
        // open, the refresh runs in onClose once it finishes closing; otherwise it runs here.
        scanRecordMutableList.removeIf { it.id != HISTORY_RECORD_VIEW_BOTTOM_ID && it.isChecked }
        clearIfOnlyBottom()
        if (!hadOpenedSwipe) {
            isDeleting = false
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelectedStatus() {
        Logger.logInfo(LOG_TAG, "clearSelectedStatus")
        scanRecordMutableList.forEach {
            it.isChecked = false
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun closeSwipeAndResetCheckBox() {
        Logger.logInfo(LOG_TAG, "closeSwipeItemAndResetCheckBox")
        closeOpenedSwipe()
        clearSelectedStatus()
    }

    override fun getItemCount(): Int {
        return scanRecordMutableList.size
    }

    override fun getItemViewType(position: Int): Int {
        // 6: 头部, 7: 尾部, 8: 中间条目, 9: 唯一条目, 10: 底部占位项
        return when {
            scanRecordMutableList.size == 2 && position == 0 -> 9
            scanRecordMutableList.size > 2 && position == 0 -> 6
            position == scanRecordMutableList.size - 2 -> 7
            position == scanRecordMutableList.size - 1 -> 10
            else -> 8
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Logger.logInfo(LOG_TAG, "onCreateViewHolder")
        // Normal font uses the record_* layouts and large font uses the accessibility_* layouts;
        // both inflate record_bottom for the placeholder type.
        val view = if (!BaseAppUtil.isLargeFont()) {
            createHeaderView(parent, viewType)
        } else {
            createItemView(parent, viewType)
        }
        return createViewHolder(view, viewType)
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Record rows rewire every listener on each bind, because holders are recycled across
        // positions and across both modes.
        if (holder is RecordItemViewHolder) {
            bindItemData(holder, position)
            if (isCheckBoxViewVisible) {
                updateSelectAllButton()
                updateDeleteButton()
                // In checkbox mode swiping is off, and the full-row mask takes the taps, flipping
                // both the record flag and the checkbox.
                holder.swipeLayout.setSwipeEnabled(false)
                checkBoxMarginAnimator.updateCheckBox(holder, true)
                holder.selectMask.visibility = View.VISIBLE
                holder.selectMask.setOnClickListener {
                    // 点击除checkbox以外视图区域
                    val data = scanRecordMutableList.getSafely(position) ?: return@setOnClickListener
                    val isChecked = data.isChecked
                    holder.checkBox.isChecked = !isChecked
                    data.isChecked = !isChecked
                    view.refreshView()

                    updateSelectAllButton()
                    updateDeleteButton()
                    // 无障碍读出标题栏
                    it.announceForAccessibility(view.getTitle())
                }
                bindAccessibility(holder, position)
            } else {
                // Normal mode re-enables swiping, hides the mask and drops its accessibility
                // delegate, so only the row's own click and long press apply.
                holder.swipeLayout.setSwipeEnabled(true)
                checkBoxMarginAnimator.updateCheckBox(holder, false)
                holder.selectMask.visibility = View.GONE
                holder.selectMask.accessibilityDelegate = null
                bindItemClick(holder, position)
                bindLongPress(holder, position)
            }
            bindSwipeItem(holder, position)
        }
        if (holder is MaxRecordTipViewHolder) {
            // 含底部占位项共101项时显示提示
            if (scanRecordMutableList.size == 101) {
                holder.bottomPaddingView.visibility = View.GONE
                holder.maxRecordTipView.visibility = View.VISIBLE
            } else {
                holder.bottomPaddingView.visibility = View.VISIBLE
                holder.maxRecordTipView.visibility = View.GONE
            }
        }
    }

    private fun bindItemData(holder: RecordItemViewHolder, position: Int) {
        // Each field is read through getSafely, so an unresolved position sets the bitmap and
        // texts from null.
        val thumbnailBitmap = BitmapUtil.getBitmapByPath(scanRecordMutableList.getSafely(position)?.thumbnail)
        holder.fileThumbnail.setImageBitmap(thumbnailBitmap)
        holder.fileNameView.text = scanRecordMutableList.getSafely(position)?.name
        holder.dateView.text = scanRecordMutableList.getSafely(position)?.date
        bindFileIcon(holder, position)
        bindItemCount(holder, position)
        if (position == scanRecordMutableList.size - 2) { // 底部占位项之前的最后一条记录不显示分割线
            holder.dividerLine.visibility = View.GONE
        }
        holder.checkBox.isChecked = scanRecordMutableList.getSafely(position)?.isChecked ?: false

        // Deferred until after layout, when swipeLayout has its measured height, so the select
        // mask matches the row height.
        holder.rootView.post {
            val layoutParams = holder.selectMask.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = holder.swipeLayout.height
            holder.selectMask.layoutParams = layoutParams
        }

        // Only when dark theme is unavailable is the row background tinted with the
        // CaptureIds.firstCaptureId color.
        if (!BaseAppUtil.isDarkThemeAvailable()) {
            val backgroundDrawable = holder.rootView.background
            val color = BaseAppUtil.getContext().resources.getColor(CaptureIds.firstCaptureId)
            backgroundDrawable.setTint(color)
            holder.rootView.background = backgroundDrawable
        }
    }

    private fun clearIfOnlyBottom() {
        // Size 1 means only the placeholder is left. Emptying the list gives an item count of 0
        // rather than a lone placeholder row, and the placeholder comes back only through setData.
        if (scanRecordMutableList.size == 1) {
            scanRecordMutableList.clear()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindItemCount(holder: RecordItemViewHolder, position: Int) {
        val resource = BaseAppUtil.getContext().resources
        // The plural resource is chosen by type: jpg records use one string and every other type
        // uses another. Both receive pageCount as quantity and as argument, and a missing record
        // gives 0.
        val stringId = if (scanRecordMutableList.getSafely(position)?.type == "jpg") {
            ErrorIds.thirdErrorId
        } else {
            ErrorIds.secondErrorId
        }
        val pageCount = scanRecordMutableList.getSafely(position)?.page ?: 0
        holder.filePageView.text = resource.getQuantityString(stringId, pageCount, pageCount)
    }

    private fun bindFileIcon(holder: RecordItemViewHolder, position: Int) {
        val scanType = scanRecordMutableList.getSafely(position)?.type
        // Types other than the four listed leave whatever icon the recycled view already shows.
        when (scanType) {
            "jpg" ->
                holder.fileTypeView.setImageResource(DocCommonDrawables.jpg_icon)
            "pdf" ->
                holder.fileTypeView.setImageResource(DocCommonDrawables.pdf_icon)
            "docx" ->
                holder.fileTypeView.setImageResource(DocCommonDrawables.docx_icon)
            "xlsx" ->
                holder.fileTypeView.setImageResource(DocCommonDrawables.xlsx_icon)
            else -> Unit
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindSwipeItem(holder: RecordItemViewHolder, position: Int) {
        // 上下左右滑动，滑动过程中露出view的变化模式
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut)
        // 点击时关闭已展开的滑动布局
        holder.swipeLayout.setClickToClose(true)
        // 从右侧边缘拖出底部视图
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeBottomLayout)

        // Only when OsInfoUtil.isHarmonyOs2Plus() holds does the row get action swipe mode and the
        // callback that scales the delete button and triggers swipe-to-delete.
        if (OsInfoUtil.isHarmonyOs2Plus()) {
            holder.swipeLayout.setSwipeMode(SwipeLayout.SwipeMode.ACTION)
            bindSwipeCallback(holder, position)
        }

        // 监听整个layout的滑动过程
        bindSwipeListener(holder)
        // Only sets the flag and calls view.refreshAdapter; no record is removed from the list
        // here.
        holder.deleteButton.setOnClickListener {
            Logger.logInfo(LOG_TAG, "click swipe delete button")
            val data = scanRecordMutableList.getSafely(position) ?: return@setOnClickListener
            data.isChecked = true
            view.refreshAdapter()
        }
        // Exposes the delete button to accessibility services as clickable and labels it with the
        // delete description string.
        holder.deleteButton.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.isClickable = true
                info?.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                info?.contentDescription = BaseAppUtil.getContext().resources.getString(DocCommonDrawables2.delete_desc)
            }
        }
    }

    private fun bindSwipeListener(holder: RecordItemViewHolder) {
        // 先移除旧监听，避免多次addSwipeListener导致重复回调
        holder.swipeLayout.removeAllSwipeListener()
        holder.swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onStartOpen(layout: SwipeLayout) {
                Logger.logInfo(LOG_TAG, "onStartOpen")
                // Opening one row closes every other registered row, both when opening starts and
                // when it completes.
                closeOtherSwipeItems(layout)
            }

            override fun onOpen(layout: SwipeLayout) {
                Logger.logInfo(LOG_TAG, "onOpen")
                closeOtherSwipeItems(layout)
                openedSwipeLayout = layout
            }

            override fun onStartClose(layout: SwipeLayout) {
            }

            // Any closing row resets isSwiping and re-enables every row, undoing the lock set by
            // the swipe-to-delete path.
            override fun onClose(layout: SwipeLayout) {
                Logger.logInfo(LOG_TAG, "onClose")
                isSwiping = false
                swipeLayoutSet.forEach {
                    // 重新打开所有Layout的滑动功能
                    it.setSwipeEnabled(true)
                }
                // Completes the refresh that deleteSelectedData deferred while an open swipe was
                // closing.
                if (isDeleting) {
                    isDeleting = false
                    notifyDataSetChanged()
                }
            }

            override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {
            }

            override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {
            }

            override fun onDragThenClose(layout: SwipeLayout, leftOffset: Float) {
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindSwipeCallback(holder: RecordItemViewHolder, position: Int) {
        holder.setOnSwipeCallback { xvel, status, isOpenOnSwipe ->
            val finalOpenEdge = holder.deleteButton.width +
                    ((holder.deleteButton.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) +
                    ((holder.deleteButton.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
            val onSwipingEdge = holder.swipeLayout.width / 2 + finalOpenEdge / 2
            // The percent grows linearly between the two edges. With the numbers above, a bottom
            // layout 240 wide gives (240 - 120) / (360 - 120) = 0.5. Below 120 the percent is 0,
            // and above 360 it is 1.
            when {
                // 滑动距离小于按键按钮宽度, 删除按钮打开比例为0
                holder.swipeBottomLayout.width < finalOpenEdge -> {
                    holder.deleteButton.setOpenedPercent(0f)
                }

                // 滑动距离大于拐点, 删除按钮打开比例为1
                holder.swipeBottomLayout.width > onSwipingEdge -> {
                    holder.deleteButton.setOpenedPercent(1f)
                }

                else -> {
                    holder.deleteButton.setOpenedPercent((holder.swipeBottomLayout.width - finalOpenEdge) / (onSwipingEdge - finalOpenEdge).toFloat())
                }
            }

            // 状态超过Viscous时触发左滑删除
            if (getSwipeStatusLevel(status) > 3
                && !isOpenOnSwipe && !isSwiping
            ) {
                Logger.logInfo(LOG_TAG, "swipe left to delete")
                // This row becomes the opened one, so deleteSelectedData defers its refresh to
                // onClose, and row taps close the swipe instead of acting.
                openedSwipeLayout = holder.swipeLayout
                // 将条目直接布局为完全展开状态，删除按钮居中
                val surfaceView = holder.swipeLayout.surfaceView
                val bottomView = holder.swipeLayout.currentBottomView
                val paddingLeft = holder.swipeLayout.paddingLeft
                // The surface moves fully off the left edge, the bottom view fills the padded
                // width, and its first child is centered. Example: a bottom view 500 wide and a
                // child 120 wide put the child at left 190, right 310.
                surfaceView.layout(paddingLeft - surfaceView.measuredWidth, surfaceView.top,
                    paddingLeft, surfaceView.bottom)
                bottomView.layout(paddingLeft, bottomView.top,
                    holder.swipeLayout.measuredWidth, bottomView.bottom)
                val bottomViewGroup = bottomView as ViewGroup
                val child = bottomViewGroup.getChildAt(0)
                child.layout((bottomViewGroup.width - child.width) / 2, child.top,
                    (bottomViewGroup.width + child.width) / 2, child.bottom)

                swipeLayoutSet.forEach {
                    // 禁止所有条目继续滑动
                    it.setSwipeEnabled(false)
                }
                // Stays true until onClose, so further status callbacks during the same gesture
                // cannot trigger it again.
                isSwiping = true
                // Flags the record at the bound position, the same way the swipe delete button
                // does.
                scanRecordMutableList.getSafely(position)?.isChecked = true
                view.refreshAdapter()
            }
        }
    }

    /**
     * Ranks statuses so the callback can test for anything beyond Viscous with one comparison;
     * null or any other status ranks 0.
     */
    private fun getSwipeStatusLevel(swipeStatus: SwipeLayout.Status?): Int {
        return when (swipeStatus) {
            SwipeLayout.Status.Middle -> 1
            SwipeLayout.Status.Open -> 2
            SwipeLayout.Status.Viscous -> 3
            SwipeLayout.Status.Limit -> 4
            SwipeLayout.Status.Full -> 5
            else -> 0
        }
    }

    /**
     * Calls close(true, true) on every registered layout except the given one, including layouts
     * of rows that are off screen; a null argument closes them all.
     */
    fun closeOtherSwipeItems(currentClickLayout: SwipeLayout?) {
        swipeLayoutSet.forEach {
            if (it != currentClickLayout) {
                // 如果已经滑动到其他地方，直接关掉
                it.close(true, true)
            }
        }
    }

    /**
     * Unlike closeOtherSwipeItems, this also forgets the open row and clears every record's
     * checked flag, placeholder included.
     */
    fun closeAllSwipeItems() {
        Logger.logInfo(LOG_TAG, "closeAllSwipeItems")
        swipeLayoutSet.forEach {
            it.close(true, true)
        }
        openedSwipeLayout = null
        scanRecordMutableList.forEach {
            it.isChecked = false
        }
    }

    fun hasOpenedSwipe(): Boolean {
        return openedSwipeLayout != null
    }

    private fun closeOpenedSwipe() {
        openedSwipeLayout?.close(true, true)
        openedSwipeLayout = null
    }

    /**
     * Tapping a row while a swipe is open only closes it and clears the checks. Otherwise the
     * record at the bound position, which may be null, goes to presenter.deleteRecord.
     */
    private fun bindItemClick(holder: RecordItemViewHolder, position: Int) {
        holder.swipeRecordLayout.setOnClickListener {
            if (openedSwipeLayout != null) {
                closeSwipeAndResetCheckBox()
                return@setOnClickListener
            }
            presenter.deleteRecord(scanRecordMutableList.getSafely(position))
        }
    }

    private fun bindLongPress(holder: RecordItemViewHolder, position: Int) {
        holder.swipeRecordLayout.setOnLongClickListener {
            // Long press starts selection only when no swipe is open: it vibrates, flags the
            // record, calls view.updateEmptyState and remembers the position for
            // bindAccessibility.
            if (openedSwipeLayout == null) {
                val recordData = scanRecordMutableList.getSafely(position) ?: return@setOnLongClickListener false
                // 触发震动反馈
                it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                recordData.isChecked = true
                view.updateEmptyState()
                longPressRecordPosition = position
                return@setOnLongClickListener true
            }
            // Otherwise returns false, so the long click is left unconsumed.
            return@setOnLongClickListener false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindAccessibility(holder: RecordItemViewHolder, position: Int) {
        // The description is rebuilt each time the node is initialised, so it follows the current
        // checked flag: the file name followed by the selected or unselected string.
        holder.selectMask.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.isClickable = true
                info?.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                val isChecked = scanRecordMutableList.getSafely(position)?.isChecked ?: false
                val checkBoxDesc = if (isChecked) {
                    BaseAppUtil.getContext().resources.getString(DocCommonDrawables2.selected_desc)
                } else {
                    BaseAppUtil.getContext().resources.getString(DocCommonDrawables2.un_selected_desc)
                }
                info?.contentDescription = holder.fileNameView.text.toString() + checkBoxDesc
            }
        }
        // Applies to the row whose position matches the last long press, or position 0 before any
        // long press, and sends the hover-enter event only after the mask has been laid out.
        if (AccessibilityUtil.isAccessibilityEnabled(BaseAppUtil.getContext()) && position == longPressRecordPosition) {
            holder.selectMask.post {
                holder.selectMask.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
            }
        }
    }

    private fun updateDeleteButton() {
        // Skips the placeholder. view.prepare is called when at least one record is checked and
        // view.onCancelSelect otherwise, on every checkbox-mode bind and every mask tap.
        val visibleItems = scanRecordMutableList.filter { it.id != HISTORY_RECORD_VIEW_BOTTOM_ID }
        // 至少有一项被选中
        if (visibleItems.isNotEmpty() && visibleItems.any { it.isChecked }) {
            view.prepare()
        } else {
            view.onCancelSelect()
        }

    }

    private fun updateSelectAllButton() {
        // all on an empty list is true, so with no records view.release is called; a single
        // unchecked record leads to view.dismissDialog instead.
        val visibleItems = scanRecordMutableList.filter { it.id != HISTORY_RECORD_VIEW_BOTTOM_ID }
        // 所有点击按钮都是选中状态
        if (visibleItems.all { it.isChecked }) {
            view.release()
        } else {
            view.dismissDialog()
        }
    }

    private fun createViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder {
        // Every type except the placeholder's gets a RecordItemViewHolder, whose SwipeLayout is
        // registered in swipeLayoutSet at creation.
        return if (viewType != 10) {
            val recordItemViewHolder = RecordItemViewHolder(itemView)
            swipeLayoutSet.add(recordItemViewHolder.swipeLayout)
            recordItemViewHolder
        } else {
            MaxRecordTipViewHolder(itemView)
        }
    }

    private fun createItemView(parent: ViewGroup, viewType: Int): View {
        return when (viewType) {
            6 -> LayoutInflater.from(parent.context).inflate(
                DocCommonLayouts.accessibility_record_header, parent, false
            )
            7 -> LayoutInflater.from(parent.context).inflate(
                DocCommonLayouts.accessibility_record_footer, parent, false
            )
            8 -> LayoutInflater.from(parent.context).inflate(
                DocCommonLayouts.accessibility_out_record, parent, false
            )
            9 -> LayoutInflater.from(parent.context).inflate(
                DocCommonLayouts.accessibility_file_record, parent, false
            )
            else -> LayoutInflater.from(parent.context).inflate(DocCommonLayouts.record_bottom, parent, false)
        }
    }

    private fun createHeaderView(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            6 -> LayoutInflater.from(parent.context).inflate(
                DocCommonLayouts.record_header, parent, false
            )
            7 -> LayoutInflater.from(parent.context).inflate(
                DocCommonLayouts.record_footer, parent, false
            )
            8 -> LayoutInflater.from(parent.context).inflate(
                DocCommonLayouts.out_record, parent, false
            )
            9 -> LayoutInflater.from(parent.context).inflate(
                DocCommonLayouts.file_record, parent, false
            )
            else -> LayoutInflater.from(parent.context).inflate(DocCommonLayouts.record_bottom, parent, false)
        }
}
