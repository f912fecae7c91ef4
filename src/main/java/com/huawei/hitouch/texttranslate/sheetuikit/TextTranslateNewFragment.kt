/*
 * Shows a loading dialog, requests a translation of the text selection given at construction from
 * the shared translate repository and, on success, renders a TextTranslateFragment in a
 * bottom-sheet drawer that getDrawer then returns to the host. A failed request or a missing
 * network shows a toast and sends the shared service state back to the main page. The repository
 * and both state objects are activity-scoped view models, shared with other fragments of the same
 * activity. onCreateView starts the flow and onDestroy closes the dialog.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import exception.RectifyCancelledException
import result.ApiResult
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.sheetuikit.selectionevent.ServiceUpdateState
import com.huawei.hitouch.sheetuikit.selectionevent.backToMainPage
import com.huawei.hitouch.sheetuikit.viewmodel.ContentSelectionState
import com.huawei.hitouch.sheetuikit.viewmodel.TextSelectionOnly
import com.huawei.hitouch.texttranslate.R
import com.huawei.hitouch.texttranslate.repository.TextTranslateRepository
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.drawerlayoutmodule.api.BottomSheetDrawer
import com.huawei.scanner.drawerlayoutmodule.api.DrawerFactory
import com.huawei.scanner.drawerlayoutmodule.api.DrawerHost
import com.huawei.scanner.hivisioncommon.dialog.LoadingDialogs
import com.huawei.scanner.basicmodule.util.toast.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * initialSelectData defaults to null, as with newInstance, and then fetchData only logs an error
 * and renders nothing.
 */
class TextTranslateNewFragment(private val initialSelectData: SelectData? = null) : Fragment(), DrawerHost {

    companion object {
        private const val TAG = "TextTranslateNewFragment"

        fun newInstance(): TextTranslateNewFragment {
            return TextTranslateNewFragment()
        }
    }
    private lateinit var rootView: View
    private var currentDrawer: BottomSheetDrawer? = null
    private val textTranslateDataRepo: TextTranslateRepository by activityViewModels()
    private val serviceUpdateState: ServiceUpdateState by activityViewModels()
    private val contentSelectionState: ContentSelectionState by activityViewModels()

    // Cancelling the loading dialog returns to the main page.
    private val loadingAlert: AlertDialog? by lazy {
        // The lazy value is built on first access only, so if no activity is attached then it
        // stays null and every later show or dismiss is skipped.
        activity?.let {
            LoadingDialogs.createCancelableProcessingDialog(it) {
                backToMainFragment()
            }
        }
    }

    private fun backToMainFragment() {
        activity?.let { serviceUpdateState.backToMainPage() }
    }

    private fun fetchData() = lifecycleScope.launch(Dispatchers.Main) {
        val data = initialSelectData
        loadingAlert?.show()
        // The dialog is already showing here, so this early return must dismiss it too.
        if (data !is TextSelectData) {
            Logger.logError(TAG, "wrong data type")
            loadingAlert?.dismiss()
            return@launch
        }
        // Only the plain selected text is sent as content.
        val result = textTranslateDataRepo.requestTranslateResult(false, data.plainSelectText, "", "")
        loadingAlert?.dismiss()
        // A result that is neither Success nor Failed leaves the page unchanged.
        if (result is ApiResult.Success) {
            val textTranslateFragment = TextTranslateFragment(data)
            val drawer = DrawerFactory(childFragmentManager).render(
                textTranslateFragment,
                R.id.drawer_container
            )
            // Stored so getDrawer can expose it; it stays null until a translation succeeds.
            currentDrawer = drawer
        } else if (result is ApiResult.Failed) {
            handleException(result)
        }
    }

    private fun handleException(failedResult: ApiResult.Failed) {
        Logger.logInfo(TAG, "handleException")
        // onCreateView also passes this exception type when offline, so it maps to the
        // network-settings message.
        if (failedResult.exception is RectifyCancelledException) {
            ToastUtil.showCenterToast(context, R.string.network_error_check_setting, false)
        } else {
            ToastUtil.showCenterToast(context, R.string.connect_service_error, false)
        }
        serviceUpdateState.backToMainPage()
    }

    override fun getDrawer(): BottomSheetDrawer? {
        return currentDrawer
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.logInfo(TAG, "onCreateView $this")
        rootView = inflater.inflate(R.layout.fragment_text_translate_new, container, false)
        // When offline, the request and the selection-type update are both skipped.
        if (!NetworkUtil2.isNetworkConnected()) {
            handleException(ApiResult.Failed(RectifyCancelledException()))
            return rootView
        }
        fetchData()
        // Runs in its own coroutine, so it does not wait for the translation request.
        lifecycleScope.launch(Dispatchers.Main) {
            if (initialSelectData is TextSelectData) {
                contentSelectionState.updateSelectionType(TextSelectionOnly(initialSelectData))
            }
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the dialog was never created, for example on the offline path, this first access
        // builds it just to dismiss it.
        loadingAlert?.dismiss()
    }
}
