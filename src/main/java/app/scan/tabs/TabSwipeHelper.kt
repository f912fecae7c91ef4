/*
 * Reports the direction of a swipe on a RecyclerView when a touch ends. The scroll listener sums
 * dx into the shared swipeOffset and clears it on each scroll state change, and the touch listener
 * reads that sum on ACTION_UP. attachScrollListener must be called first, or the offset stays 0
 * and nothing is reported.
 */
package app.scan.tabs

import android.annotation.SuppressLint
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.scan.reporting.ShootingReporter
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 为扫描模式选项卡提供滑动事件监控的助手类。
 */
class TabSwipeHelper(private val viewNeedToBeCustom: RecyclerView) : KoinComponent {
    private val reporter by inject<ShootingReporter>()
    private var swipeOffset = 0

    fun attachScrollListener() {
        viewNeedToBeCustom.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Logger.i("CustomRecyclerViewHelper", "call on onScrollStateChanged")
                super.onScrollStateChanged(recyclerView, newState)
                // Every state change clears the sum, so only the dx gathered since the last change
                // counts.
                swipeOffset = 0
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                swipeOffset += dx
                Logger.i("CustomRecyclerViewHelper", "changeDistanceOnX: $swipeOffset, dx: $dx")
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindTouchListener(tabMode: String) {
        viewNeedToBeCustom.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_UP -> {
                    // For example, dx values of 5 and then 8 give 13, which reports "right" with
                    // index -1. An offset of exactly 0 reports nothing.
                    if (swipeOffset > 0) {
                        reporter.reportSwipe(tabMode, -1, "right")
                    } else if (swipeOffset < 0) {
                        reporter.reportSwipe(tabMode, -1, "left")
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still handles the
            // scroll.
            false
        }
    }
}
