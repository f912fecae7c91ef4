/*
 * Koin modules that wire the language model, the language views, the helpers and the animation
 * helpers. Every binding is a factory that builds a new instance per lookup, except IntentHandler,
 * which is a single.
 */
package app.translate.language

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.huawei.translate.language.FullScreenLanguageBarHelper
import com.huawei.translate.language.FullScreenLanguageView
import com.huawei.translate.language.LanguageSpinnerView
import com.huawei.translate.language.TranslateLanguageView
import com.huawei.translate.view.AnimationFactory
import com.huawei.scanner.translatepicmodule.anim.TextAnimationHelper
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

// 语言选择和翻译入口
val languageModule = module {
    // Both arguments must be passed through parametersOf at lookup, in this order.
    factory { (supportLanguage: SupportLanguage, languagePref: LanguagePref) ->
        LanguageModel(supportLanguage, languagePref)
    }

    factory<TranslateLanguageView> { (anchor: View, activity: FragmentActivity) ->
        LanguageSpinnerView(anchor, activity)
    }

    // The qualifier keeps this binding apart from the unqualified one above, so plain lookups get
    // LanguageSpinnerView.
    factory<TranslateLanguageView>(named("FullScreenTranslateLanguageView")) { (anchor: View, activity: FragmentActivity) ->
        FullScreenLanguageView(anchor, activity)
    }

    factory {
        FullScreenLanguageBarHelper()
    }

    // bind lets a SupportLanguage request resolve to a new DefaultSupportLanguage.
    factory {
        DefaultSupportLanguage()
    } bind SupportLanguage::class

    factory {
        TranslateFooterItemConfig()
    }

    // One shared instance serves the whole app.
    single {
        IntentHandler()
    }
}

val viewModule = module {
    factory { AnimationFactory() }
    factory { TextAnimationHelper() }
}
