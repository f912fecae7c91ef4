/*
 * Lets the user erase marks on a bitmap, with undo, redo, cancel and save. The source bitmap comes
 * from, and the result goes back to, an EraserViewModel shared with the host activity. The eraser
 * view reports edits through an EraserEventListener, which calls updateMenuItems to keep undo and
 * redo enabled to match the view's history.
 */
package com.huawei.scanner.paperrestore.eraser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.huawei.base.log.Logger
import com.huawei.scanner.paperrestore.ColorResources
import com.huawei.scanner.paperrestore.MenuIds
import com.huawei.scanner.paperrestore.StyleResources
import com.huawei.scanner.paperrestore.binding.FragmentEraserBinding
import com.huawei.scanner.paperrestore.report.ClickReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class EraserFragment : Fragment(), KoinComponent {
    private val eraserViewModel by activityViewModels<EraserViewModel>()
    private lateinit var binding: FragmentEraserBinding
    private val eraserLogger by inject<ClickReporter>()
    /**
     * Null until onCreateOptionsMenu runs; updateMenuItems skips them until then.
     */
    private var undoMenuItem: MenuItem? = null
    private var redoMenuItem: MenuItem? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(StyleResources.styleOne, menu)
        undoMenuItem = menu.findItem(MenuIds.undo)
        redoMenuItem = menu.findItem(MenuIds.redo)
        updateMenuItems()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == MenuIds.undo -> binding.eraserView.undo()
            item.itemId == MenuIds.redo -> binding.eraserView.redo()
        }
        // Undo and redo still fall through to super, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before the helper calls below, which all use it.
        binding = FragmentEraserBinding.inflate(inflater)
        initEraserView()
        loadBitmap()
        bindClickListeners()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the home button and title hidden in initEraserView.
        requireActivity().actionBar?.setDisplayHomeAsUpEnabled(true)
        requireActivity().actionBar?.setDisplayShowTitleEnabled(true)
    }

    private fun loadBitmap() {
        // With no source bitmap posted yet, the view gets none, but the default zoom is still
        // applied.
        eraserViewModel.getSourceBitmap().value?.let { binding.eraserView.setBitmap(it) }
        binding.eraserView.setDefaultZoom(1f, 0f, 0f)
    }

    private fun initEraserView() {
        binding.eraserView.setMaxZoom(3)

        binding.eraserView.setEraserPathColor(requireActivity().getColor(ColorResources.colorId))
        // Koin builds the listener with this fragment as its parameter; the same object serves as
        // both the edit and zoom listener.
        val viewListener = get<EraserEventListener> { parametersOf(this@EraserFragment) }
        binding.eraserView.setEraserListener(viewListener)
        binding.eraserView.setEraserZoomListener(viewListener)
        requireActivity().actionBar?.setDisplayHomeAsUpEnabled(false)
        requireActivity().actionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun bindClickListeners() {
        // Cancel leaves without writing a result bitmap.
        binding.toolbarBinding.leftFrame.setOnClickListener { view ->
            eraserLogger.reportButton("cancel")
            binding.eraserView.startExitAnimation(
                get<EraserAnimationListener> { parametersOf(this@EraserFragment) }
            )
        }

        binding.toolbarBinding.rightFrame.setOnClickListener {
            eraserLogger.reportButton("save")
            // Stays open when the view returns no bitmap, so nothing is saved and no exit
            // animation runs.
            if (saveEraserBitmap()) {
                binding.eraserView.startExitAnimation(
                    get<EraserAnimationListener> { parametersOf(this@EraserFragment) }
                )
            }
        }
    }

    private fun saveEraserBitmap(): Boolean {
        Logger.logInfo("EraserFragment", "saveEraserBitmap")
        val bitmap = binding.eraserView.getEraserBitmap()
        if (bitmap != null) {
            // Observers of the shared result LiveData receive the erased bitmap.
            eraserViewModel.getResultBitmap().value = bitmap
            return true
        }
        return false
    }

    /**
     * Called from the edit listener and after menu creation; needs the binding to be initialized.
     */
    fun updateMenuItems() {
        undoMenuItem?.isEnabled = binding.eraserView.canUndo()
        redoMenuItem?.isEnabled = binding.eraserView.canRedo()
    }
}
