/*
 * Tab-bar adapter that builds one TabBarItemBinding per tab, fills it from a list of
 * ScannerTabBarBean and styles selected and unselected tabs. When a bean has a non-empty label
 * URL, the first bind of a holder loads that image, raises a per-mode shown counter in preferences
 * and attaches an OperationLabelTracker taken from Koin. The tracker is kept only by weak
 * reference, so releaseLabelRefs can release whichever trackers still exist. Selecting a labelled
 * tab stores a clicked flag and hides the label, and scroll offsets go to BottomTabGradientHelper
 * for each entry in the base adapter's items.
 */
package com.huawei.bottomtabs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.huawei.base.accessibility.CheckableDelegate
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.util.BottomTabGradientHelper
import com.huawei.bottomtabs.util.OperationLabelTracker
import com.huawei.bottomtabs.view.TabAdapter
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import java.lang.ref.WeakReference

class ScannerTabBarAdapter(
    private val context: Context?,
    private val items2: List<ScannerTabBarBean>?
) : TabAdapter<ScannerTabBarAdapter.ViewHolder>(), KoinComponent {
    /**
     * Injected lazily from Koin and used only for scroll gradients.
     */
    private val labelStore by inject<BottomTabGradientHelper>()

    /**
     * Weak references do not keep trackers alive; any that were already collected are skipped on
     * release.
     */
    private var labelRefs = ArrayList<WeakReference<OperationLabelTracker>>()

    override val itemCount: Int
        get() {
            Logger.logInfo(TAG, "getItemCount:" + items2?.size)
            // A null list counts as zero tabs.
            return items2?.size ?: 0
        }

    override fun onOffsetChanged(position: Int, offset: Int) {
        val ctx = context
        val bar = tabBar
        // With no context or no attached tab bar, no gradient work is done.
        if (ctx == null || bar == null) {
            return
        }
        for (item in items) {
            labelStore.applyScrollGradient(ctx, bar, item.binding, position, offset)
        }
    }

    override fun bindItem(holder: ViewHolder, position: Int) {
        // A null list gives a null bean, which bindOperationLabel ignores after logging.
        val bean = items2?.get(position)
        bindOperationLabel(bean, holder)
        Logger.logInfo(TAG, "onBindViewHolder position:$position")
    }

    override fun createItem(viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val binding = TabBarItemBinding.create(inflater)
        Logger.logInfo(TAG, "onCreateViewHolder")
        return ViewHolder(binding)
    }

    fun releaseLabelRefs() {
        for (ref in labelRefs) {
            val tracker = ref.get()
            tracker?.release()
        }
        // Clearing drops every reference, so a later release does not touch the same trackers
        // again.
        labelRefs.clear()
    }

    private fun bindOperationLabel(bean: ScannerTabBarBean?, holder: ViewHolder) {
        Logger.logInfo(TAG, "updateItem")
        if (bean == null) {
            return
        }
        holder.binding.updateLabel(bean.name)
        // The tab text is refreshed on every bind, but the label image is set up at most once per
        // holder: an empty URL or labelShown stops here.
        if (bean.label == "" || holder.labelShown) {
            return
        }
        holder.labelShown = true
        // Without a context the image is not loaded, yet the counter and tracker below still run.
        context?.let {
            val builder = ImageLoader.createBuilder(it)
            builder.loadUrl(bean.label)
            builder.into(holder.binding.labelView)
        }

        // The key is modeName plus the showed suffix; a stored count of 2 is written back as 3,
        // and a missing key reads 0 and writes 1.
        val showCount = PreferenceUtil.readInt(
            bean.modeName + EXT_LABEL_TAB_ITEM_SHOWD,
            LABEL_SHOW_COUNT_DEFAULT_VALUE
        )
        PreferenceUtil.writeInt(
            bean.modeName + EXT_LABEL_TAB_ITEM_SHOWD,
            showCount + 1
        )
        // Resolved from Koin at bind time and recorded before attach, so releaseLabelRefs can
        // reach it later.
        val tracker = get<OperationLabelTracker>()
        labelRefs.add(WeakReference(tracker))
        tracker.attach(holder.binding.labelView)
    }

    inner class ViewHolder(val binding: TabBarItemBinding) : TabAdapter.ViewHolder(binding.root) {
        /**
         * Stops label setup from repeating when the same holder is bound again.
         */
        var labelShown = false

        init {
            binding.textView.paint.isFakeBoldText = false
        }
    }

    override fun setUnselectedStyle(item: ViewHolder, position: Int) {
        item.binding.textView.paint.isFakeBoldText = false
        // An alpha of 0.6 dims unselected tabs, and CheckableDelegate(false) reports the unchecked
        // state to accessibility services.
        item.binding.textView.alpha = ALPHA_NORMAL
        val normalDelegate = CheckableDelegate(false)
        item.binding.textView.accessibilityDelegate = normalDelegate
        item.binding.textView.invalidate()
    }

    override fun setSelectedStyle(item: ViewHolder, position: Int) {
        Logger.logInfo(TAG, "onItemSelect :$position")
        item.binding.textView.paint.isFakeBoldText = true
        item.binding.textView.alpha = ALPHA_OPAQUE
        val checkedDelegate = CheckableDelegate(true)
        item.binding.textView.accessibilityDelegate = checkedDelegate
        item.binding.textView.invalidate()
        // 当用户点击后，记录点击状态并停止显示扩展属性label标签
        val bean = items2?.get(position)
        if (bean != null && bean.label != "") {
            val key = bean.modeName +
                EXT_LABEL_TAB_ITEM_CLICKED
            // The key is modeName plus the clicked suffix; INVISIBLE hides the label while keeping
            // its layout space.
            PreferenceUtil.writeBooleanFlag(key, true)
            item.binding.labelView.visibility = View.INVISIBLE
        }
    }

    companion object {
        private const val TAG = "ScannerTabBarAdapter"
        private const val EXT_LABEL_TAB_ITEM_SHOWD = "_suffix_is_operation_label_showed"
        private const val EXT_LABEL_TAB_ITEM_CLICKED = "_suffix_is_operation_label_clicked"
        private const val LABEL_SHOW_COUNT_DEFAULT_VALUE = 0
        private const val ALPHA_NORMAL = 0.6f
        private const val ALPHA_OPAQUE = 1.0f
    }
}
