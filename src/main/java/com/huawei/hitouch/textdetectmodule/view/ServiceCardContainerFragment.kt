/*
 * A fragment that hosts a bottom sheet drawer. It inflates the container layout, then has
 * DrawerFactory render a ServiceCardContentFragment into drawer_container through this fragment's
 * child fragment manager. It also sets the activity-shared ContentSelectionState to
 * ClearBackground.
 */
package com.huawei.hitouch.textdetectmodule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.viewmodel.ClearBackground
import com.huawei.hitouch.sheetuikit.viewmodel.ContentSelectionState
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.scanner.drawerlayoutmodule.api.BottomSheetDrawer
import com.huawei.scanner.drawerlayoutmodule.api.DrawerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ServiceCardContainerFragment : Fragment() {
    private var currentDrawer: BottomSheetDrawer? = null
    /**
     * Scoped to the activity, so other fragments of the same activity see this selection update.
     */
    private val contentSelectionState by activityViewModels<ContentSelectionState>()
    private lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.logInfo(TAG, "onCreateView $this")
        rootView = inflater.inflate(R.layout.fragment_container_service_card, container, false)
        // Using the child fragment manager nests the drawer content's lifecycle under this
        // fragment.
        val drawerFactory = DrawerFactory(childFragmentManager)
        currentDrawer = drawerFactory.render(ServiceCardContentFragment(), R.id.drawer_container)
        // The launch on Dispatchers.Main is dispatched, not run inline, so the update happens
        // after onCreateView returns. It is dropped if the fragment's lifecycle ends first.
        lifecycleScope.launch(Dispatchers.Main) {
            contentSelectionState.updateSelectionType(ClearBackground)
        }
        return rootView
    }

    companion object {
        private const val TAG = "ServiceCardContainerFragment"
    }
}
