/*
 * Runs a feedback screen with two modes, function-abnormal reports and suggestions: user edits go
 * from view listeners into the injected FeedbackPresenter, and results go back to the
 * FeedbackView. The feedbackType field picks which FeedbackInfo getCurrentFeedbackInfo,
 * isSubmitEnabled, upload and the content listener work on, so setFeedbackType should be called
 * before those. Each listener factory returns a function reference that stores a change, updates
 * the shown value and, for type and content, rechecks the submit button. upload serializes the
 * chosen info on the main dispatcher, sends it on the IO dispatcher through a job kept in
 * uploadJob, and shows success only for a "200" reply.
 */
package com.huawei.problemsandsuggestion

import android.content.Context
import android.text.format.DateUtils
import com.google.gson.GsonBuilder
import com.huawei.base.BitmapHolder
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.bean.ServerResult
import com.huawei.problemsandsuggestion.feedback.FeedbackInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.photoreporter.server.FeedbackApiWrapper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.Locale

private const val TAG_PROBLEM_SUGGESTION = "ProblemAndSuggestionPresenter"

/**
 * Both the upload coroutine and its network job run in the given coroutineScope, so cancelling
 * that scope also stops any upload in progress.
 */
class ProblemAndSuggestionPresenter (private val view: FeedbackView, private val coroutineScope: CoroutineScope):ProblemAndSuggestionContract.Presenter, KoinComponent{
    private val dataModel: FeedbackPresenter  by inject()
    private var uploadJob: Job?=null
    private val imageCache: BitmapHolder by inject()
    /**
     * Any value other than "SUGGESTION" is handled as function abnormal by most checks, but
     * saveContentByType ignores values that are neither known type.
     */
    private var feedbackType = "FUNCTION_ABNORMAL"
    override fun createProblemTypeListener(): (String) -> Unit {
        return ::onProblemTypeSelectorContentChange
    }

    override fun createHappenTimeListener(): (Long) -> Unit {
        return ::onTimeSelectorContentChange
    }

    override fun createContentListener(): (String) -> Unit {
        return ::onUserInputPanelContentChange
    }

    override fun initHappenTime(context: Context) {
        val currentTime = dataModel.getFunctionAbnormalPresenter().time
        // A zero time means none has been chosen yet, so the current moment is both shown and
        // stored; a later loadProblemInfo then shows the same value instead of formatting zero.
        val shownTime = if (currentTime.compareTo(0f) == 0) {
            val now = System.currentTimeMillis()
            val time = DateUtils.formatDateTime(context, now,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_TIME)
            setHappenTime(now)
            time
        } else {
            DateUtils.formatDateTime(context, currentTime,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_TIME)
        }
        view.setShownProblemHappenTime(shownTime)
    }

    override fun getProblemInfo(): FeedbackInfo {
        return dataModel.getFunctionAbnormalPresenter()
    }

    fun getSuggestionInfo(): FeedbackInfo {
        return dataModel.getSuggestionPresenter()
    }

    fun getCurrentFeedbackInfo(): FeedbackInfo {
        return if (feedbackType == "SUGGESTION") {
            dataModel.getSuggestionPresenter()
        } else {
            dataModel.getFunctionAbnormalPresenter()
        }
    }

    /**
     * Suggestions need a description of at least 10 characters, so 9 characters disables submit. A
     * function-abnormal report sets no length limit, because a length is never negative, but it
     * does need a non-blank problem type: an empty description with problem type "x" still enables
     * submit.
     */
    fun isSubmitEnabled(): Boolean {
        val currentInfo = if (feedbackType == "SUGGESTION") {
            dataModel.getSuggestionPresenter()
        } else {
            dataModel.getFunctionAbnormalPresenter()
        }
        val currentContent = if (feedbackType == "SUGGESTION") {
            currentInfo.desc.length >= 10
        } else {
            currentInfo.desc.length >= 0
        }
        val typeContent = if (feedbackType == "FUNCTION_ABNORMAL") {
            dataModel.getFunctionAbnormalPresenter().problemType.isNotBlank()
        } else {
            true
        }
        return currentContent && typeContent
    }

