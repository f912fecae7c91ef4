/*
 * Builds a native card that lets the user collect a digest of the recognised content and then
 * offers shortcuts to view it. bindData assembles the header, content and a collect action item,
 * and wires the action's click to collect, which builds a JSON message on the IO scope and hands
 * it to a CollectServer. The server's result code picks a branch in handleCollectResult, which
 * updates the action item on the main scope and waits WAIT_TIME between steps. After a success, a
 * flag in the shared view model makes later bindings go straight to the jump options, which
 * replace the action's click handlers with navigation.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.huawei.base.log.Logger
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.CollectServer
import com.huawei.hitouch.digestmodule.cloudsync.sync.CloudSyncController
import com.huawei.hitouch.digestmodule.view.ReadLaterCardActivity
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.DigestCardActionItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.DigestCardContent
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeJumpActivityStrategy
import com.huawei.hitouch.textdetectmodule.util.DigestShowUtil
import com.huawei.hitouch.textdetectmodule.view.ServiceCardContentViewModel
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * The view model is optional; when it is null, a success is not remembered, so each new binding
 * starts again with the collect button.
 */
class DigestNativeCardViewHolder(context: Context, private val serviceCardContentViewModel: ServiceCardContentViewModel? = null)
    : BaseNativeCardViewHolder(context), KoinComponent {
    
    private val jumpActivityStrategy: NativeJumpActivityStrategy by inject()
    
    private val nativeCardReporter: NativeCardReporter by inject()
    
    /**
     * Every change to collectAction is posted to mainScope, while building and sending the request
     * and the waits run on ioScope.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)
    
    private val ioScope = CoroutineScope(Dispatchers.IO)
    
    /**
     * Holds the action item from the latest bindData so the asynchronous result handlers update
     * the button on screen; before the first binding it is null and those updates do nothing.
     */
    private var collectAction: DigestCardActionItem? = null
    
    private val hwToast: ContextToast by inject { parametersOf(context) }
    
    private val cloudSyncLauncher: CloudSyncController by inject()
    
    override fun bindData(data: BaseNativeCardData) {
        if (data is DigestNativeCardData) {
            // A fresh action item is obtained on each binding, and its click handler captures this
            // data, so a collect always sends the data of the binding that created the button.
            val action: DigestCardActionItem = get { parametersOf(context) }
            collectAction = action
            action.setOnClickListener { collect(data) }
            defaultCardBuilder
                .setCardHeader(
                    createCardHeader(context.getString(R.string.title_readlater), R.drawable.ic_hitouch_read_later)
                )
                .setCardContent(get<DigestCardContent> { parametersOf(context, data) })
                .setCardAction(action)
            // Checked after setCardAction so showJumpOption finds collectAction set; it posts to
            // the main scope, so the handlers are swapped after bindData returns.
            if (serviceCardContentViewModel?.hasSuccessCollect == true) {
                showJumpOption()
            }
        }
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        // Reports with the fixed card type and the holder's sourceType; the data argument is not
        // used.
        nativeCardReporter.reportShowServiceCard(getCardType(), "", sourceType)
    }

    private fun collect(data: DigestNativeCardData) = ioScope.launch {
        val collectInfo = JsonObject()
        collectInfo.addProperty("type", 1)
        // Blank collectData and unparseable JSON both fall back to an empty object, so the message
        // always carries a param field; for example "  " gives {"type":1,"param":{}}.
        val param = data.collectData.takeIf { !it.isBlank() }?.let {
            try {
                Gson().fromJson(it, JsonObject::class.java)
            } catch (e: JsonSyntaxException) {
                Logger.e(TAG, "convert collect data fail")
                null
            }
        } ?: JsonObject()
        collectInfo.add("param", param)
        // toString may fail with an AssertionError on malformed content
        val collectMessage = try {
            collectInfo.toString()
        } catch (e: AssertionError) {
            Logger.e(TAG, "collect info toString error")
            ""
        }
        val collectServer: CollectServer = get { parametersOf(context) }
        // The message is parsed before forwardServer, whose callback later reads
        // collectServer.collectArticleId for the report.
        collectServer.parseMessage(COLLECT_TYPE, -1, collectMessage)
        collectServer.forwardServer { retCode, _, _ ->
            Logger.i(TAG, "collect ret: $retCode")
            // handleCollectResult launches its own coroutine, so the report on the next line does
            // not wait for the UI messages or the delay.
            handleCollectResult(retCode)
            nativeCardReporter.reportDigestCollectResult(getCardType(), retCode, collectServer.collectArticleId)
        }
    }

    /**
     * Any code other than the three listed, for example 500, falls through to retryLater.
     */
    private fun handleCollectResult(retCode: Int) = ioScope.launch {
        when (retCode) {
            // success
            0 -> collectSuccess()
            // collection size exceeds the upper limit
            103 -> collectSizeExceedThreshold()
            // network unavailable
            520 -> networkUnavailable()
            else -> retryLater()
        }
    }

    private fun collectSizeExceedThreshold() {
        mainScope.launch {
            collectAction?.showCollectFail(R.string.digest_reach_upper_limit)
        }
    }

    /**
     * Shows the failure text, waits WAIT_TIME (1000 ms) on the IO coroutine, then restores the
     * collect button so the user can try again.
     */
    private suspend fun retryLater() {
        mainScope.launch {
            collectAction?.showCollectFail(R.string.digest_save_fail)
        }
        delay(WAIT_TIME)
        mainScope.launch {
            collectAction?.showCollectDigest()
        }
    }

    /**
     * Same sequence as retryLater, with a network error text.
     */
    private suspend fun networkUnavailable() {
        mainScope.launch {
            collectAction?.showCollectFail(R.string.digest_network_error)
        }
        delay(WAIT_TIME)
        mainScope.launch {
            collectAction?.showCollectDigest()
        }
    }

    /**
     * Unlike the failure paths, the collect button is not restored; after the 1000 ms pause, sync
     * starts and the jump options replace the collect handler, so a second tap opens the content
     * instead of collecting again.
     */
    private suspend fun collectSuccess() {
        mainScope.launch {
            collectAction?.showCollectSuccess()
        }
        delay(WAIT_TIME)
        cloudSyncLauncher.onStartSync()
        showJumpOption()
        // Stored in the view model so a later bindData for this card shows the jump options at
        // once.
        serviceCardContentViewModel?.hasSuccessCollect = true
    }

    /**
     * The notepad shortcut is added only when DigestShowUtil.isNotepadSupport() is true; otherwise
     * the action offers only the go-see option.
     */
    private fun showJumpOption() = mainScope.launch {
        collectAction?.setOnClickListener { goToReadLaterOrHiBoard() }
        collectAction?.showGoSee()
        if (DigestShowUtil.isNotepadSupport()) {
            collectAction?.setExtraOnClickListener { goToNotepad() }
            collectAction?.showGoNotepadByExtra()
        }
    }

    private fun goToReadLaterOrHiBoard() {
        Logger.i(TAG, "go to readLater")
        nativeCardReporter.reportGoSeeAbstract()
        // ReadLaterCardActivity opens directly only when isPureHarmonyOs() is false and dark theme
        // is available; otherwise navigation goes through the ABSTRACT_LINK deep link.
        if (!OsInfoUtil.isPureHarmonyOs() && BaseAppUtil.isDarkThemeAvailable()) {
            val intent = Intent(context, ReadLaterCardActivity::class.java)
            IntentExtraUtils.putIntExtra(intent, "entrance", 3)
            jumpActivityStrategy.jumpActivity(context, intent)
        } else {
            jumpActivityStrategy.jumpActivity(context, ABSTRACT_LINK)
        }
    }

    private fun goToNotepad() {
        Logger.i(TAG, "go to notepad")
        nativeCardReporter.reportGoToNotepad()
        // The first package is preferred, the second is tried only when the first is not
        // available, and a short toast is shown when neither is.
        if (PackageManagerUtil.isAppAvailable(context, "com.huawei.notepad")) {
            jumpNotepad()
        } else if (PackageManagerUtil.isAppAvailable(context, "com.example.android.notepad")) {
            jumpNotepadLegacy()
        } else {
            hwToast.showResDuration(R.string.digest_notepad_not_install, Toast.LENGTH_SHORT)
        }
    }

    private fun jumpNotepad() {
        val intent = Intent()
        intent.setClassName("com.huawei.notepad",
                HW_NOTEPAD_ACTIVITY)
        jumpActivityStrategy.jumpActivity(context, intent)
    }

    private fun jumpNotepadLegacy() {
        val intent = Intent()
        intent.setClassName("com.example.android.notepad",
                HW_NOTEPAD_ACTIVITY)
        jumpActivityStrategy.jumpActivity(context, intent)
    }

    /**
     * This type string tags every report sent by this holder.
     */
    override fun getCardType(): String = "read"

    companion object {
        internal const val ABSTRACT_LINK = "hitouch://com.huawei.hitouch/abstract"
        internal const val HW_NOTEPAD_ACTIVITY = "com.example.android.notepad.NotePadActivity"
        internal const val COLLECT_TYPE = 2
        internal const val WAIT_TIME = 1000L
        private const val TAG = "DigestNativeCardViewHolder"
    }
}
