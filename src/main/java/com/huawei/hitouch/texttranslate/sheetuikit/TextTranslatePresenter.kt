/*
 * Drives a text translation sheet. Selected text goes in through updateContent or startTranslate
 * and is stored by setRequestBefore. A UI-scope coroutine then asks the repository for a result
 * and sends it to handleSuccessResult or to one of the error handlers, which update the view and
 * the analytics reporters. The presenter keeps shared state between calls: the last origin text,
 * the last result, the dictionary-mode flag and the footer dictionary state. Dictionary requests
 * reuse the same coroutine body with the flag set. Text-to-speech, copy, share and sheet-position
 * calls read the view's current language indexes and texts.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.ActionPresenter
import com.huawei.hitouch.hitouchcommon.common.util.NetworkUtil
import com.huawei.hitouch.sheetuikit.CloudRequestController
import com.huawei.hitouch.sheetuikit.EmptySubBottomSheetCreator
import com.huawei.hitouch.sheetuikit.getKoinScope
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.SubBottomSheetCreator
import com.huawei.hitouch.sheetuikit.action.EmptySheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.action.LifeCycleObserver
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.content.innercontent.CloudRequestControllablePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetControllablePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.TabControllablePresenter
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator
import com.huawei.hitouch.texttranslate.R
import com.huawei.hitouch.texttranslate.TextTranslateContract
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TextTranslateResult
import com.huawei.hitouch.texttranslate.eink.EinkTranslateReporter
import com.huawei.hitouch.texttranslate.feedback.TextTranslateFeedbackHelper
import com.huawei.hitouch.texttranslate.feedback.TextTranslateSubBottomSheetCreator
import com.huawei.hitouch.texttranslate.footer.DictionariesAction
import com.huawei.hitouch.texttranslate.helper.PlayBackPositionEnum
import com.huawei.hitouch.texttranslate.model.TextTranslateModel
import com.huawei.hitouch.texttranslate.reporter.TextTranslateBigDataReporter
import com.huawei.hitouch.texttranslate.repository.TextTranslateRepository
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.reporting.ScreenModeUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.drawerlayoutmodule.viewmodel.DrawerViewModel
import com.huawei.scanner.check.ConditionChecker
import com.huawei.scanner.tts.TextToSpeech.SpeechCallback
import com.huawei.scanner.tts.TtsEngine
import com.huawei.scanner.keyguard.unlock.UnlockController
import com.huawei.scanner.resource.clipboard.ClipboardHelper
import com.huawei.translate.language.TextTranslateLanguagePref
import com.huawei.translate.language.LanguagePresenterContract
import com.huawei.translate.language.TextTranslateListener
import result.ApiResult
import exception.RectifyCancelledException
import exception.RectifyUnsupportedException
import d.b.source.SourceTypeUtil
import app.translate.language.SupportLanguage
import app.translate.language.LanguageModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.util.Locale

/**
 * Gets its collaborators through Koin from three places. Fragment-level objects come from
 * fragmentScope, reporters and the sub-sheet creator come from the hosting activity's scope, and
 * the rest comes from the global container. The view is the only direct dependency.
 */
