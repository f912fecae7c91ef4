/*
 * Shows a scanned QR code inside a bottom sheet as a marker label with a popup action menu, and
 * implements QrCodeContract.View so that QrCodePresenter can drive the UI. When the view is
 * created, the fragment narrows the shared image selection to QR images and hands the initial
 * selection to the presenter. The other View methods place the label, store the code text, show
 * the menu, dialogs, loading and toasts. Picking a menu item runs the matching service on the
 * stored code, and every exit path calls backToMainPage on the activity-shared ServiceUpdateState.
 * Each instance creates its own Koin scope for the presenter and closes it in onDestroy.
 */
package com.huawei.hitouch.codescanbottomsheet

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.hitouch.codescanbottomsheet.codescan.QrCodeContract
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcodejumper.QrCodeBrowserButton
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcodejumper.QrCodeCopyTextButton
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcodejumper.QrCodeService
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.selectionevent.ServiceUpdateState
import com.huawei.hitouch.sheetuikit.selectionevent.backToMainPage
import com.huawei.hitouch.sheetuikit.viewmodel.ContentSelectionState
import com.huawei.hitouch.sheetuikit.viewmodel.ImageSelectionOnly
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.hivisioncommon.dialog.LoadingDialogs
import com.huawei.scanner.language.LanguageUtil
import com.huawei.scanner.navigation.bar.HarmonyOsSupport
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.thirdparty.BaseThirdPartyDialog
import com.huawei.scanner.thirdparty.ThirdPartyDialogInfo
import org.koin.android.ext.android.getKoin
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.huawei.hitouch.codescanbottomsheet.R
import org.koin.core.qualifier.named

