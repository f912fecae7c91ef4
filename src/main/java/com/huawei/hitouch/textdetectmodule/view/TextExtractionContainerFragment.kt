/*
 * Hosts the text extraction screen. onCreateView inflates the container layout and renders a
 * TextExtractionContentFragment into drawer_container as a bottom sheet drawer through the child
 * fragment manager, passing on the optional initial selection. Once the view exists, onViewCreated
 * sets the activity-wide selection state to ClearBackground.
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
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.viewmodel.ClearBackground
import com.huawei.hitouch.sheetuikit.viewmodel.ContentSelectionState
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.scanner.drawerlayoutmodule.api.BottomSheetDrawer
import com.huawei.scanner.drawerlayoutmodule.api.DrawerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextExtractionContainerFragment(
    private val initialSelectData: SelectData? = null
) : Fragment() {
    /**
     * lateinit: set only in onCreateView, so reading it before the view is created throws.
     */
    private lateinit var rootView: View
    /**
     * Scoped to the host activity, so other fragments of that activity read the same instance and
     * see the ClearBackground update.
     */
    private val contentSelectionState by activityViewModels<ContentSelectionState>()
    /**
     * Holds the drawer returned by render; it stays null until onCreateView runs.
     */
    private var currentDrawer: BottomSheetDrawer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.logInfo(TAG, "onCreateView ${this@TextExtractionContainerFragment}")
        rootView = inflater.inflate(
            R.layout.fragment_container_text_extraction,
            container,
            false
        )

        // A new content fragment is built each time the view is created and receives the same
        // initialSelectData given to this container.
        val fragment = TextExtractionContentFragment(initialSelectData)
        currentDrawer = DrawerFactory(childFragmentManager).render(
            fragment,
            R.id.drawer_container
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.logInfo(TAG, "onViewCreated, $contentSelectionState")
        // Launched in the fragment's lifecycleScope, so the update is cancelled if the fragment is
        // destroyed before it runs.
        lifecycleScope.launch(Dispatchers.Main) {
            contentSelectionState.updateSelectionType(ClearBackground)
        }
    }

    companion object {
        private const val TAG = "TextExtractionFragment"
    }

}
