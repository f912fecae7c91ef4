/*
 * Declares a Koin module for the e-ink text translation screens. Each request for either fragment
 * builds a new one. Their presenters, language view, model and reporters are shared within a scope
 * named "BaseTextTranslateFragment", and one reporter is shared app-wide.
 */
package com.huawei.hitouch.texttranslate.eink

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.texttranslate.TextTranslateContract
import com.huawei.hitouch.texttranslate.feedback.TextTranslateFeedbackHelper
import com.huawei.hitouch.texttranslate.helper.TextTranslateBigDataReporterImpl
import com.huawei.hitouch.texttranslate.model.TextTranslateModel
import com.huawei.hitouch.texttranslate.model.TextTranslateModelImpl
import com.huawei.hitouch.texttranslate.reporter.TextTranslateAccurateReporter
import com.huawei.hitouch.texttranslate.reporter.TextTranslateBigDataReporter
import com.huawei.hitouch.texttranslate.sheetuikit.TextTranslatePresenter
import com.huawei.translate.language.LanguagePresenterContract
import com.huawei.translate.language.LanguageSpinnerView
import com.huawei.translate.language.TextTranslateLanguagePresenter
import com.huawei.translate.language.TextTranslateListener
import com.huawei.translate.language.TranslateLanguageView
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

val einkTextTranslateModule = module {
    // 单词&句子翻译Fragment
    factory { SearchTextTranslateFragment() }

    // 整段翻译Fragment
    factory { GlobalTextTranslateFragment() }

    // 单词&句子翻译Fragment与整段翻译Fragment的公共依赖
    scope(named("BaseTextTranslateFragment")) {
        // View Presenter和Model注入
        scoped<TextTranslateContract.Presenter> { (view: TextTranslateContract.View, scope: Scope) ->
            TextTranslatePresenter(view, scope)
        }
        // Takes its two lookup parameters by position: language view first, listener second.
        // Because the entry is scoped, only the first lookup in a scope builds the presenter;
        // later lookups return that instance and ignore their parameters.
        scoped<LanguagePresenterContract> { (languageView: TranslateLanguageView, textTranslateListener: TextTranslateListener) ->
            TextTranslateLanguagePresenter(languageView, textTranslateListener)
        }
        // Takes the root View first, then the FragmentActivity used as lifecycle owner.
        scoped<TranslateLanguageView> { (view: View, lifecycleOwner: FragmentActivity) ->
            LanguageSpinnerView(view, lifecycleOwner)
        }
        scoped<TextTranslateModel> {
            TextTranslateModelImpl()
        }

        // 反馈、打点、大数据相关
        scoped<TextTranslateFeedbackHelper> { TextTranslateFeedbackHelper() }
        scoped<TextTranslateAccurateReporter> { TextTranslateAccurateReporter() }
        // Bound to the interface, so callers must request TextTranslateBigDataReporter, not the
        // Impl class.
        scoped<TextTranslateBigDataReporter> { TextTranslateBigDataReporterImpl() }
    }

    // 翻译相关
    single { EinkTranslateReporter() }
}