class QrCodeNewFragment @JvmOverloads constructor(private val initialSelectData: SelectData? = null) : Fragment(),
    QrCodeContract.View {
    companion object {
        private const val TAG = "QrCodeNewFragment"

        /**
         * The instance has no initial selection, so it loads nothing unless content reaches the
         * presenter some other way.
         */
        fun newInstance(): QrCodeNewFragment {
            return QrCodeNewFragment()
        }

        // 2表示半值常量
        const val HALF_VALUE = 2
    }

    private lateinit var rootView: View

    /**
     * The transparent marker view that setPosition moves over the code; it is also the anchor the
     * popup menu opens from.
     */
    private lateinit var labelView : View

    private lateinit var popUpMenu: PopupMenu

    /**
     * This is read only by setPosition to mirror the margin in right-to-left layouts. It stays 0
     * when onCreateView gets no container.
     */
    private var parentViewWidth = 0

    /**
     * A random UUID gives every fragment instance its own scope id under the "QrCodeFragment"
     * qualifier, so instances never share scoped objects. The scope is created during
     * construction, before any view exists, and is closed in onDestroy.
     */
    private val fragmentScope = getKoin().createScope(UUID.randomUUID().toString(), named("QrCodeFragment"), null)
    private val qrCodePresenter: QrCodePresenter = QrCodePresenter(this, fragmentScope, lifecycleScope)

    private val toast by lazy {
        ContextToast(BaseAppUtil.getAppContext())
    }

    private val serviceUpdateState: ServiceUpdateState by activityViewModels()

    /**
     * The lazy value is fixed on first access. If the activity is not attached then, it stays null
     * and every loading call becomes a no-op. Cancelling the dialog returns to the main page.
     */
    private val loadingAlert: AlertDialog? by lazy {
        activity?.let {
            LoadingDialogs.createCancelableProcessingDialog(it) {
                backToMainFragment()
            }
        }
    }

    /**
     * Only isHarmonyCode reads this; it holds the constructor's selection.
     */
    private var currentSelectData: SelectData? = initialSelectData

    private var qrCodeExceptionHandler: QrCodeExceptionHandler = QrCodeExceptionHandler()

    /**
     * Empty until setQrCodeUrl runs; menu services receive whatever value it holds when an item is
     * clicked.
     */
    private var mQrCode = ""

    private val contentSelectionState: ContentSelectionState by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.i(TAG, "onCreateView $this")
        rootView = inflater.inflate(R.layout.fragment_qr_code_new, container, false)
        parentViewWidth = container?.measuredWidth ?: 0
        initMenuItemInfo()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here stops the loading dialog from staying on screen after the fragment is
        // destroyed, and closing the scope ends the objects scoped to this instance.
        loadingAlert?.dismiss()
        fragmentScope.close()
    }

    private fun initMenuItemInfo() {
        labelView = rootView.findViewById(R.id.transparentView)
        labelView.setBackgroundResource(R.drawable.ic_select_iv_qr_code)

        popUpMenu = PopupMenu(context, labelView)
        val menuItemList: MutableList<QrCodeService> = mutableListOf(
            QrCodeBrowserButton(),
            QrCodeCopyTextButton()
        )
        // The item id is the index in menuItemList, used to find the service on click
        menuItemList.forEachIndexed { index, item ->
            popUpMenu.menu.add(0, index, 0, item.serviceTitle)
        }
        // Both a click and a plain dismissal end in exit(), so the sheet goes back to the main
        // page however the menu is closed.
        popUpMenu.setOnMenuItemClickListener { item ->
            Logger.i(TAG, "onclick: ${item.title}")
            menuItemList[item.itemId].startService(mQrCode, context)
            exit()
            true
        }
        popUpMenu.setOnDismissListener { exit() }
    }

    /**
     * This only acts while an activity is attached; it is the cancel action of the loading dialog.
     */
    fun backToMainFragment() {
        activity?.let {
            serviceUpdateState.backToMainPage()
        }
    }

    /**
     * This builds the dialog offering to download a missing app: the caller's message plus
     * download and cancel buttons.
     */
    private fun getDownloadDialogInfo(messageId: Int): ThirdPartyDialogInfo {
        val qrCodeDialog = ThirdPartyDialogInfo()
        qrCodeDialog.message = BaseAppUtil.getAppContext().getString(messageId)
        qrCodeDialog.positiveText = BaseAppUtil.getAppContext().getString(R.string.server_load_positive_download)
        qrCodeDialog.negativeText = BaseAppUtil.getAppContext().getString(R.string.btn_cancel)
        return qrCodeDialog
    }

    override fun getBottomStateHeight(): Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initialSelectData is a val, so the smart cast to ImageSelectData holds inside the
        // coroutine. The shared selection state then lists only QR images.
        lifecycleScope.launch(Dispatchers.Main) {
            if (initialSelectData is ImageSelectData) {
                contentSelectionState.updateSelectionType(
                    ImageSelectionOnly(initQrcodeImageSelectData(initialSelectData))
                )
            }
        }
        // Without initial data the presenter is never given content, and only the error log
        // remains.
        initialSelectData?.let {
            Logger.i(TAG, "initial data is: $initialSelectData")
            qrCodePresenter.updateContent(initialSelectData)
        } ?: Logger.e(TAG, "initial select data is null")
    }

    /**
     * The rect and bitmap are kept and only the image list is filtered. A null list stays null,
     * and a list with no QR images becomes an empty array.
     */
    private fun initQrcodeImageSelectData(imageData: ImageSelectData): ImageSelectData {
        val qrCodeList = imageData.allImages?.filter {
            it.isQrCode
        }?.toTypedArray()
        return ImageSelectData(
            imageData.rect,
            imageData.originBitmap,
            allImages = qrCodeList
        )
    }

    private fun isHarmonyCode(): Boolean {
        // A safe cast is used, so a non-image or null selection counts as not a Harmony code.
        return (currentSelectData as? ImageSelectData)?.tag == "harmony_text"
    }

    /**
     * Same dialog shape as the download one, but with a fixed message and an always-visit button.
     */
    private fun getThirdPartyDialogInfo(): ThirdPartyDialogInfo {
        val qrCodeDialog = ThirdPartyDialogInfo()
        qrCodeDialog.message = BaseAppUtil.getAppContext().getString(R.string.hitouch_goto_3rd_party)
        qrCodeDialog.positiveText = BaseAppUtil.getAppContext().getString(R.string.btn_always_visit)
        qrCodeDialog.negativeText = BaseAppUtil.getAppContext().getString(R.string.btn_cancel)
        return qrCodeDialog
    }

    override fun onContentCurrentHeightChanged(currentHeight: Int) {
        // Don't Care
    }

    override fun onContentCenterHeightChanged(centerHeight: Int) {
        // Don't Care
    }

    override fun onContentFullHeightChanged(fullHeight: Int) {
        // Don't Care
    }

    override fun getPresenter(): InnerSheetContentContract.Presenter {
        return qrCodePresenter
    }

    override fun canOuterSheetMove(): Boolean {
        return false
    }

    override fun canBottomTitleBarDrag(): Boolean {
        return false
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun exit() {
        serviceUpdateState.backToMainPage()
    }

    /**
     * PopupMenu.dismiss fires the dismiss listener set in initMenuItemInfo, so this also calls
     * exit().
     */
    override fun disMissMenu() {
        popUpMenu.dismiss()
    }

    override fun setPosition(centerX: Int, centerY: Int) {
        // Label size in pixels; it is used both as the layout size and, halved, as the offset that
        // centres the label.
        val size = BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.label_size_dp)
        val layoutParam = FrameLayout.LayoutParams(size, size)
        if (LanguageUtil.isRtlLanguage()) {
            // In right-to-left layouts the start margin is measured from the right edge. With
            // parentViewWidth 1080, centerX 200 and size 48 it is 1080 - 200 - 24 = 856, so
            // the label's centre still lands 200 px from the left.
            layoutParam.marginStart = parentViewWidth - centerX - size / HALF_VALUE
        } else {
            // Subtracting half the size centres the label on the toolbar corner: centerX 200
            // and size 48 give marginStart 176.
            layoutParam.marginStart = centerX - size / HALF_VALUE
        }
        // The vertical offset is the same in both directions: centerY 300 and size 48 give
        // topMargin 276.
        layoutParam.topMargin = centerY - size / HALF_VALUE
        labelView.layoutParams = layoutParam
    }

    override fun setQrCodeUrl(qrCodeUrl: String) {
        mQrCode = qrCodeUrl
    }

    override fun displayMenu() {
        labelView.visibility = View.VISIBLE
        popUpMenu.show()
    }

    override fun popupDownloadDialog(packageName: String, messageId: Int, qrCode: QrCode) {
        Logger.i(TAG, "popupDownloadDialog")
        val activity = activity ?: run {
            Logger.e(TAG, "popupDownloadDialog activity is null")
            return
        }
        // A messageId of -1 is treated as having no message, so no dialog is shown.
        if (packageName.isEmpty() || messageId == -1) {
            Logger.e(TAG, "packageName is empty or messageId is invalid")
            return
        }
        val dialogInfo = getDownloadDialogInfo(messageId)
        jumpDialoag(qrCode, CodeScanDialog(activity), dialogInfo) {
            qrCodePresenter.confirmedJumpToDownload(it)
        }
    }

    override fun popupThirdPartyDialog(qrCode: QrCode) {
        Logger.i(TAG, "popupThirdPartyDialog")
        val activity = activity ?: run {
            Logger.e(TAG, "popupThirdPartyDialog activity is null")
            return
        }
        jumpDialoag(qrCode, CodeScanDialog(activity), getThirdPartyDialogInfo()) {
            qrCodePresenter.confirmedJumpTo3rd(it)
        }
    }

    /**
     * All three popup methods share this. The callback runs only when the user confirms, while
     * cancelling and the show event do nothing.
     */
    private fun jumpDialoag(qrCode: QrCode, dialog: CodeScanDialog, dialogInfo: ThirdPartyDialogInfo,
        jumpTo3rdPage: (QrCode) -> Unit) {
        dialog.createAndShowDialog(dialogInfo, object : BaseThirdPartyDialog.ThirdPartyDialogListener {
            override fun onThirdPartyDialogShow(isShow: Boolean) {
            }

            override fun onThirdPartyDialogConfirm(isConfirm: Boolean) {
                if (isConfirm) {
                    jumpTo3rdPage(qrCode)
                }
            }
        })
    }

    override fun showLoading() {
        loadingAlert?.show()
    }

    /**
     * When the activity is detached, the toast falls back to the literal text "Failed" instead of
     * the resource string.
     */
    override fun displayFailure(messageId: Int) {
        loadingAlert?.dismiss()
        toast.showDefault(activity?.getString(messageId) ?: "Failed", Toast.LENGTH_SHORT)
    }

    override fun popupThirdPartyDialogToMarket(qrCode: QrCode) {
        Logger.i(TAG, "popupThirdPartyDialog to market")
        val activity = activity ?: run {
            Logger.e(TAG, "popupThirdPartyDialog to market activity is null")
            return
        }
        jumpDialoag(qrCode, CodeScanDialog(activity), getThirdPartyDialogInfo()) {
            qrCodePresenter.jumpToMarket(it)
        }
    }

    /**
     * The loading dialog is always dismissed, but further handling happens only for Harmony codes.
     * If the OS lacks Harmony support, the user is told to update and nothing else runs.
     * Otherwise, a render type of NOT_SUPPORT or a typeTag other than "harmony_text" shows the
     * not-supported message; for example, typeTag "url" takes that branch.
     */
    override fun showQrCodeResult(qrCode: QrCode, qrCodeImg: Bitmap) {
        loadingAlert?.dismiss()
        if (isHarmonyCode()) {
            Logger.i(TAG, "isHarmonyCode")
            if (!HarmonyOsSupport.isHarmonyOsEnabled()) {
                Logger.i(TAG, "harmony code not support")
                context?.let {
                    qrCodeExceptionHandler.handleSuggestUpdateToHarmony(it)
                }
                return
            }
            if (qrCode.renderInfo.type == "NOT_SUPPORT" ||
                qrCode.renderInfo.typeTag != "harmony_text") {
                Logger.i(TAG, "display failure")
                context?.let {
                    qrCodeExceptionHandler.handleHarmonyCodeNotSupport(it)
                }
            }
        }
    }

    override fun displayNotification(messageId: Int) {
        // With no activity there is nothing to show a toast against, so the sheet goes back to the
        // main page and only the loading dialog is dismissed.
        if (activity == null) {
            Logger.e(TAG, "displayNotification activity is null")
            serviceUpdateState.backToMainPage()
            loadingAlert?.dismiss()
            return
        }
        loadingAlert?.dismiss()
        toast.showResDuration(messageId, android.widget.Toast.LENGTH_SHORT)
    }
}
