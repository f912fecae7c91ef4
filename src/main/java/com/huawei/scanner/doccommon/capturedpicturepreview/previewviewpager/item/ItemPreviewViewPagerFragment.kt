/*
 * One page of the preview pager. It finds its image wrapper in the activity-scoped view model by
 * the page position in its arguments, and binds that wrapper to the layout. When the view is
 * created, the wrapper loads its bitmap; when the view is destroyed, the wrapper clears it. While
 * it has no view, the page holds no bitmap, but the wrapper stays in the fragment across view
 * recreation.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.logBegin
import com.huawei.base.log.logInfo
import com.huawei.scanner.doccommon.binding.CapturedPictureBinding
import com.huawei.scanner.doccommon.capturedpicturepreview.viewmodel.PreviewViewPagerViewModel
import kotlinx.coroutines.launch

class ItemPreviewViewPagerFragment : Fragment() {

    private lateinit var binding: CapturedPictureBinding

    private val viewModel by activityViewModels<PreviewViewPagerViewModel>()

    private var currentItem: PreviewItemWrapper? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        logBegin("ItemPreviewViewPagerFragment", "onCreateView")
        binding = CapturedPictureBinding.inflate(inflater)
        // Binds LiveData in the layout, such as the item's bitmap, to this fragment's view lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        // Reads the key set by newInstance; with no arguments, showIndex is null and the page
        // falls back to position 0.
        val showIndex = arguments?.getInt("position")
        logInfo("ItemPreviewViewPagerFragment", "show index is $showIndex")
        // Looks up the item only on the first view creation and only when the index is in range.
        // For example, position 2 with two items gives 2 < 2, which is false, so currentItem stays
        // null and the page shows nothing.
        if (currentItem == null && (showIndex ?: 0) < viewModel.listItemWrapper.size) {
            // The safe cast leaves currentItem null when the stored element is not a
            // PreviewItemWrapper.
            currentItem = viewModel.listItemWrapper[showIndex ?: 0] as? PreviewItemWrapper
        }
        binding.setPictureModel(currentItem)
        logInfo("ItemPreviewViewPagerFragment", "id: ${currentItem?.getSrcImage()}")
        return binding.root
    }

    override fun onDestroyView() {
        logInfo("ItemPreviewViewPagerFragment", "onDestroyView")
        super.onDestroyView()
        // Posts null so the layout drops the bitmap after the view is gone; the wrapper can load
        // it again on the next show.
        currentItem?.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logInfo("ItemPreviewViewPagerFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Runs after binding so the loaded bitmap reaches the bound layout through its LiveData.
        lifecycleScope.launch {
            currentItem?.show()
        }
    }

    companion object {

        /**
         * Creates a new ItemPreviewViewPagerFragment for the given page.
         *
         * @param position the position of the page in the view pager
         */
        fun newInstance(position: Int): ItemPreviewViewPagerFragment {
            val fragment = ItemPreviewViewPagerFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
