/*
 * Shows one pager page by taking its item from the view model shared with the activity, using the
 * position argument. The item is bound to the loading layout. On the item's first SUCCESS state,
 * its bitmap is loaded off the main thread and set on an added reveal view. The item is shown once
 * the view is created and hidden when the view is destroyed. Tapping the retry layout launches the
 * item's retry.
 */
package com.huawei.imageviewpager.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.imageviewpager.ViewPagerViewModel
import com.huawei.imageviewpager.binding2.bindBitmap
import com.huawei.imageviewpager.binding.LoadingPageBinding
import com.huawei.imageviewpager.view.ImageRevealView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ItemViewPagerFragment : Fragment() {
    private lateinit var binding: LoadingPageBinding

    // Shared with the hosting activity
    private val viewModel: ViewPagerViewModel by activityViewModels()
    /**
     * Looked up only while null, so an item found once is kept when the view is recreated.
     */
    private var item: ItemImageWrapperImpl? = null

    private fun showLoadingUntilLoaded() {
        item?.apply {
            // Returns from the whole function when the item is disabled, so no reveal view or
            // observer is added.
            if (!isEnabled) return
            setLoading(false)
            val activity = requireActivity()

            // Shows the image once the result has been loaded
            val imageView = ImageRevealView(activity)
            binding.loadingLayout.addView(
                imageView, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            // The observer is tied to the view lifecycle, so it is also dropped on view
            // destruction if SUCCESS never arrives.
            state.observe(viewLifecycleOwner, object : Observer<LoadState> {
                override fun onChanged(state: LoadState) {
                    if (state == LoadState.SUCCESS) {
                        // The bitmap is read on the IO dispatcher and bound on Main. A null
                        // result, such as when item is null, leaves the image unchanged.
                        lifecycleScope.launch(Dispatchers.IO) {
                            val bmp = item?.loadBitmap()
                            launch(Dispatchers.Main) {
                                imageView.bindBitmap(bmp)
                            }
                        }
                        // Stop observing after the first successful result
                        item?.state?.removeObserver(this)
                    }
                }
            })
        }
    }

    private fun init() {
        binding.retryLayout.setOnClickListener {
            lifecycleScope.launch { item?.retry() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.logBegin("ItemViewPagerFragment", "onCreateView")
        binding = LoadingPageBinding.inflate(inflater).also {
            it.lifecycleOwner = viewLifecycleOwner
        }

        // Falls back to page 0 when the fragment was created without newInstance.
        val position = arguments?.getInt("position") ?: 0

        if (item == null) {
            // A position out of range, or an item of another type, leaves item null, and that null
            // is still passed to the binding.
            if (position < viewModel.images.size) {
                item = viewModel.images[position] as? ItemImageWrapperImpl
            }
        }

        binding.setItemData(item)

        Logger.logInfo("ItemViewPagerFragment", "id: ${item?.srcImage}")

        showLoadingUntilLoaded()
        init()

        return binding.root
    }

    override fun onDestroyView() {
        Logger.logInfo("ItemViewPagerFragment", "onDestroyView")
        super.onDestroyView()
        item?.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.logInfo("ItemViewPagerFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            item?.show()
        }
    }

    companion object {
        fun newInstance(position: Int): ItemViewPagerFragment {
            return ItemViewPagerFragment().apply {
                arguments = Bundle().also {
                    it.putInt("position", position)
                }
            }
        }
    }
}
