/*
 * Builds a horizontal bottom bar whose tabs are first collected through chained addTab calls and
 * then turned into views by createView. Each tab gets one data-bound item that uses the tab as its
 * view model and the fragment as lifecycle owner. A click reads the tab back from the item's view
 * tag and hands it to the current listener. setItemsClickable pushes an enabled state into every
 * tab's LiveData. Tabs added after createView do not appear in a view that was already built.
 */
package app.belnelia

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.scanner.common.R
import com.huawei.scanner.common.databinding.ItemBelneLiaBarBinding
import org.koin.core.component.KoinComponent

private const val TAG = "BelneLiaBar"

class BelneLiaBar(private val fragment: Fragment) : KoinComponent {

    interface OnTabSelectedListener {
        fun onTabSelected(tab: BottomTab)
    }

    private val tabs = ArrayList<BottomTab>()

    private var listener: OnTabSelectedListener? = null

    fun addTab(oneTab: BottomTab): BelneLiaBar {
        tabs.add(oneTab)
        return this
    }

    fun createView(): View {
        // Uses requireActivity, so the fragment must be attached when createView runs, or this
        // throws.
        val belneLiaBar = LinearLayout(fragment.requireActivity())
        belneLiaBar.apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            val padding = resources.getDimension(R.dimen.tab_bar_horizontal_padding).toInt()
            setPadding(padding, 0, padding, 0)
        }
        val inflater = LayoutInflater.from(fragment.requireActivity())
        for (tab in tabs) {
            val binding = ItemBelneLiaBarBinding.inflate(inflater)
            // The tag is how onTabClicked recovers which tab the clicked item belongs to.
            binding.root.tag = tab
            binding.root.setOnClickListener(::onTabClicked)
            binding.setViewModel(tab)
            // Without a lifecycle owner, the item's bindings would not observe the tab's LiveData
            // and would not update on later changes.
            binding.lifecycleOwner = fragment
            // Width 0 with weight 1 splits the space evenly, so four tabs each take a quarter of
            // the width left after padding.
            val itemLayoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
            belneLiaBar.addView(binding.root, itemLayoutParams)
        }
        return belneLiaBar
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }

    fun setItemsClickable(clickable: Boolean) {
        Logger.logInfo(TAG, "setItemIsClickable: $clickable")
        // Only updates each tab's state; the click listeners attached in createView stay in place.
        for (tab in tabs) {
            tab.setEnabled(clickable)
        }
    }

    private fun onTabClicked(view: View) {
        // The listener is read at click time, so it may be set before or after createView; with
        // none set, clicks do nothing.
        listener?.onTabSelected(view.tag as BottomTab)
    }
}
