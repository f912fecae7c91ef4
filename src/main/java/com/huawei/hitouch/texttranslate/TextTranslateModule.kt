/*
 * Declares the Koin dependency graph for text translation. Definitions in the two named scopes are
 * created once and shared until that scope is closed, while the top-level factory entries build a
 * new instance on every request. Definitions with lambda parameters must be resolved with
 * parametersOf, passing the values in the declared order, because Koin matches them by position.
 */
package com.huawei.hitouch.texttranslate

import android.media.MediaPlayer
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.texttranslate.cloudmediaplayer.AudioDownloader
import com.huawei.hitouch.texttranslate.cloudmediaplayer.CloudMediaPlayer
import com.huawei.hitouch.texttranslate.cloudmediaplayer.FileDownloadRetrofitCallReader
import com.huawei.hitouch.texttranslate.cloudrequest.api.CloudTranslateNewRequestApiWrapper
import com.huawei.hitouch.texttranslate.cloudrequest.api.CloudTranslateRequest
import com.huawei.hitouch.texttranslate.cloudrequest.api.CloudTranslateRequestApiWrapper
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TextTranslateResultConverter
import com.huawei.hitouch.texttranslate.feedback.TextTranslateFeedbackHelper
import com.huawei.hitouch.texttranslate.helper.SoftKeyboardStateHelper
import com.huawei.hitouch.texttranslate.helper.TextTranslateBigDataReporterImpl
import com.huawei.hitouch.texttranslate.model.TextTranslateModel
import com.huawei.hitouch.texttranslate.model.TextTranslateModelImpl
import com.huawei.hitouch.texttranslate.reporter.TextTranslateAccurateReporter
import com.huawei.hitouch.texttranslate.reporter.TextTranslateBigDataReporter
import com.huawei.hitouch.texttranslate.sheetuikit.TextTranslatePresenter
import com.huawei.scanner.basicmodule.activity.ActivityChangeMonitor
import com.huawei.translate.language.LanguagePresenterContract
import com.huawei.translate.language.LanguageSpinnerView
import com.huawei.translate.language.TextTranslateLanguagePref
import com.huawei.translate.language.TextTranslateLanguagePresenter
import com.huawei.translate.language.TextTranslateListener
import com.huawei.translate.language.TranslateLanguageView
import kotlinx.coroutines.CoroutineScope
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import java.io.File
import java.io.FileOutputStream

/**
 * 文本翻译模块
 */
val textTranslateModule = module {
    // Created once per open "TextTranslateActivity" scope, so the activity passed on the first get
    // is the one kept; parameters given on later gets in the same scope are ignored.
    scope(named("TextTranslateActivity")) {
        scoped { (activity: FragmentActivity) ->
            TextTranslateDrawerView(activity)
        }

        scoped { (activity: FragmentActivity) ->
            TextTranslateDrawerPresenter(activity)
        }

        scoped<TextTranslateBigDataReporter> {
            TextTranslateBigDataReporterImpl()
        }

        scoped { ActivityChangeMonitor() }

        // TextTranslateFeedbackHelper is also declared in the fragment scope, so the activity and
        // the fragment each hold a separate helper.
        scoped<TextTranslateFeedbackHelper> {
            TextTranslateFeedbackHelper()
        }
    }

    scope(named("BaseTextTranslateFragment")) {
        // Callers must pass the view first and the Koin scope second.
        scoped<TextTranslateContract.Presenter> { (view: TextTranslateContract.View, koinScope: Scope) ->
            TextTranslatePresenter(view, koinScope)
        }

        scoped<LanguagePresenterContract> { (view: TranslateLanguageView, listener: TextTranslateListener) ->
            TextTranslateLanguagePresenter(view, listener)
        }

        scoped<TranslateLanguageView> { (view: View, activity: FragmentActivity) ->
            LanguageSpinnerView(view, activity)
        }

        // Bound to the TextTranslateModel interface, so lookups must ask for that type rather than
        // TextTranslateModelImpl.
        scoped<TextTranslateModel> {
            TextTranslateModelImpl()
        }

        scoped {
            TextTranslateFeedbackHelper()
        }

        scoped {
            TextTranslateAccurateReporter()
        }
    }

    // As a factory, each get returns a new wrapper, so callers share no wrapper instance.
    factory {
        CloudTranslateRequestApiWrapper()
    }

    factory {
        CloudTranslateNewRequestApiWrapper()
    }

    factory { (coroutineScope: CoroutineScope) ->
        CloudMediaPlayer(coroutineScope)
    }

    // Each get yields a new MediaPlayer that the caller owns and must release.
    factory {
        MediaPlayer()
    }

    factory {
        AudioDownloader()
    }

    // Each get opens a new FileOutputStream on the given file, creating or truncating it; the
    // caller must close the stream.
    factory { (file: File) ->
        FileOutputStream(file)
    }

    factory {
        CloudTranslateRequest()
    }

    factory {
        FileDownloadRetrofitCallReader()
    }

    factory {
        TextTranslateResultConverter()
    }

    factory {
        TextTranslateLanguagePref()
    }

    // Each get builds a new helper for the rootView passed as its parameter.
    factory { (rootView: View) ->
        SoftKeyboardStateHelper(rootView)
    }
}
