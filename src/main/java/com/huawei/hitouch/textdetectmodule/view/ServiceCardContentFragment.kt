/*
 * Drawer content that shows a digest service card. After the view is created, a main-thread task
 * builds a DigestNativeCardViewHolder over the activity-scoped ServiceCardContentViewModel, binds
 * digestServiceCardData if present, and makes the card the root's only child. Once laid out, it
 * sets the drawer's drag offset to the measured height plus a margin that depends on the
 * navigation bar. Navigation bar changes redo that offset and reset the position to 0.
 */
package com.huawei.hitouch.textdetectmodule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.DigestNativeCardViewHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.drawerlayoutmodule.api.DrawerContent
import com.huawei.scanner.drawerlayoutmodule.config.DrawerConfig
import com.huawei.scanner.drawerlayoutmodule.viewmodel.DrawerViewModel
import com.huawei.scanner.navigation.bar.ScreenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

internal class ServiceCardContentFragment : Fragment(), DrawerContent, KoinComponent {
    /**
     * Both view models are activity-scoped, shared with the drawer and the card holder.
     */
    private val viewModel by activityViewModels<ServiceCardContentViewModel>()
    private val drawerStateViewModel by activityViewModels<DrawerViewModel>()
    private lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.logInfo(TAG, "onCreateView")
        rootView = inflater.inflate(R.layout.fragment_service_card_content, container, false)
        // The activity check skips building the card if the fragment is detached before the task
        // runs.
        lifecycleScope.launch(Dispatchers.Main) {
            if (activity != null) {
                initCardView()
            }
        }
        return rootView
    }

    override fun getFragment(): Fragment = this

    fun isNeedDrawerHeightAutoAdapter(): Boolean {
        return true
    }

    override fun getTAG() = TAG

    /**
     * canSheetMoveCallback points at canOuterSheetMove, which returns true.
     */
    override fun getDrawerInitialConfig(): DrawerConfig = DrawerConfig(0, 0, 0,
        title = BaseAppUtil.getAppContext().resources.getString(R.string.read_later) ?: "",
        canSheetMoveCallback = ::canOuterSheetMove)

    override fun onNavigationBarShownChange() {
        // Posting waits for layout, so measuredHeight reflects the current content.
        rootView.post {
            val dp8 = when {
                ScreenUtil.isNavigationBarShown() -> {
                    getDimens(R.dimen.ui_12_dp)
                }
                else -> {
                    getDimens(R.dimen.ui_24_dp)
                }
            }
            // Worked example: a measured height of 400 px with a margin of 36.75 px gives 436,
            // because toInt truncates.
            drawerStateViewModel.setDragOffset(rootView.measuredHeight + dp8.toInt())
            // Only this path resets the position; initCardView sets the offset alone.
            drawerStateViewModel.setPosition(0)
        }
    }

    private fun getDimens(@DimenRes dimenId: Int): Float {
        // Returns 0 when detached, so the offset falls back to the bare measured height.
        return activity?.resources?.getDimension(dimenId) ?: 0F
    }

    internal fun canOuterSheetMove(): Boolean {
        return true
    }

    private fun initCardView() {
        context?.let {
            val nativeCardViewHolder = DigestNativeCardViewHolder(it, viewModel)
            (rootView as? ViewGroup)?.removeAllViews()
            // With no data the card is still added, just unbound.
            viewModel.digestServiceCardData?.let { data ->
                Logger.logInfo(TAG, "initCardView, get data success")
                nativeCardViewHolder.bindData(data)
            }
            (rootView as? ViewGroup)?.addView(nativeCardViewHolder.getView())
            rootView.post {
                val dp8 = when {
                    ScreenUtil.isNavigationBarShown() -> {
                        getDimens(R.dimen.ui_12_dp)
                    }
                    else -> {
                        getDimens(R.dimen.ui_24_dp)
                    }
                }
                drawerStateViewModel.setDragOffset(rootView.measuredHeight + dp8.toInt())
            }
        }
    }

    companion object {
        private const val TAG = "ServiceCardContentFragment"
    }
}