class TextTranslatePresenter(
    private val textTranslateView: TextTranslateContract.View,
    internal val fragmentScope: Scope
) : TextTranslateContract.Presenter, TabControllablePresenter, SheetControllablePresenter,
    CloudRequestControllablePresenter, TextTranslateListener, KoinComponent {
    companion object {
        private const val TAG = "TextTranslatePresenter"
    }

    /**
     * Set to true only by startDictionariesTranslate and reset by startTranslate. It is read when
     * the coroutine runs, to pick the words or sentence layout and to tell the repository which
     * kind of request to make.
     */
    private var isDictionaries = false

    private var isForceToWords = false

    /**
     * Lazily resolved from the origin and target language lists. originAt and targetAt turn a
     * spinner index from the view into a language code.
     */
    private val model: LanguageModel by inject {
        parametersOf(get<SupportLanguage>(), get<TextTranslateLanguagePref>())
    }

    private var sheetContentActionAdapter: SheetContentActionAdapter? = null
    private var tabChangeOperator: TabChangeOperator? = null
    /**
     * Character limit used by checkTextLength. A result qualifies for dictionary mode when either
     * its origin text or its target text is at most 20 characters long.
     */
    private val maxLength = 20
    /**
     * The last text accepted by setRequestBefore. retryTranslate and onLanguageChanged resend it,
     * and clearOriginText empties it.
     */
    private var originText = ""
    /**
     * Null when the fragment's activity is not a FragmentActivity. Because of lazy, the first
     * value is kept, including a null computed before the fragment is attached.
     */
    private val activityScope: Scope? by lazy {
        (textTranslateView.getFragment().activity as? FragmentActivity)?.getKoinScope()
    }
    /**
     * Null when there is no activity scope or no binding in it. Every use goes through a safe
     * call, so reporting is then skipped without error.
     */
    private val textTranslateBigDataReporter: TextTranslateBigDataReporter? by lazy {
        getActivityScope()?.getOrNull()
    }
    /**
     * Null for the e-ink fragments, which are no TextTranslateFragment; the dictionary state is
     * then -1.
     */
    private val footActivity = textTranslateView.getFragment() as? TextTranslateFragment
    /**
     * Holds the last successful or dictionaries-failed payload and starts out empty.
     * updateTranslateResultShow and clearSoundCache check its isValid flag, and getSpeakLanguage
     * reads its detected origin language.
     */
    private var translateResult: TextTranslateResult = TextTranslateResult()
    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))
    private val workScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))
    private val textTranslateSheetBigDataReporterImpl: SheetBigDataReporter by inject()
    /**
     * Translation and dictionary requests keep separate jobs, so each kind cancels only its own
     * earlier request and not the other.
     */
    private var runningTranslateJob: Job? = null
    private var runningDictionariesJob: Job? = null
    /**
     * Set by updateContent. reportPanelNoResults returns early while this is null, so a request
     * started directly through startTranslate before any updateContent reports no empty panels.
     */
    private var cachedSelectData: SelectData? = null
    internal var sheetController: SheetController? = null
    private var cloudRequestController: CloudRequestController? = null
    private var textTranslateFeedbackHelper: TextTranslateFeedbackHelper? = null
    private var footerPresenter: ActionPresenter? = null
    /**
     * Recomputed from the activity intent each time a request finishes. Errors reported before
     * that use the initial value.
     */
    private var sourceType: String = "NORMAL"
    /**
     * Languages that can be paired with Chinese for dictionary mode. Chinese itself is included,
     * so a zh to zh-CHS pair also passes checkLanguage.
     */
    private var languageList = mutableListOf("zh", "en", "ja", "ko", "es", "fr", "ru", "zh-CHS")

    private val fragmentModel by lazy {
        fragmentScope.getOrNull<TextTranslateModel>()
    }

    private val drawerStateViewModel by lazy {
        (textTranslateView.getFragment().activity as? FragmentActivity)?.run {
            getViewModel<DrawerViewModel>()
        }
    }

    /**
     * Registered with the TTS engine on every startTranslate. Finishing or failing speech ends the
     * view's play animations, and on error the engine is also stopped.
     */
    private val speechCallback = object : SpeechCallback {
        override fun onSpeechStart() {
            Logger.logInfo(TAG, "onSpeechStart")
        }

        override fun onSpeechFinish() {
            Logger.logInfo(TAG, "onSpeechFinish")
            textTranslateView.finishAllMediaPlayAnimation()
        }

        override fun onError(errorCode: String, errorMsg: String) {
            Logger.logDebug(TAG, "onError: $errorMsg")
            stopPlayingSound()
            textTranslateView.finishAllMediaPlayAnimation()
        }
    }
    private val ttsEngine: TtsEngine by inject()
    /**
     * Resolved from fragmentScope with this presenter passed as the parameter. It is null when the
     * scope has no binding, and every delegating call then does nothing.
     */
    private val textTranslateLanguagePresenter: LanguagePresenterContract? by fragmentScope.injectOrNull {
        parametersOf(this)
    }
    private val einkTranslateReporter: EinkTranslateReporter by lazy {
        get<EinkTranslateReporter>()
    }
    /**
     * Replaced through setTranslateDataRepository. startTranslateInLaunch reads it when the
     * coroutine runs, not when the request is started.
     */
    internal var textTranslateRepository: TextTranslateRepository = TextTranslateRepository()

    /**
     * Playback is stopped before anything else so old audio never continues over new content. Only
     * a non-empty TextSelectData starts a translation. Any other selection shows the no-content
     * tip when the network is up, or the network error when it is not. The tip id falls back to -1
     * when the fragment scope has no TextTranslateModel.
     */
    override fun updateContent(selectData: SelectData) {
        Logger.logInfo(TAG, "updateContent: $selectData")
        stopPlayingSound()
        textTranslateView.finishAllMediaPlayAnimation()
        cachedSelectData = selectData
        if (selectData is TextSelectData && !selectData.isEmptyData()) {
            getTextTranslateBigDataReporter()?.setTextTranslateRequestType("select")
            startTranslate(selectData.plainSelectText)
            return
        }
        if (NetworkUtil.isNetworkAvailable(BaseAppUtil.getContext())) {
            val model = getFragmentModel()
            textTranslateView.showNoOriginText(model?.getNoContentTipId() ?: -1)
            reportPanelNoResultsWithInvalidSelectData(selectData)
        } else {
            handleNetworkInvalidException()
        }
    }

    /**
     * The sub sheet is hidden as soon as a controller arrives. It is shown again only through
     * setSubSheetToShow in handleSuccessResult.
     */
    override fun setSheetController(controller: SheetController) {
        this.sheetController = controller
        controller.setSubSheetToHide()
    }

    override fun setSheetCenterStateHeight(height: Int) {
        sheetController?.setSheetCenterStateHeight(height)
    }

    override fun getSheetDefaultCenterStateHeight(): Int {
        return sheetController?.getDefaultHeight() ?: 0
    }

    /**
     * Returns 4 when no controller has been set yet.
     */
    override fun getBottomSheetState(): Int {
        return sheetController?.getSheetCurrentState() ?: 4
    }

    /**
     * Looks the creator up again on every call. It falls back to an EmptySubBottomSheetCreator
     * when the activity is not a FragmentActivity, the activity scope is missing, or there is no
     * binding.
     */
    private fun getSubBottomSheetCreator(): SubBottomSheetCreator {
        return ((textTranslateView.getFragment().activity as? FragmentActivity)
            ?.let { activity ->
                getActivityScope()?.getOrNull<TextTranslateSubBottomSheetCreator> {
                    parametersOf(activity, fragmentScope)
                }
            } ?: EmptySubBottomSheetCreator())
    }

    /**
     * Stores the adapter only when the activity is a FragmentActivity, so onPause and onResume
     * reach it only after such a call. The sheet width passed as a parameter is null if no sheet
     * controller has been set yet.
     */
    override fun getActionAdapter(): SheetContentActionAdapter {
        return ((textTranslateView.getFragment().activity as? FragmentActivity)?.let {
            (fragmentScope.getOrNull<SheetContentActionAdapter> {
                parametersOf(it, sheetController?.getSheetWidth())
            } ?: EmptySheetContentActionAdapter()).also { action ->
                sheetContentActionAdapter = action
            }
        } ?: EmptySheetContentActionAdapter())
    }

    override fun setTabChangeOperator(operator: TabChangeOperator) {
        this.tabChangeOperator = operator
    }

    /**
     * Each launch helper returns its Job and runs the view call on the UI scope.
     */
    private fun showLoadingInLaunch() = uiScope.launch {
        textTranslateView.showLoading()
    }

    private fun showDictionariesLoadingInLaunch() = uiScope.launch {
        textTranslateView.showExtraContainerLoading()
    }

    /**
     * Language indexes are read when the coroutine runs, so a spinner change made before the
     * launch is picked up. Panel dragging is locked around the suspending repository call. The
     * source type comes from the intent's source_key and is overridden when the pkgName extra
     * matches one fixed package. Success and DictionariesFailed both go to handleSuccessResult
     * with their payload cast to TextTranslateResult. Failed goes to handleRequestException, and
     * any other result is only logged.
     */
    private fun startTranslateInLaunch() = uiScope.launch {
        Logger.logInfo(TAG, "getTranslateResult start")
        //翻译过程中禁止面板拖动
        textTranslateView.setBottomSheetMoveStatus(false)
        val originLanguageIndex = textTranslateView.getOriginLanguageIndex()
        val targetLanguageIndex = textTranslateView.getTargetLanguageIndex()
        val originLanguage = getModel().originAt(originLanguageIndex)
        val targetLanguage = getModel().targetAt(targetLanguageIndex)
        textTranslateFeedbackHelper?.setOriginLanguage(originLanguage)
        textTranslateFeedbackHelper?.setTargetLanguage(targetLanguage)
        setWordsOrSentenceView(isDictionaries)
        val requestResult = textTranslateRepository.requestTranslateResult(
            isDictionaries, originText, originLanguage, targetLanguage
        )
        //翻译结束后，允许面板拖动
        textTranslateView.setBottomSheetMoveStatus(true)
        val sourceKey = IntentExtraUtils.getStringExtra(
            (textTranslateView.getFragment().activity)?.intent,
            "source_key"
        )
        sourceType = sourceKey ?: "NORMAL"
        val pkgName: String = IntentExtraUtils.getStringExtraOrDefault(
            (textTranslateView.getFragment().activity)?.intent,
            "pkgName",
            "unknown"
        )
        if (pkgName == "com.huawei.ohos.suggestion") {
            sourceType = "SUGGESTION_TRANSLATION"
        }
        when (requestResult) {
            is ApiResult.Success -> {
                handleSuccessResult(requestResult.payload as TextTranslateResult)
            }
            is ApiResult.Failed -> {
                handleRequestException(requestResult)
            }
            is ApiResult.DictionariesFailed -> {
                handleSuccessResult(requestResult.payload as TextTranslateResult)
            }
            else -> Logger.logError(TAG, "RequestResult type error")
        }
        Logger.logInfo(TAG, "getTranslateResult end")
    }

    /**
     * The dictionary status is reported as 1 when phonetic, extra info and basic explains are all
     * invalid, and as 0 otherwise. canDictionary requires both checks to pass. Example: origin
     * "hello" in en with target in zh gives length 5, which is at most 20, and en is in
     * languageList, so it is true. When the target text is not empty, the request was not a
     * dictionary click, and canDictionary holds, the footer state becomes 0.
     */
    private suspend fun handleSuccessResult(translateResult: TextTranslateResult) {
        this.translateResult = translateResult
        val textTranslateBigDataReporter = getTextTranslateBigDataReporter()
        if (!this.translateResult.isPhoneticValid && !this.translateResult.isExtraInfoValid && this.translateResult.basicExplains?.isValid() != true) {
            textTranslateBigDataReporter?.setDictionaryStatus(1)
        } else {
            //词典数据返回
            textTranslateBigDataReporter?.setDictionaryStatus(0)
        }
        textTranslateFeedbackHelper?.setTranslatedText(this.translateResult.target?.text ?: "")
        this.translateResult = translateResult
        val canDictionary = checkTextLength(this.translateResult) && checkLanguage(this.translateResult)
        this.translateResult.isDictionaries = canDictionary
        this.translateResult.isClickDictionaries = isDictionaries
        textTranslateView.setTranslatedResult(this.translateResult)
        // 如果有翻译结果, 且非点击词典主动请求, 则词典气泡默认展开
        if (!TextUtils.isEmpty(translateResult.target?.text)) {
            isDictionaries.let {
                if (!it && canDictionary) {
                    setDictionariesState(0)
                }
            }
        }
        if (canFeedbackShow()) {
            sheetController?.setSubSheetToShow(getSubBottomSheetCreator(), true)
        }
        textTranslateBigDataReporter?.reportPanelPopUp(
            SourceTypeUtil.toMajorSourceType(sourceType),
            ScreenModeUtil.getScreenMode(textTranslateView.getFragment().activity)
        )
    }

    /**
     * Reached for RectifyUnsupportedException. The language-support report uses code 1, the view
     * switches to the sentence layout with the failure message for originText, and the panel is
     * reported with result type 2.
     */
    private suspend fun handleResultInvalidException() {
        Logger.logError(TAG, "Translate Result is Null or Empty, handleResultInvalidException")
        getTextTranslateBigDataReporter()?.reportTargetLanguageNotSupportTranslation(
            1,
            SourceTypeUtil.toMajorSourceType(sourceType)
        )
        textTranslateView.setSentenceTranslateView()
        textTranslateView.showFail(originText)
        reportPanelNoResults(cachedSelectData, 2)
    }

    /**
     * The feedback helper's translated text is cleared first, whatever the exception is.
     * Cancellation is handled as a network problem and an unsupported request as an invalid
     * result. Any other exception is only logged and changes nothing on the view here.
     */
    private suspend fun handleRequestException(requestErrorResult: ApiResult.Failed) {
        Logger.logError(TAG, "exception is: ${requestErrorResult.exception}")
        textTranslateFeedbackHelper?.setTranslatedText("")
        when (requestErrorResult.exception) {
            is RectifyCancelledException -> {
                handleNetworkInvalidException()
                return
            }
            is RectifyUnsupportedException -> {
                handleResultInvalidException()
                return
            }
            else -> return
        }

    }

    /**
     * Shared by updateContent without a network and by cancelled requests. The language-support
     * report uses code 0, and the panel is reported with result type 2.
     */
    private fun handleNetworkInvalidException() {
        Logger.logError(TAG, "handleNetworkInvalidException")
        getTextTranslateBigDataReporter()?.reportTargetLanguageNotSupportTranslation(
            0,
            SourceTypeUtil.toMajorSourceType(sourceType)
        )
        textTranslateView.showNetworkError()
        reportPanelNoResults(cachedSelectData, 2)
    }

    /**
     * 判断反馈子面板是否可以展示
     */
    private fun canFeedbackShow(): Boolean {
        val isShown = getSubBottomSheetCreator().isShown()
        val canShowInBigBubbleExperiment: ConditionChecker by inject()
        Logger.logInfo(TAG, "canFeedbackShow isShown: $isShown")
        return false
    }

    /**
     * 判断文本长度
     */
    private fun checkTextLength(translateResult: TextTranslateResult): Boolean {
        val origin: String? = translateResult.origin?.text
        val target: String? = translateResult.target?.text
        val isLessThanMaxLength = origin != null && origin.length <= maxLength
        val isLessThanMaxLength2: Boolean = target != null && target.length <= maxLength
        return isLessThanMaxLength || isLessThanMaxLength2
    }

    /**
     * 中英翻译的语言判断
     */
    private fun checkLanguage(translateResult: TextTranslateResult): Boolean {
        val origin: String? = translateResult.origin?.language
        val target: String? = translateResult.target?.language
        return if (TextUtils.equals(origin, "zh") || TextUtils.equals(origin, "zh-CHS")) {
            languageList.contains(target)
        } else {
            if (TextUtils.equals(target, "zh") || TextUtils.equals(target, "zh-CHS")) languageList.contains(
                origin
            ) else false
        }
    }

    /**
     * The e-ink reporter always receives the switch. The big-data reporter records both languages
     * only when it exists.
     */
    override fun reportTranslateLanguage(
        originalLanguage: String,
        targetLanguage: String,
        switchWay: String
    ) {
        getEinkTranslateReporter().reportEinkTranslateSwitchSpinner(
            originalLanguage, targetLanguage, switchWay
        )
        getTextTranslateBigDataReporter()?.setOriginalLanguage(originalLanguage)
        getTextTranslateBigDataReporter()?.setTargetLanguage(targetLanguage)
    }

    @JvmName("obtainEinkTranslateReporter")
    private fun getEinkTranslateReporter(): EinkTranslateReporter {
        return einkTranslateReporter
    }

    /**
     * Re-renders the cached result on the UI scope and does nothing while it is invalid, for
     * example before the first success.
     */
    override fun updateTranslateResultShow() {
        uiScope.launch {
            if (translateResult.isValid) {
                setWordsOrSentenceView(isDictionaries)
                // 刷新数据显示
                textTranslateView.setTranslatedResult(translateResult)
            }
        }
    }

    /**
     * The order matters here. Dictionary mode and the footer state (-1) are reset before
     * setRequestBefore stores the text, the loading view is launched, and only the previous
     * translation job is cancelled. A running dictionary job is left alone.
     */
    override fun startTranslate(originText: String) {
        Logger.logInfo(TAG, "startTranslate text length: ${originText.length}")
        //订阅TTS的回调
        getTtsEngine().setCallback(speechCallback)
        isDictionaries = false
        setDictionariesState(-1)
        setRequestBefore(originText)
        showLoadingInLaunch()
        runningTranslateJob?.cancel()
        runningTranslateJob = startTranslateInLaunch()
    }

    override fun setTranslateDataRepository(repo: TextTranslateRepository) {
        this.textTranslateRepository = repo
    }

    /**
     * The drawer view model receives 4 for the centered position and 3 for the full position.
     */
    override fun clickTextArea(isContentFitScreen: Boolean, isSentence: Boolean) {
        // Clicks are ignored while a request has locked panel movement, or when isSentence is false.
        if (!isSentence || !textTranslateView.getBottomSheetMoveStatus()) {
            return
        }
        if (isContentFitScreen) {
            sheetController?.setSheetToCenter()
            getDrawerStateViewModel()?.setSheetState(4)
        } else {
            sheetController?.setSheetToFull()
            getDrawerStateViewModel()?.setSheetState(3)
        }
    }

    /**
     * 翻译请求开始前的处理：创建反馈辅助对象，记录翻译开始时间并缓存待翻译文本
     *
     * @param text 待翻译文本
     */
    private fun setRequestBefore(text: String) {
        // The feedback helper is fetched again for each request, so it can become null if the
        // scope no longer provides one.
        textTranslateFeedbackHelper = fragmentScope.getOrNull()
        getEinkTranslateReporter().startTranslateTime = System.currentTimeMillis()
        // Empty text is always reported with result type 1. On e-ink screens the method then
        // returns and the previous originText is kept. Elsewhere the empty text is stored and sent
        // on.
        if (text.isEmpty()) {
            Logger.logInfo(TAG, "empty origin text, ignore")
            reportPanelNoResults(cachedSelectData, 1)
            if (ProductUtils.isEinkScreen()) {
                return
            }
        }
        originText = text
        textTranslateFeedbackHelper?.setOriginText(originText)
    }

    /**
     * 根据是否词典模式切换单词或句子视图
     */
    private fun setWordsOrSentenceView(isDictionaries: Boolean) {
        if (isDictionaries) {
            textTranslateView.setWordsTranslateView()
        } else {
            textTranslateView.setSentenceTranslateView()
        }
    }

    override fun close() {
        Logger.logInfo(TAG, "close")
        textTranslateView.finishAllMediaPlayAnimation()
    }

    /**
     * When the cloud request controller asks for a page-detection retry, that retry runs instead.
     * Otherwise the last originText is translated again and tagged "other".
     */
    override fun retryTranslate() {
        val cloudRequestController = cloudRequestController
        if (cloudRequestController?.isNeedRetryPageDetection() == true) {
            this.cloudRequestController?.retryPageDetectionCloudRequest()
        } else {
            getTextTranslateBigDataReporter()?.setTextTranslateRequestType("other")
            startTranslate(originText)
        }
    }

    /**
     * Only the text and the extra-info area are cleared. The cached translateResult is kept.
     */
    override fun clearOriginText() {
        Logger.logInfo(TAG, "clearOriginText")
        originText = ""
        uiScope.launch {
            textTranslateView.clearExtraInfo()
        }
    }

    /**
     * Only logs whether a valid cached result exists; it does not touch the TTS engine.
     */
    override fun clearSoundCache() {
        if (translateResult.isValid) Logger.logInfo(TAG, "find cache, recoverySound execute") else Logger.logInfo(
            TAG,
            "no cache, recoverySound ignore"
        )
    }

    /**
     * Copies the text currently shown in the view, not translateResult. The e-ink copy report is
     * sent only when a language presenter exists. An empty target is only logged.
     */
    override fun copyTranslatedText(context: Context) {
        Logger.logInfo(TAG, "copyTranslatedText")
        getTextTranslateBigDataReporter()?.reportClickCopyResultButton()
        textTranslateLanguagePresenter?.let {
            getEinkTranslateReporter().reportCopyEinkTranslateResult(
                it.getOriginLanguage(), it.getTargetLanguage()
            )
        }
        val translatedResult = textTranslateView.getTargetText()
        if (!TextUtils.isEmpty(translatedResult)) {
            get<ClipboardHelper>().copyText(context, null, translatedResult)
            uiScope.launch {
                textTranslateView.showCopySuccess(context)
            }
        } else {
            Logger.logError(TAG, "copyTranslatedText invalid: $translatedResult")
        }
    }

    /**
     * The spoken language comes from the current origin spinner index, passed through
     * getSpeakLanguage, not from the detected language of the text.
     */
    override fun playOriginSound(text: String) {
        Logger.logInfo(TAG, "playOriginSound")
        val originLanguageIndex = textTranslateView.getOriginLanguageIndex()
        val originLanguage = getModel().originAt(originLanguageIndex)
        getTtsEngine().speak(text, getSpeakLanguage(originLanguage))
        getTextTranslateBigDataReporter()?.reportClickPronunciationPlayback(
            PlayBackPositionEnum.CLICK_SOURCE_LANGUAGE
        )
    }

    override fun playTargetSound(text: String) {
        Logger.logInfo(TAG, "playTargetSound")
        val targetLanguageIndex = textTranslateView.getTargetLanguageIndex()
        val targetLanguage = getModel().targetAt(targetLanguageIndex)
        getTtsEngine().speak(text, getSpeakLanguage(targetLanguage))
        getTextTranslateBigDataReporter()?.reportClickPronunciationPlayback(
            PlayBackPositionEnum.CLICK_TARGET_LANGUAGE
        )
    }

    /**
     * 兼容旧langameType，新旧转换
     */
    private fun getSpeakLanguage(lang: String): String {
        var language = lang
        if (language == "auto") {
            language = translateResult.origin?.language ?: "zh"
        }
        if (language == "zh-CHS") {
            return "zh"
        }
        return language

    }

    override fun stopPlayingSound() {
        Logger.logInfo(TAG, "stopPlayingSound")
        getTtsEngine().stop()
    }

    /**
     * Both the shown origin text and the shown target text must be non-empty. They are formatted
     * with Locale.ROOT, and sharing is deferred until the screen is unlocked through the callback
     * object.
     */
    override fun shareResult(activity: Activity) {
        Logger.logInfo(TAG, "shareResult")
        getTextTranslateBigDataReporter()?.reportClickShareButton()
        val originalResult = textTranslateView.getOriginText()
        val translatedResult = textTranslateView.getTargetText()
        //原文和译文都不能为空
        if (!TextUtils.isEmpty(originalResult) && !TextUtils.isEmpty(translatedResult)) {
            val shareFormat = activity.getString(R.string.share_result_format)
            val shareText = String.format(Locale.ROOT, shareFormat, originalResult, translatedResult)
            get<UnlockController>().unlockScreen(TextTranslatePresenterShareResult(shareText, activity))
        } else {
            Logger.logError(TAG, "shareResult invalid: $originalResult, $translatedResult")
        }
    }

    /**
     * Does nothing until setTabChangeOperator has been called.
     */
    override fun goToFullScreenTranslate() {
        Logger.logInfo(TAG, "goToFullScreenTranslate, $tabChangeOperator")
        tabChangeOperator?.changeToFullScreenTranslateTab()
    }

    override fun updateOriginSelection() {
        getTextTranslateLanguagePresenter()?.updateOriginSelection()
    }

    override fun updateTargetSelection() {
        getTextTranslateLanguagePresenter()?.updateTargetSelection()
    }

    @JvmName("obtainTextTranslateLanguagePresenter")
    private fun getTextTranslateLanguagePresenter(): LanguagePresenterContract? {
        return textTranslateLanguagePresenter
    }

    override fun setCloudRequestController(controller: CloudRequestController) {
        cloudRequestController = controller
    }

    override fun setForceToWords(isForceToWords: Boolean) {
        this.isForceToWords = isForceToWords
    }

    /**
     * The click is always reported. Any footer state other than 1, including -1 when there is no
     * footer, is handled as leaving dictionary mode: the view goes back to the sentence layout and
     * the stay is reported with exit type 1. Only state 1 starts a dictionary request on its own
     * job, with the extra-container loading view. isDictionaries stays true until the next
     * startTranslate.
     */
    override fun startDictionariesTranslate(originText: String) {
        Logger.logInfo(TAG, "startDictionariesTranslate text length: ${originText.length}")
        getTextTranslateBigDataReporter()?.reportClickDictionary(originText.length)
        if (getDictionariesState() != 1) {
            textTranslateView.setSentenceTranslateView()
            getTextTranslateBigDataReporter()?.setDictionaryEndTime(System.currentTimeMillis())
            getTextTranslateBigDataReporter()?.setDictionaryExitType(1)
            getTextTranslateBigDataReporter()?.reportStayDictionary()
            return
        }
        getTextTranslateBigDataReporter()?.setDictionaryStartTime(System.currentTimeMillis())
        isDictionaries = true
        setRequestBefore(originText)
        showDictionariesLoadingInLaunch()
        runningDictionariesJob?.cancel()
        runningDictionariesJob = startTranslateInLaunch()

    }

    override fun initDefaultLanguageSelect() {
        getTextTranslateLanguagePresenter()?.initDefaultLanguageSelect()
    }

    /**
     * Items are shown as soon as the footer presenter arrives.
     */
    override fun initFooter(footerPresenter: ActionPresenter) {
        this.footerPresenter = footerPresenter
        this.footerPresenter?.showItems()
    }

    override fun getTranslateLanguagePresenter(): LanguagePresenterContract? {
        return getTextTranslateLanguagePresenter()
    }

    /**
     * Resends the stored originText tagged "switch". startTranslate then resets dictionary mode,
     * so a language change always goes back to a sentence request.
     */
    override fun onLanguageChanged() {
        Logger.logInfo(TAG, "startRequestTranslate")
        stopPlayingSound()
        textTranslateView.finishAllMediaPlayAnimation()
        getTextTranslateBigDataReporter()?.setTextTranslateRequestType("switch")
        startTranslate(originText)
    }

    /**
     * Needs an attached activity. The sheet is hidden first, and the callback object receives that
     * activity.
     */
    override fun startCompareScrollTranslate() {
        val activity = textTranslateView.getFragment().activity ?: return
        sheetController?.setSheetToHide(TextTranslatePresenterStartCompareScrollTranslate(activity))
    }

    /**
     * Returns null on e-ink screens, so no panel-no-results reports are sent there.
     */
    private fun getTextTranslateSheetBigDataReporter(): SheetBigDataReporter? {
        return if (ProductUtils.isEinkScreen()) null else getTextTranslateSheetBigDataReporterImpl()
    }

    @JvmName("obtainTextTranslateSheetBigDataReporterImpl")
    private fun getTextTranslateSheetBigDataReporterImpl(): SheetBigDataReporter {
        return textTranslateSheetBigDataReporterImpl
    }

    /**
     * Result type 1 is used for empty text and 2 for failed requests.
     */
    private fun reportPanelNoResults(select: SelectData?, resultType: Int) {
        select ?: return
        getTextTranslateSheetBigDataReporter()?.reportPanelNoResults(
            select, resultType, SourceTypeUtil.toMajorSourceType(sourceType)
        )
    }

    /**
     * A TextSelectData is reported with type 1 only when it is empty. Any other SelectData is
     * reported with type 0. updateContent returns before this point for non-empty text.
     */
    private fun reportPanelNoResultsWithInvalidSelectData(select: SelectData) {
        when (select) {
            is TextSelectData -> {
                if (select.isEmptyData()) {
                    getTextTranslateSheetBigDataReporter()?.reportPanelNoResults(
                        select, 1, SourceTypeUtil.toMajorSourceType(
                            sourceType
                        )
                    )
                }
            }
            else -> getTextTranslateSheetBigDataReporter()?.reportPanelNoResults(
                select, 0, SourceTypeUtil.toMajorSourceType(
                    sourceType
                )
            )
        }
    }

    /**
     * Reads the first DictionariesAction in the footer list. It returns -1 when there is no
     * TextTranslateFragment, no footer list, or no such action.
     */
    override fun getDictionariesState(): Int {
        footActivity?.footerList?.forEach {
            if (it is DictionariesAction) {
                return it.state
            }
        }
        return -1
    }

    /**
     * Updates only the first DictionariesAction. It does nothing when the fragment or the action
     * is missing.
     */
    override fun setDictionariesState(status: Int) {
        footActivity?.footerList?.forEach {
            if (it is DictionariesAction) {
                it.state = status
                return
            }
        }
    }

    /**
     * Footer state 0 always centers the sheet, whether or not the content fits. Any other state,
     * including -1, expands it to full.
     */
    override fun clickDictionariesTextArea(isContentFitScreen: Boolean) {
        if (getDictionariesState() == 0 && isContentFitScreen) {
            sheetController?.setSheetToCenter()
            getDrawerStateViewModel()?.setSheetState(4)
            return
        }
        if (getDictionariesState() == 0 && !isContentFitScreen) {
            sheetController?.setSheetToCenter()
            getDrawerStateViewModel()?.setSheetState(4)
            return
        }
        sheetController?.setSheetToFull()
        getDrawerStateViewModel()?.setSheetState(3)
    }

    @JvmName("obtainActivityScope")
    private fun getActivityScope(): Scope? {
        return activityScope
    }

    @JvmName("obtainFragmentModel")
    private fun getFragmentModel(): TextTranslateModel? {
        return fragmentModel
    }

    @JvmName("obtainModel")
    private fun getModel(): LanguageModel {
        return model
    }

    @JvmName("obtainTextTranslateBigDataReporter")
    private fun getTextTranslateBigDataReporter(): TextTranslateBigDataReporter? {
        return textTranslateBigDataReporter
    }

    @JvmName("obtainDrawerStateViewModel")
    private fun getDrawerStateViewModel(): DrawerViewModel? {
        return drawerStateViewModel
    }

    @JvmName("obtainTtsEngine")
    private fun getTtsEngine(): TtsEngine {
        return ttsEngine
    }

    @JvmName("obtainWorkScope")
    private fun getWorkScope(): CoroutineScope {
        return workScope
    }

    @JvmName("obtainUiScope")
    private fun getUiScope(): CoroutineScope {
        return uiScope
    }

    /**
     * Forwards only when the stored action adapter implements LifeCycleObserver. Until
     * getActionAdapter has stored one, this does nothing.
     */
    override fun onPause() {
        (sheetContentActionAdapter as? LifeCycleObserver)?.onPause()
    }

    override fun onResume() {
        (sheetContentActionAdapter as? LifeCycleObserver)?.onResume()
    }
}