    /**
     * 通过反馈类型更新数据层反馈内容
     */
    override fun saveFeedbackContent(type: String, content: String) {
        // Uses the type argument rather than feedbackType: "SUGGESTION" goes to updateDescription,
        // and every other string goes to submitDescription.
        if (type == "SUGGESTION") {
            dataModel.updateDescription(content)
        } else {
            dataModel.submitDescription(content)
        }
    }

    /**
     * 加载反馈对应的内容
     */
    override fun loadProblemInfo(type: String) {
        // Only the two known types refresh the view; any other string leaves the view as it is.
        if (type == "SUGGESTION") {
            view.setDescription(dataModel.getSuggestionPresenter().desc)
            view.setSubmitButtonStatus(isSubmitEnabled())
            view.showDescriptionLabelBadge()
            view.setUserInputPanelHintLimit()
        } else if (type == "FUNCTION_ABNORMAL") {
            view.setShownProblemType(dataModel.getFunctionAbnormalPresenter().problemType)
            val shownTime = DateUtils.formatDateTime(view.context, dataModel.getFunctionAbnormalPresenter().time,
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_TIME)
            view.setDescription(dataModel.getFunctionAbnormalPresenter().desc)
            view.setShownProblemHappenTime(shownTime)
            view.setSubmitButtonStatus(isSubmitEnabled())
            view.hideDescriptionLabelBadge()
            view.setUserInputPanelHintNoLimit()
        }
    }

    /**
     * 展示投诉界面
     */
    override fun openComplaintPage() {
        view.showComplaintPage()
    }

    /**
     * 展示反馈的界面
     */
    override fun openFeedbackPage() {
        view.showFeedBackPage()
    }

    /**
     * 功能异常
     */
    override fun openFunctionAbnormalPage() {
        view.showFunctionAbnormalPage()
    }

    /**
     * 设置允许选择图片
     */
    override fun setUploadImageEnabled(isChecked: Boolean) {
        // The image flag is set only while the mode is function abnormal. Switching the type later
        // does not reset it, so call this again after setFeedbackType.
        imageCache.isFlagged = isChecked && feedbackType == "FUNCTION_ABNORMAL"
    }

    /**
     * 设置反馈类型
     *
     * @param type "FUNCTION_ABNORMAL" or "SUGGESTION"
     */
    override fun setFeedbackType(type: String) {
        feedbackType = type
    }

    /**
     * 设置问题类型
     */
    override fun setProblemType(problemType : String) {
        dataModel.selectProblemType(problemType)
    }

    /**
     * 设置问题时间
     *
     * @param happenTime 发生时间
     */
    override fun setHappenTime(happenTime: Long) {
        dataModel.setProblemTime(happenTime)
    }

    /**
     * 设置唤起意见反馈的包
     */
    override fun setTriggerPackage(packageName: String) {
        dataModel.setPackageName(packageName)
    }

    /**
     * 上传数据
     */
    override fun upload() {
        // Runs on the main dispatcher so every view call happens on the UI thread; with no
        // network, the error view replaces the uploading view and nothing is sent.
        coroutineScope.launch(Dispatchers.Main) {
            view.showUploadingView()
            if (!NetworkUtil2.isNetworkConnected()) {
                Logger.i(TAG_PROBLEM_SUGGESTION, "network is not valid stop process!")
                view.showNetworkError()
                return@launch
            }
            Logger.d(TAG_PROBLEM_SUGGESTION, "start upload")
            val feedbackApiWrapper: FeedbackApiWrapper by inject()
            // appendSourceType rewrites the stored problemType in place. The original is saved
            // here and restored after serialization, so a retried upload does not add the source
            // prefix a second time.
            val originalProblemType = dataModel.getFunctionAbnormalPresenter().problemType
            val info = if (feedbackType == "SUGGESTION") {
                dataModel.getSuggestionPresenter()
            } else {
                appendSourceType(dataModel.getFunctionAbnormalPresenter())
            }
            val gson = GsonBuilder().disableHtmlEscaping().create()
            info.reset()
            val infoJson = gson.toJson(info)
            dataModel.getFunctionAbnormalPresenter().problemType = originalProblemType
            // Cancelling the previous request makes that coroutine's await throw
            // CancellationException. It then gets a null result and shows the upload failure.
            uploadJob?.cancel()
            // The async job belongs to coroutineScope rather than to this launch. Cancelling it
            // therefore ends only the request, and the catch below still reaches the result
            // handling.
            val job = coroutineScope.async(Dispatchers.IO) {
                feedbackApiWrapper.getUploadResult(infoJson, "suggestion")
            }
            uploadJob = job
            var result: ServerResult? = null
            try {
                result = job.await()
            } catch (e: CancellationException) {
                Logger.i(TAG_PROBLEM_SUGGESTION, "CancellationException rasied")
            }
            // The reply code is compared as the string "200"; any other code, or a null result
            // after cancellation, shows the failure view.
            result?.let {
                val ret = it.ret
                Logger.d(TAG_PROBLEM_SUGGESTION, "ret is: " + it.ret)
                if (ret == "200") {
                    view.showUploadSuccess()
                } else {
                    view.showUploadFail()
                }
            } ?: run {
                Logger.d(TAG_PROBLEM_SUGGESTION, "result is null, might be overtime")
                view.showUploadFail()
            }
        }
    }

