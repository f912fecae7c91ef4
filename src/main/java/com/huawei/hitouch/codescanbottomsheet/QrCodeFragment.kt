/*
 * Shows the result of a QR code scan inside a bottom sheet drawer and hands user actions back to a
 * presenter. The presenter is taken from a Koin scope that each fragment instance creates for
 * itself. The presenter drives the screen through the View callbacks: showLoading,
 * showQrCodeResult and displayFailure switch which of three state layouts is visible. Card taps
 * and dialog confirmations call back into the presenter. Resume and pause are forwarded to the
 * presenter, and doDestroy tears down the presenter and scope once, either at pause while the
 * activity is finishing or at onDestroy.
 */
package com.huawei.hitouch.codescanbottomsheet

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.navigation.ActivityNavigator
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.codescanbottomsheet.bigdata.QrCodeBigDataReporter
import com.huawei.hitouch.codescanbottomsheet.codescan.QrCodeContract
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.view.TopImageBottomTextView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.thirdparty.BaseThirdPartyDialog
import com.huawei.scanner.thirdparty.ThirdPartyDialogInfo
import com.huawei.scanner.drawerlayoutmodule.api.DrawerContent
import com.huawei.scanner.drawerlayoutmodule.config.DrawerConfig
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.util.UUID

/**
 * initialSelectData is sent to the presenter once the view exists (showInitialContent) and is set
 * to null by doDestroy.
 */
