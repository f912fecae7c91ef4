/*
 * Registers a Koin module that wires the shopping sheet's presenters, model, fragments, reporters
 * and assistant request classes. Definitions inside the named "ShoppingFragment" scope live as
 * long as that scope instance, so everything resolved within one scope shares the same presenter,
 * model and helpers. Outside that scope, most entries are factories that build a new object on
 * every lookup. The two exceptions are the date capture and the API wrapper, which are singles
 * held for the life of the Koin container. Many definitions take runtime arguments that callers
 * must supply by position through parametersOf.
 */
package com.huawei.hitouch.shoppingsheetcontent.koin

import android.app.Activity
import android.content.Context
import android.view.View
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingBannerPresenter
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingContract
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingPresenter
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingResultPageContract
import com.huawei.hitouch.shoppingsheetcontent.feedback.ShoppingSubBottomSheetCreator
import com.huawei.hitouch.shoppingsheetcontent.fragment.EmptyFragment
import com.huawei.hitouch.shoppingsheetcontent.fragment.ShoppingH5Fragment
import com.huawei.hitouch.shoppingsheetcontent.fragment.ShoppingNativeFragment
import com.huawei.hitouch.shoppingsheetcontent.fragment.ShoppingPetalFragment
import com.huawei.hitouch.shoppingsheetcontent.fragment.ShoppingTitleFragment
import com.huawei.hitouch.shoppingsheetcontent.model.ShoppingModel
import com.huawei.hitouch.shoppingsheetcontent.model.ShoppingModelImpl
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingAccurateFeedbackReporter
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingAssistantBigDataReporter
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingDoubleCheckReporter
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingDoubleCheckReporterImpl
import com.huawei.hitouch.shoppingsheetcontent.shoppingassistant.ScanShoppingAssistantCardViewHolder
import com.huawei.hitouch.shoppingsheetcontent.shoppingassistant.ShoppingAssistantDateCapture
import com.huawei.hitouch.shoppingsheetcontent.shoppingassistant.request.ShoppingAssistantApiWrapper
import com.huawei.hitouch.shoppingsheetcontent.shoppingassistant.request.ShoppingAssistantImplRequest
import com.huawei.hitouch.shoppingsheetcontent.shoppingassistant.request.ShoppingAssistantRequest
import com.huawei.hitouch.shoppingsheetcontent.util.ShoppingResultPageFactory
import com.huawei.hitouch.shoppingsheetcontent.view.ShopDoubleCheckFragment
import com.huawei.hitouch.shoppingsheetcontent.view.ShoppingResultPagePresenter
import com.huawei.scanner.dialog.DownLoadMapDialog
import com.huawei.scanner.shoppingmodule.manager.ShoppingManager
import kotlinx.coroutines.CoroutineScope
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * ShoppingSheetContent Module
 */
val shoppingSheetContentModule = module {
    // Definitions in this block resolve only from a scope created with this qualifier. Closing
    // that scope releases its instances, and a newly created scope builds fresh ones.
    scope(named("ShoppingFragment")) {
        // Parameters are destructured by position, so callers must pass the view, the scope and
        // the CoroutineScope in this order. A scoped definition is built once per "ShoppingFragment" scope, so
        // parameters given on later lookups are ignored.
        scoped<ShoppingContract.Presenter> { (view: ShoppingContract.View, koinScope: Scope, coroutineScope: CoroutineScope) ->
            ShoppingPresenter(
                view,
                koinScope,
                coroutineScope
            )
        }
        // Takes no parameters, so one reporter is shared by every lookup made in the same scope.
        scoped {
            ShoppingAccurateFeedbackReporter()
        }
        // Receives the presenter as a parameter rather than resolving it, so callers pass the
        // instance they already hold first, then the CoroutineScope.
        scoped<ShoppingBannerPresenter> { (presenter: ShoppingContract.Presenter, coroutineScope: CoroutineScope) ->
            ShoppingBannerPresenter(
                presenter,
                coroutineScope
            )
        }
        // Arguments go in the order activity, result view, then shopping view. As with the other
        // scoped entries, the first lookup's arguments fix the instance for the scope's lifetime.
        scoped<ShoppingResultPageContract.Presenter> { (activity: Activity, resultView: View, shopView: ShoppingContract.View) ->
            ShoppingResultPagePresenter(
                activity,
                resultView,
                shopView
            )
        }
        // Bound to the interface, so lookups must request ShoppingModel rather than
        // ShoppingModelImpl.
        scoped<ShoppingModel> { ShoppingModelImpl() }
        // Being scoped, repeated lookups in one scope return the same fragment. The fragments
        // declared below are factories and return a new one each time.
        scoped<ShopDoubleCheckFragment> { (contractView: ShoppingContract.View) ->
            ShopDoubleCheckFragment(contractView)
        }
        // Takes the activity first and the Koin scope second.
        scoped<ShoppingSubBottomSheetCreator> { (activity: Activity, koinScope: Scope) ->
            ShoppingSubBottomSheetCreator(activity, koinScope)
        }
    }

    // A factory, so each lookup creates a separate ShoppingManager and no instance is shared
    // between holders.
    factory {
        ShoppingManager()
    }
    factory {
        ShoppingTitleFragment()
    }
    // This entry and the next three need the contract view as their only parameter. A factory runs
    // its lambda on every lookup, so the view must be passed through parametersOf each time.
    factory { (contractView: ShoppingContract.View) ->
        ShoppingNativeFragment(contractView)
    }
    factory { (contractView: ShoppingContract.View) ->
        ShoppingH5Fragment(contractView)
    }
    factory { (contractView: ShoppingContract.View) ->
        ShoppingPetalFragment(contractView)
    }
    factory { (contractView: ShoppingContract.View) ->
        ShoppingResultPageFactory(contractView)
    }
    factory {
        EmptyFragment()
    }
    // Bound to the interface type, so it resolves only as ShoppingDoubleCheckReporter.
    factory<ShoppingDoubleCheckReporter> {
        ShoppingDoubleCheckReporterImpl()
    }
    // Builds a new dialog for each lookup, tied to the activity passed in.
    factory { (activity: Activity) ->
        DownLoadMapDialog(activity)
    }
    // Needs a Context argument and returns a new holder on every call.
    factory { (context: Context) ->
        ScanShoppingAssistantCardViewHolder(context)
    }
    // A single, so one instance serves the whole Koin container and its state is shared across
    // scopes and fragments.
    single {
        ShoppingAssistantDateCapture()
    }
    factory {
        ShoppingAssistantBigDataReporter()
    }
    // An interface binding, so callers request ShoppingAssistantRequest and get a new request
    // object each time.
    factory<ShoppingAssistantRequest> {
        ShoppingAssistantImplRequest()
    }
    // A single, so every caller receives the same wrapper instance.
    single {
        ShoppingAssistantApiWrapper()
    }
}