    /**
     * 增加来源图片类型描述
     *
     * @param feedbackInfo 反馈信息实体
     */
    private fun appendSourceType(feedbackInfo: FeedbackInfo): FeedbackInfo {
        // Only the listed sources change the problem type. The long-screenshot, mosaic and text
        // variants are all reported as "SCREENSHOT", so source "LONG_SCREEN_SHOT" with type "X" is
        // formatted from "SCREENSHOT" and "X" using the splitter string resource.
        val source = view.sourceType
        if (source in arrayListOf("SCREENSHOT", "LONG_SCREEN_SHOT", "PHOTO", "browser",
                        "SCREENSHOT_MOSAIC", "SCREENSHOT_TEXT")) {
            val type = feedbackInfo.problemType
            val sourceType = when (source) {
                "LONG_SCREEN_SHOT", "SCREENSHOT_MOSAIC", "SCREENSHOT_TEXT" -> "SCREENSHOT"
                else -> source
            }
            feedbackInfo.problemType = String.format(Locale.ROOT,
                    BaseAppUtil.getContext().getString(R.string.feedback_problem_type_splitter),
                    sourceType, type)
        }
        return feedbackInfo
    }

    /**
     * 取消上传
     */
    override fun cancelUpload() {
        Logger.i(TAG_PROBLEM_SUGGESTION, "cancelUpload")
        // Does nothing when no upload has started; otherwise the running upload ends by showing
        // the failure view.
        uploadJob?.cancel()   //取消请求
    }

    /**
     * 清除上传的BitMap数据
     */
    override fun clearUploadBitmap() {
        Logger.i(TAG_PROBLEM_SUGGESTION, "clearUploadBitmap")
        // Drops both cached bitmaps so a later upload cannot attach images from an earlier
        // session.
        imageCache.secondaryBitmap = null
        imageCache.primaryBitmap = null
    }

    override fun currentFeedbackType(): String {
        return feedbackType
    }

    /**
     * Stores the chosen type first so that isSubmitEnabled sees it when the button state is
     * recalculated.
     */
    private fun onProblemTypeSelectorContentChange(type : String){
        setProblemType(type)
        view.setShownProblemType(type)
        view.setSubmitButtonStatus(isSubmitEnabled())
    }
    /**
     * Unlike the other listeners, this does not recheck the submit button, because the happen time
     * is not part of isSubmitEnabled.
     */
    private fun onTimeSelectorContentChange(time : Long){
        setHappenTime(time)
        val shownTime = DateUtils.formatDateTime(view.context, time,
                DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_TIME)
        view.setShownProblemHappenTime(shownTime)
    }

    /**
     * Saves the text under the current feedbackType before rechecking the button, since
     * isSubmitEnabled reads the stored description length.
     */
    private fun onUserInputPanelContentChange(content : String){
        saveContentByType(content)
        view.setSubmitButtonStatus(isSubmitEnabled())
    }
    private fun saveContentByType(content : String){
        if (feedbackType == "SUGGESTION"){
            dataModel.updateDescription(content)
        }else if (feedbackType == "FUNCTION_ABNORMAL"){
            dataModel.submitDescription(content)
        }
    }

}