class QrCodeFragment(private var initialSelectData: SelectData? = null) : Fragment(),
    QrCodeContract.View, DrawerContent {

    /**
     * Kept across recreation through the saved state bundle, so a recreated fragment reports its
     * first creation time rather than the current time.
     */
    private var createTime: Long = 0

    /**
     * Guards doDestroy, which both onPause (when the activity is finishing) and onDestroy call, so
     * teardown runs only once.
     */
    private var isDestroy = false

    /**
     * The last toast shown, kept so that a new notification can cancel the previous one.
     */
    private var toast: Toast? = null

    /**
     * Set in onCreateView; rootLayout reads it lazily, so rootLayout and getContentView must not
     * be used before onCreateView runs.
     */
    private lateinit var inflater: LayoutInflater

    private val rootLayout: LinearLayout by lazy {
        // The layout is inflated with no parent, so its layout params are set here to fill the
        // parent. The cast requires the layout's root to be a LinearLayout.
        inflater.inflate(R.layout.qr_code_fragment_layout, null).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        } as LinearLayout
    }

    /**
     * Created at construction under a random id, so each fragment instance gets its own scope;
     * doDestroy closes it.
     */
    private val fragmentScope =
            getKoin().createScope(UUID.randomUUID().toString(), named(TAG))

    private val loadingLayout by lazy { rootLayout.findViewById<RelativeLayout>(R.id.sheet_content_loading) }

    private val qrCodeResultCardLayout by lazy {
        rootLayout.findViewById<RelativeLayout>(
            R.id.qr_code_result_card
        )
    }

    private val cardPrimaryContent: HwTextView by lazy {
        rootLayout.findViewById(
            R.id.qr_code_primary_content
        )
    }

    private val cardSecondaryContent: HwTextView by lazy {
        rootLayout.findViewById(
            R.id.qr_code_first_sub_content
        )
    }

    private val cardThirdContent: HwTextView by lazy {
        rootLayout.findViewById(
            R.id.qr_code_second_sub_content
        )
    }

    private val cardRecognizeFailLayout by lazy {
        rootLayout.findViewById<TopImageBottomTextView>(
            R.id.sheet_content_unrecognized_layout
        )
    }

    /**
     * The three state layouts, which are shown one at a time; setFragmentHeight walks this list.
     */
    private val viewList by lazy {
        listOf(
            loadingLayout,
            cardRecognizeFailLayout,
            qrCodeResultCardLayout
        )
    }

    /**
     * Resolved eagerly at construction, passing this view, the scope and lifecycleScope. It must
     * stay declared after fragmentScope because property initializers run in order.
     */
    private val contentPresenter: QrCodeContract.Presenter = fragmentScope.get {
        parametersOf(this, fragmentScope, lifecycleScope)
    }

    private val bigDataReporter: QrCodeBigDataReporter by inject()

    companion object {
        private const val TAG = "QrCodeFragment"
        // Positions in RenderInfo.contentList that map onto the primary, secondary and third text
        // views of the card.
        private const val PRIMARY_CONTENT_INDEX = 0
        private const val SECONDARY_CONTENT_INDEX = 1
        private const val THIRD_CONTENT_INDEX = 2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If a bundle exists but has no createTime key, getLong yields 0.
        createTime =
                savedInstanceState?.getLong("createTime") ?: System.currentTimeMillis()
        Logger.logInfo(TAG, "onCreateView, $savedInstanceState, $createTime")
        this.inflater = inflater
        return rootLayout
    }

    /**
     * createTime is the only state written to the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Logger.logInfo(TAG, "onSaveInstanceState")
        outState.putLong("createTime", createTime)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Only a host that implements ActivityNavigator is told about this fragment, keyed by
            // TAG.
            if (it is ActivityNavigator) {
                it.navigate(it, TAG)
            }
        }
        // Runs after the view is created, because the presenter's callbacks touch the layouts.
        showInitialContent()
    }

    override fun onResume() {
        Logger.logInfo(TAG, "onResume")
        super.onResume()
        contentPresenter.onResume()
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause")
        contentPresenter.onPause()
        super.onPause()
        // When the activity is finishing, teardown runs here instead of waiting for onDestroy; the
        // later onDestroy call then hits the isDestroy guard.
        if (activity?.isFinishing == true) {
            doDestroy()
        }
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy")
        super.onDestroy()
        doDestroy()
    }

    private fun doDestroy() {
        Logger.logInfo(TAG, "doDestroy")
        if (isDestroy) {
            Logger.logWarn(TAG, "has been Destroyed already!!")
            return
        }
        isDestroy = true
        initialSelectData = null
        contentPresenter.destroy()
        fragmentScope.close()
    }

    /**
     * Does nothing when no data was passed in, or when doDestroy has already cleared it.
     */
    private fun showInitialContent() {
        initialSelectData?.let {
            Logger.logInfo(TAG, "showInitialContent")
            contentPresenter.updateContent(it)
        }
    }

    override fun getTAG() = TAG

    override fun displayNotification(messageId: Int) {
        val context = activity ?: run {
                Logger.logError(TAG, "displayNotification activity is null")
            return
        }
        // Cancelling first means rapid messages replace each other instead of queueing.
        toast?.cancel()
        toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT)
        toast?.show()
    }

    override fun showQrCodeResult(qrCode: QrCode, bitmap: Bitmap) {
        Logger.logInfo(TAG, "showQrCodeResult")
        loadingLayout.visibility = View.GONE
        cardRecognizeFailLayout?.visibility = View.GONE

        // renderInfo supplies the type label, the type icon and up to three content lines.
        val info = qrCode.renderInfo
        fillQrCodeCard(info, qrCodeResultCardLayout)
        setCardImage(bitmap)
        setCardClickListener(qrCode)
        // The card is made visible only after its text, image and click listener are set. The
        // shown card is then reported with its typeTag.
        qrCodeResultCardLayout.visibility = View.VISIBLE
        Logger.logInfo(TAG, "qrCode.renderInfo.typeTag is ${qrCode.renderInfo.typeTag}")
        bigDataReporter.showScanResultCard(qrCode.renderInfo.typeTag)
    }

    override fun showLoading() {
        Logger.logInfo(TAG, "showLoading")
        loadingLayout.visibility = View.VISIBLE
        qrCodeResultCardLayout.visibility = View.GONE
        cardRecognizeFailLayout.visibility = View.GONE
    }

    override fun displayFailure(messageId: Int) {
        loadingLayout.visibility = View.GONE
        qrCodeResultCardLayout.visibility = View.GONE
        // A messageId of -1 hides the loading and card layouts without showing the failure layout,
        // which leaves all three hidden.
        if (messageId == -1) return
        val context = activity
        // Falls back to empty text when the fragment has no activity.
        val failText = context?.getString(messageId) ?: ""
        cardRecognizeFailLayout.setBigTextAndVisible(failText)
        cardRecognizeFailLayout.visibility = View.VISIBLE
    }

    private fun fillQrCodeCard(
        info: QrCode.RenderInfo,
        view: View
    ) {
        val typeView = view.findViewById<HwTextView>(R.id.qr_code_type)
        val typeImage = view.findViewById<ImageView>(R.id.qr_code_type_image)
        typeView.text = info.type
        typeImage.setImageResource(info.typeImageId)
        displayCardSubContent(info)
    }

    private fun displayCardSubContent(info: QrCode.RenderInfo) {
        Logger.logInfo(TAG, "displayCardSubContent")
        // Clearing first stops lines from an earlier result from staying on screen when the new
        // list is shorter. For example, the list ["a", "", "c"] shows the primary and third lines
        // and hides the secondary line.
        clearCardContent()
        val contentListLength = info.contentList.size
        // Each slot needs both a long enough list and a non-empty string; otherwise it stays
        // hidden from clearCardContent.
        if (contentListLength > PRIMARY_CONTENT_INDEX && !StringUtils.isEmpty(
                info.contentList[PRIMARY_CONTENT_INDEX]
            )
        ) {
            cardPrimaryContent.text = info.contentList[PRIMARY_CONTENT_INDEX]
            cardPrimaryContent.visibility = View.VISIBLE
        }
        if (contentListLength > SECONDARY_CONTENT_INDEX && !StringUtils.isEmpty(
                info.contentList[SECONDARY_CONTENT_INDEX]
            )
        ) {
            cardSecondaryContent.text =
                info.contentList[SECONDARY_CONTENT_INDEX]
            cardSecondaryContent.visibility = View.VISIBLE
        }
        if (contentListLength > THIRD_CONTENT_INDEX && !StringUtils.isEmpty(info.contentList[THIRD_CONTENT_INDEX])) {
            cardThirdContent.text =
                info.contentList[THIRD_CONTENT_INDEX]
            cardThirdContent.visibility = View.VISIBLE
        }
    }

    private fun clearCardContent() {
        cardPrimaryContent.text = ""
        cardPrimaryContent.visibility = View.GONE
        cardSecondaryContent.text = ""
        cardSecondaryContent.visibility = View.GONE
        cardThirdContent.text = ""
        cardThirdContent.visibility = View.GONE
    }

    private fun setCardImage(bitmap: Bitmap) {
        val imageView = qrCodeResultCardLayout.findViewById<ImageView>(R.id.qr_code_card_image)
        imageView.setImageBitmap(bitmap)
    }

    private fun setCardClickListener(qrCode: QrCode) {
        // The listener is replaced on each result, so a tap always sends the most recently shown
        // qrCode to the presenter. JitterClickFilter delivers it through onSingleTap.
        qrCodeResultCardLayout.setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                contentPresenter.clickResultCard(qrCode)
            }
        })
    }

    // The result card keeps its own height; the other state layouts follow the sheet height.
    private fun setFragmentHeight(height: Int) {
        viewList.forEach {
            if (it != qrCodeResultCardLayout) {
                // The new height is written back through layoutParams so that the view is laid out
                // again.
                val layoutParams = it.layoutParams as ViewGroup.LayoutParams
                layoutParams.height = height
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * Both the current and the center height resize the state layouts.
     */
    override fun onContentCurrentHeightChanged(heightPx: Int) {
        Logger.logInfo(TAG, "onContentCurrentHeightChanged: $heightPx")
        setFragmentHeight(heightPx)
    }

    override fun onContentCenterHeightChanged(heightPx: Int) {
        Logger.logInfo(TAG, "onContentCenterHeightChanged: $heightPx")
        setFragmentHeight(heightPx)
    }

    /**
     * The full height is only logged and does not resize anything.
     */
    override fun onContentFullHeightChanged(fullHeight: Int) {
        Logger.logInfo(TAG, "onContentFullHeightChanged: $fullHeight")
    }

    /**
     * The cast requires the scoped presenter to also implement
     * InnerSheetContentContract.Presenter, or it throws ClassCastException.
     */
    override fun getPresenter() = contentPresenter as InnerSheetContentContract.Presenter

    override fun getFragment() = this

    override fun setQrCodeUrl(url: String) {
    }

    override fun setPosition(centerX: Int, centerY: Int) {
    }

    override fun exit() {
    }

    override fun displayMenu() {
    }

    override fun disMissMenu() {
    }

    /**
     * Forces the lazy rootLayout, so it depends on onCreateView having set the inflater.
     */
    internal fun getContentView(): View = let {
        Logger.logInfo(TAG, "getContentView")
        rootLayout
    }

    /**
     * Uses QrCodeContract.View's implementation of onBackPressed.
     */
    override fun onBackPressed() = super<QrCodeContract.View>.onBackPressed()

    override fun popupDownloadDialog(packageName: String, messageId: Int, qrCode: QrCode) {
        Logger.logInfo(TAG, "popupDownloadDialog")
        val activity = activity ?: run {
            Logger.logError(TAG, "popupDownloadDialog activity is null")
            return
        }
        // The download dialog is shown only for a non-empty package name and a messageId other
        // than -1. Confirming it calls confirmedJumpToDownload.
        if (packageName.isNotEmpty() && messageId != -1) {
            val dialog = CodeScanDialog(activity)
            jumpDialoag(qrCode, dialog, getDownloadDialogInfo(messageId), contentPresenter::confirmedJumpToDownload)
        } else {
            Logger.logError(TAG, "packageName is empty or messageId is invalid")
        }
    }

    override fun popupThirdPartyDialog(qrCode: QrCode) {
        Logger.logInfo(TAG, "popupThirdPartyDialog")
        val activity = activity ?: run {
            Logger.logError(TAG, "popupThirdPartyDialog activity is null")
            return
        }
        val dialog = CodeScanDialog(activity)
        // Uses the same dialog text as popupThirdPartyDialogToMarket; only the presenter action on
        // confirm differs.
        jumpDialoag(qrCode, dialog, getThirdPartyDialogInfo(), contentPresenter::confirmedJumpTo3rd)
    }

    override fun popupThirdPartyDialogToMarket(qrCode: QrCode) {
        Logger.logInfo(TAG, "popupThirdPartyDialog to market")
        val activity = activity ?: run {
            Logger.logError(TAG, "popupThirdPartyDialog to market activity is null")
            return
        }
        val dialog = CodeScanDialog(activity)
        // Confirming this dialog sends the user to the market through the presenter rather than
        // straight to the third party.
        jumpDialoag(qrCode, dialog, getThirdPartyDialogInfo(), contentPresenter::jumpToMarket)
    }

    /**
     * The helper shared by all three popups. It shows the dialog and calls jumpToFunc with the
     * qrCode only when the user confirms; the show callback and a cancel do nothing.
     */
    private fun jumpDialoag(qrCode: QrCode, dialog: CodeScanDialog, dialogInfo: ThirdPartyDialogInfo, jumpToFunc: (QrCode) -> Unit) {
        dialog.createAndShowDialog(dialogInfo, object : BaseThirdPartyDialog.ThirdPartyDialogListener {
            override fun onThirdPartyDialogShow(isCreate: Boolean) {
            }
            override fun onThirdPartyDialogConfirm(isConfirm: Boolean) {
                if (isConfirm) {
                    jumpToFunc(qrCode)
                }
            }
        })
    }

    private fun getDownloadDialogInfo(messageId: Int): ThirdPartyDialogInfo {
        // The return inside apply exits the function with the configured object.
        ThirdPartyDialogInfo().apply {
            // Strings come from the application context, so building this info does not need the
            // fragment's activity.
            message = BaseAppUtil.getAppContext().getString(messageId)
            positiveText = BaseAppUtil.getAppContext().getString(R.string.server_load_positive_download)
            negativeText = BaseAppUtil.getAppContext().getString(R.string.btn_cancel)
            return this
        }
    }

    private fun getThirdPartyDialogInfo(): ThirdPartyDialogInfo {
        ThirdPartyDialogInfo().apply {
            message = BaseAppUtil.getAppContext().getString(R.string.hitouch_goto_3rd_party)
            positiveText = BaseAppUtil.getAppContext().getString(R.string.btn_always_visit)
            negativeText = BaseAppUtil.getAppContext().getString(R.string.btn_cancel)
            return this
        }
    }
    /**
     * Only the title is set beyond the zeros. Sheet movement is tied to canOuterSheetMove, which
     * returns true in every case.
     */
    override fun getDrawerInitialConfig() = DrawerConfig(
        0,
        0,
        0,
        title = BaseAppUtil.getAppContext().getString(R.string.mode_qrcode),
        canSheetMoveCallback = this::canOuterSheetMove
    )

    override fun canBottomTitleBarDrag(): Boolean {
        return true
    }

    override fun canOuterSheetMove(): Boolean {
        return true
    }

    /**
     * Not an override; it always answers false.
     */
    fun isNeedDrawerHeightAutoAdapter(): Boolean {
        return false
    }

    override fun onNavigationBarShownChange() {
    }

    /**
     * Reports a bottom state height of 0.
     */
    override fun getBottomStateHeight(): Int {
        return 0
    }
}
