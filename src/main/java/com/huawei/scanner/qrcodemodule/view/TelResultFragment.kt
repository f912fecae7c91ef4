/*
 * Shows a scanned contact result as text and offers actions on it through the options menu. The
 * text and the scan status are read lazily from the host activity's intent. onCreateView inflates
 * the layout, turns on the options menu and reports the result type. onCreateOptionsMenu rebuilds
 * the menu each time it is called, and onOptionsItemSelected maps the chosen item's id to one
 * ScanActionPresenter call plus a click report. Presenter feedback arrives through the
 * ProgressView2 callbacks and is shown as a short toast.
 */
package com.huawei.scanner.qrcodemodule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.ResultMapper
import com.huawei.scanner.qrcodemodule.result.ScanBigDataReporter
import com.huawei.scanner.qrcodemodule.view2.ProgressView2
import com.huawei.scanner.qrcodemodule.view2.ScanActionPresenter
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf

/**
 * 联系人结果页展示
 *
 */
class TelResultFragment : Fragment(), ProgressView2, KoinComponent {
    companion object {
        private const val TAG = "TelResultFragment"
    }

    private lateinit var resultView: View

    /**
     * Koin builds the presenter with this fragment as its parameter, the same object that
     * implements ProgressView2.
     */
    private val scanActionPresenter by inject<ScanActionPresenter> { parametersOf(this) }

    /**
     * Lazy because requireActivity throws until the fragment is attached, so the first toast must
     * be shown while attached.
     */
    private val hwToast by lazy { ContextToast(requireActivity()) }

    private lateinit var hwTextView: HwTextView

    /**
     * Read once from the activity intent's "result_content" extra; a null result becomes an empty
     * string, so the text view and every action get "" rather than null.
     */
    private val resultContent: String by lazy { IntentExtraUtils.getStringExtra(activity?.intent, "result_content") ?: "" }

    /**
     * The status sits as a parcelable inside the "scanQrCodeStatus_bundle" bundle extra; this is
     * null if either the bundle or its "scanQrCodeStatus" entry is absent.
     */
    private val codeScanStatus: CodeScanStatus? by lazy {
        (IntentExtraUtils.getParcelableExtra(activity?.intent, "scanQrCodeStatus_bundle") as Bundle?)
            ?.getParcelable<CodeScanStatus>("scanQrCodeStatus")
    }

    private val analytics: ScanBigDataReporter by inject()

    private val statusMapper: ResultMapper by inject()

    /**
     * Status and progress callbacks are handled alike: each shows the given string resource as a
     * short toast.
     */
    override fun onStatus(stringResId: Int) {
        hwToast.showShortRes(stringResId)
    }

    override fun onProgress(stringResId: Int) {
        hwToast.showShortRes(stringResId)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        Logger.logInfo(TAG, "onCreateOptionsMenu")
        // Clearing first keeps items from piling up when the menu is built again, since add would
        // append duplicates with the same ids.
        menu.clear()
        addMenuItems(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item is handled here, but the return value is still the base class result, which is
        // false for Fragment by default.
        dispatchMenuItem(item)
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.logInfo(TAG, "onCreateView")

        inflateResultView(inflater, container)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)

        // A missing status gives result code -1, which is passed to mapSource like any other code.
        val resultCode = codeScanStatus?.resultCode ?: -1
        analytics.reportQrTypeTransition("contact", statusMapper.mapSource(resultCode))

        return resultView
    }

    private fun inflateResultView(inflater: LayoutInflater, container: ViewGroup?) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        resultView = inflater.inflate(R.layout.fragment_tel_result_layout, container, false)
        hwTextView = resultView.findViewById(R.id.detail_description)
        hwTextView.text = resultContent
    }

    private fun dispatchMenuItem(item: MenuItem) {
        // The source label is recomputed on each click from the same lazily read status, so every
        // report from this screen carries the same executor value.
        val resultCode = codeScanStatus?.resultCode ?: -1
        val executor = statusMapper.mapSource(resultCode)
        // Items are matched by their string resource ids, which addMenuItems also uses as item
        // ids, so the two lists must stay in step.
        when (item.itemId) {
            R.string.menu_item_copy_title -> {
                scanActionPresenter.openPage(resultContent, this)
                analytics.reportButtonClick("executor_copy", executor)
            }
            R.string.menu_add_to_new_contact_title -> {
                scanActionPresenter.openEmail(requireActivity(), resultContent)
                analytics.reportButtonClick("executor_new_contact", executor)
            }
            R.string.menu_add_to_exist_contact_title -> {
                scanActionPresenter.openLink(requireActivity(), resultContent)
                analytics.reportButtonClick("executor_add_to_exist_contact", executor)
            }
            R.string.menu_tel_item_call_title -> {
                scanActionPresenter.callPhone(requireActivity(), resultContent)
                analytics.reportButtonClick("executor_tel", executor)
            }
            R.string.menu_tel_item_message_title -> {
                scanActionPresenter.openWifi(requireActivity(), resultContent)
                analytics.reportButtonClick("executor_message", executor)
            }
            else -> {}
        }
    }

    private fun addMenuItems(menu: Menu?) {
        // A null menu adds nothing.
        menu ?: return
        val copyTitle: Int = R.string.menu_item_copy_title
        // The first three items are always added and stay in the overflow menu.
        menu.add(0, copyTitle, 0, resources.getString(copyTitle))
            .setIcon(R.drawable.ic_public_revise)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        val newContactTitle: Int = R.string.menu_add_to_new_contact_title
        menu.add(0, newContactTitle, 0, resources.getString(newContactTitle))
            .setIcon(R.drawable.ic_public_revise)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        val existContactTitle: Int = R.string.menu_add_to_exist_contact_title
        menu.add(0, existContactTitle, 0, resources.getString(existContactTitle))
            .setIcon(R.drawable.ic_public_revise)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        // The call item is added only when isScanning returns true, and then sits directly in the
        // action bar.
        if (scanActionPresenter.isScanning()) {
            val callTitle: Int = R.string.menu_tel_item_call_title
            menu.add(0, callTitle, 0, resources.getString(callTitle))
                .setIcon(R.drawable.ic_phone)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // The message item depends on isEnabled in the same way; both checks run each time the
        // menu is rebuilt.
        if (scanActionPresenter.isEnabled()) {
            val messageTitle: Int = R.string.menu_tel_item_message_title
            menu.add(0, messageTitle, 0, resources.getString(messageTitle))
                .setIcon(R.drawable.ic_mms)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }
}
