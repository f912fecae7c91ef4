/*
 * Shows a pager of captured pictures with a bottom bar that offers reshoot and, outside ID card
 * mode, delete. PreviewController holds the pictures, the current index and the size, and
 * ReshootPictureController starts recapture. A returned "bitmapId" becomes the current picture's
 * bitmap. MotionReporter records each user action together with the mode and a 1-based position.
 * onCreate has to set the mode and images before the pager child is added, and onCreateView then
 * attaches the bar and starts observing. Back, toolbar home or deleting the last picture hands the
 * images to the ResultListener host and finishes the activity.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.belnelia.BottomTab
import app.belnelia.BelneLiaBar
import com.huawei.base.log.Logger
import com.huawei.base.util.changePositiveColor
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.scanner.backpress.BackPressFragment
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.doccommon.R
import com.huawei.scanner.doccommon.binding.FrameBinding
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.controller.PreviewController
import com.huawei.scanner.doccommon.report.MotionReporter
import com.huawei.scanner.hivisioncommon.dialog.LoadingDialogs
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class CapturedPicturePreviewFragment: BackPressFragment(), KoinComponent {

    /**
     * Injected with this fragment as a parameter; it is the source for the images, the current
     * index and the size used throughout.
     */
    private val viewModel: PreviewController by inject { parametersOf(this) }

    /**
     * Tabs are added during onCreate in setupFunctionBar, while its view is attached later in
     * onCreateView.
     */
    val functionBar: BelneLiaBar by inject { parametersOf(this) }

    private lateinit var binding: FrameBinding
    private val launcher: ReshootPictureController by inject()
    private val reportHelper: MotionReporter by inject()

    /**
     * Built lazily, so requireActivity is only called the first time the dialog is needed.
     * Positions are reported as index + 1, so index 0 is reported as 1.
     */
    private val deleteDialog: Dialog by lazy {
        LoadingDialogs.createMessageDialog(requireActivity(),
                                           R.string.delete_picture_message,
                                           { _, _ ->
                                               reportHelper.reportMotion(currentMode,
                                                                         viewModel.getCurrentIndex() + 1,
                                                                         "sure")
                                               // If this leaves no pictures, the size observer in
                                               // observeViewModel closes the screen.
                                               viewModel.clear()
                                           },
                                           { _, _ ->
                                               reportHelper.reportMotion(currentMode,
                                                       viewModel.getCurrentIndex() + 1,
                                                       "cancel")
                                           },
                                           positiveTextId = R.string.delete).apply {
            changePositiveColor()
        }
    }

    /**
     * Set in initArguments during onCreate. The dialog, reports and isIdCardMode read it, so none
     * of them may run earlier.
     */
    private lateinit var currentMode: String
    private val keyListener = DialogInterface.OnKeyListener { dialog, keyCode, event ->
        onDialogKey(dialog, keyCode, event)
    }

    /**
     * Stays null when the host context does not implement ResultListener; the exit paths then
     * finish without handing back any images.
     */
    private var resultListener : ResultListener ?= null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResultListener) {
            Logger.logInfo(TAG, "activity is listener")
            resultListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "enter onCreate")
        super.onCreate(savedInstanceState)
        // The launcher is registered here and released in onDestroy through unregisterLauncher.
        registerLaunchers()
        // initArguments gives the controller its images before addPagerFragment asks it for the
        // pager fragment.
        initArguments(savedInstanceState)
        addPagerFragment(savedInstanceState)
    }

    private fun registerLaunchers() {
        launcher.registerOnePictureLauncher(this) { result ->
            Logger.logInfo(TAG, "registerAddOnePictureLauncher result:$result")
            // If the result is null or has no "bitmapId", the current picture is left unchanged.
            val bitmapId = result?.data?.getStringExtra("bitmapId")
            bitmapId?.let {
                viewModel.setCurrentBitmapId(bitmapId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.logInfo(TAG, "onCreateView begin")
        binding = FrameBinding.inflate(inflater).apply {
            lifecycleOwner = this@CapturedPicturePreviewFragment
        }
        // Needed so that onOptionsItemSelected receives the toolbar home item.
        setHasOptionsMenu(true)
        addFunctionBarView()
        observeViewModel()
        return binding.root
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "enter onDestroy")
        super.onDestroy()
        launcher.unregisterLauncher()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes through the same exit path as the back key, but it still falls through to the
        // superclass.
        if (item.itemId == android.R.id.home) {
            onBackClicked()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause")
        super.onPause()
        // Closes the delete dialog whenever the fragment pauses.
        if (deleteDialog.isShowing) {
            deleteDialog.dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the images and index under the keys that initArguments and addPagerFragment read,
        // so after recreation the same list reopens on the same page.
        outState.putParcelableArrayList("functionBarImageList",
                viewModel.getImages())
        outState.putInt("bitmapOrder", viewModel.getCurrentIndex())
    }

    private fun onBackClicked() {
        Logger.logInfo(TAG, "click back button")
        reportHelper.reportModeExit(currentMode)
        activity?.run {
            // The isFinishing check stops a second exit from handing the result over again.
            // passResult must come before setActivityResult, because the activity sends whatever
            // it stored last.
            if (!isFinishing) {
                resultListener?.passResult(viewModel.getImages())
                resultListener?.setActivityResult()
                getActivity()?.finish()
            }
        }
    }

    private fun showDeleteDialog() {
        Logger.logInfo(TAG, "click delete button")
        reportHelper.reportMotion(currentMode, viewModel.getCurrentIndex() + 1, "appear")
        // Installed before show so that back-key presses in the dialog go to onDialogKey.
        deleteDialog.setOnKeyListener(keyListener)
        deleteDialog.show()
    }

    // The back key closes the delete dialog and is reported as a gesture dismissal.
    private fun onDialogKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.logInfo(TAG, "press back key")
            deleteDialog.dismiss()
            reportHelper.reportMotion(currentMode, viewModel.getCurrentIndex() + 1, "gesture")
            return true
        }
        // Other keys are not consumed and keep the dialog's default handling.
        return false
    }

    override fun handleBackPress() {
        onBackClicked()
    }

    private fun reshoot() {
        reportHelper.reportIndex(currentMode, viewModel.getCurrentIndex() + 1)
        // ID card mode relaunches with the current index; any other mode passes only the mode
        // string.
        if (isIdCardMode()) {
            launcher.launchIdCardCapture(this, viewModel.getCurrentIndex())
        } else {
            launcher.launchDocCapture(this, currentMode)
        }
    }

    private fun setupFunctionBar() {
        val reshootTab = BottomTab(R.string.reshoot,
                                   R.drawable.ic_reshoot,
                                   false,
                                   TAG_RESHOOT)
        val deleteTab = BottomTab(R.string.delete,
                                  R.drawable.ic_delete,
                                  false,
                                  TAG_DELETE)
        functionBar.addTab(reshootTab)
        // ID card pictures can only be reshot, not deleted.
        if (!isIdCardMode()) {
            functionBar.addTab(deleteTab)
        }
        setClickListener()
    }

    private fun observeViewModel() {
        // The index is 0-based, so the second of three pictures is reported as 2 with size 3.
        viewModel.observeCurrentIndex {
            reportHelper.reportPageSwipe(currentMode, it + 1, viewModel.getCurrentSize())
        }
        // Close the preview once the last picture has been deleted.
        viewModel.observeSize {
            if (it == 0) {
                activity?.run {
                    if (!isFinishing) {
                        resultListener?.passResult(viewModel.getImages())
                        resultListener?.setActivityResult()
                        getActivity()?.finish()
                    }
                }
            }
        }
    }

    private fun initArguments(savedInstanceState: Bundle?) {
        // Saved state takes precedence over the activity intent. Either source may produce a null
        // list.
        val pictures: ArrayList<FunctionBarImage>? = if (savedInstanceState != null) {
            savedInstanceState.getParcelableArrayList("functionBarImageList")
        } else {
            requireActivity().intent.getParcelableArrayListExtra("functionBarImageList")
        }
        // Falls back to 0 when the key is absent.
        val bitmapOrder = if (savedInstanceState != null) {
            savedInstanceState.getInt("bitmapOrder", 0)
        } else {
            requireActivity().intent.getIntExtra("bitmapOrder", 0)
        }

        // Uses the saved "mode" when it exists; otherwise it reads the intent extra, defaulting to
        // "".
        currentMode = savedInstanceState?.getString("mode") ?:
            IntentExtraUtils.getStringExtraOrDefault(requireActivity().intent ,"mode", "")
        // Must follow the mode assignment, because setupFunctionBar decides on the delete tab
        // through isIdCardMode.
        setupFunctionBar()
        viewModel.setImages(pictures, bitmapOrder, currentMode)
    }

    private fun isIdCardMode(): Boolean {
        // Exact, case-sensitive match; any other mode string counts as document mode.
        return currentMode == "ID_card"
    }

    private fun addFunctionBarView() {
        // The bar fills the container's width and takes only the height it needs.
        binding.frameContainer.addView(functionBar.createView(), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    // The pager fragment is restored by the fragment manager after recreation, so it is added only once.
    private fun addPagerFragment(savedInstanceState: Bundle?) {
        if (childFragmentManager.findFragmentByTag(TAG_VIEW_PAGER) == null) {
            // Read the same way as in initArguments, so the pager opens on the page the controller
            // was given.
            val bitmapOrder = if (savedInstanceState != null) {
                savedInstanceState.getInt("bitmapOrder", 0)
            } else {
                requireActivity().intent.getIntExtra("bitmapOrder", 0)
            }
            childFragmentManager.beginTransaction().apply {
                replace(R.id.view_pager_container,
                  viewModel.getFragment(bitmapOrder),
                  TAG_VIEW_PAGER)
                commit()
            }
        }
    }

    private fun setClickListener() {
        functionBar.setOnTabSelectedListener(object : BelneLiaBar.OnTabSelectedListener{
            override fun onTabSelected(item: BottomTab) {
                // Tags other than reshoot and delete are ignored.
                when (item.tag) {
                    TAG_RESHOOT -> {
                        reshoot()
                    }
                    TAG_DELETE -> {
                        showDeleteDialog()
                    }
                }
            }
        })
    }

    companion object {
        private const val TAG = "CapturedPicturePreviewFragment"
        private const val TAG_RESHOOT = "TAG_RESHOOT"
        private const val TAG_DELETE = "TAG_DELETE"
        private const val TAG_VIEW_PAGER = "TAG_VIEW_PAGER"
    }

    interface ResultListener {
        fun passResult(list : ArrayList<FunctionBarImage>)
        fun setActivityResult()
    }
}
