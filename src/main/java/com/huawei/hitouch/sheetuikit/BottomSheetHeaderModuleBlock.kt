// Koin 3.2 keeps the registration calls below @PublishedApi internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.sheetuikit.action.SheetContentActionContract
import com.huawei.hitouch.sheetuikit.blur.BlurViewManager
import com.huawei.hitouch.sheetuikit.blur.FooterBlurViewManager
import com.huawei.hitouch.sheetuikit.blur.HeaderItemBlurViewManager
import com.huawei.hitouch.sheetuikit.content.BottomSheetContentPresenter
import com.huawei.hitouch.sheetuikit.content.BottomSheetContentView
import com.huawei.hitouch.sheetuikit.content.ContentFragmentSwitchManager
import com.huawei.hitouch.sheetuikit.footer.BottomSheetFooterPresenter
import com.huawei.hitouch.sheetuikit.footer.BottomSheetFooterView
import com.huawei.hitouch.sheetuikit.header.BottomSheetHeaderContract
import com.huawei.hitouch.sheetuikit.mask.common.HiAiMaskPresenterImpl
import com.huawei.hitouch.sheetuikit.mask.common.HiAiMaskViewImpl
import com.huawei.hitouch.sheetuikit.mask.common.MaskBehavior
import com.huawei.hitouch.sheetuikit.mask.custom.CustomMaskManager
import com.huawei.hitouch.sheetuikit.mask.text.TextDetectMaskBehavior
import com.huawei.hitouch.sheetuikit.mask.text.TextDetectMaskFragment
import com.huawei.hitouch.sheetuikit.subSheet.SubSheetContract
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectorContract
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectorPresenter
import com.huawei.scanner.basicmodule.activity.crop.customview.CropBounds
import com.huawei.scanner.basicmodule.receiver.ScreenOffReceiver
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import org.koin.core.definition.Kind
import org.koin.dsl.ScopeDSL
import org.koin.core.qualifier.named
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.core.annotation.KoinInternalApi

/**
 * Registers every scoped definition of the bottom sheet header scope: each one is
 * indexed by its type, optional qualifier and the scope's qualifier and saved in the module.
 */
@OptIn(KoinInternalApi::class)
internal object BottomSheetHeaderModuleBlock : Function1<ScopeDSL, Unit> {
    /**
     * Every definition below takes scope.scopeQualifier as its scope qualifier. These types
     * therefore resolve only from scopes opened with that same qualifier, and a lookup from the
     * root scope finds none of them.
     */
    override fun invoke(scope: ScopeDSL) {
        // Kind.Scoped is shared by all 28 definitions. Each instance is built lazily on its first
        // lookup within a scope instance, then returned again by every later lookup in that scope
        // until the scope closes.
        val kind = Kind.Scoped

        // The arguments are the scope qualifier, the primary type, the qualifier, the lambda that
        // builds the instance, the kind and the secondary types. With no secondary types, the
        // presenter is found only by asking for HiAiMaskPresenterImpl itself, not any interface it
        // implements.
        val beanDefinition = BeanDefinition(scope.scopeQualifier, HiAiMaskPresenterImpl::class, null, HiAiMaskPresenterFactory, kind, emptyList())
        // ScopedInstanceFactory keeps one instance per scope ID, so two open scopes with this
        // qualifier each get their own presenter.
        val factory = ScopedInstanceFactory(beanDefinition)
        // The index key joins the primary type, the qualifier (none here) and the scope qualifier,
        // and only a lookup with exactly that triple reaches this factory. Because instances are
        // created lazily, a factory may depend on a type registered further down this method.
        scope.module.indexPrimaryType(factory)
        scope.module

        // The mask view is indexed apart from its presenter. Whichever is requested first is
        // created first, whatever the registration order here.
        val beanDefinition2 = BeanDefinition(scope.scopeQualifier, HiAiMaskViewImpl::class, null, HiAiMaskViewFactory, kind, emptyList())
        val factory2 = ScopedInstanceFactory(beanDefinition2)
        scope.module.indexPrimaryType(factory2)
        scope.module

        // The same fragment object comes back for every lookup in one scope, and a new scope
        // yields a new fragment.
        val beanDefinition3 = BeanDefinition(scope.scopeQualifier, TextDetectMaskFragment::class, null, TextDetectMaskFragmentDefinition, kind, emptyList())
        val factory3 = ScopedInstanceFactory(beanDefinition3)
        scope.module.indexPrimaryType(factory3)
        scope.module

        // Found only by the class CustomMaskManager with no qualifier.
        val beanDefinition4 = BeanDefinition(scope.scopeQualifier, CustomMaskManager::class, null, CustomMaskManagerDefinition, kind, emptyList())
        val factory4 = ScopedInstanceFactory(beanDefinition4)
        scope.module.indexPrimaryType(factory4)
        scope.module

        // This is keyed by the contract interface, so callers must ask for
        // TabSelectorContract.View. Asking for the implementing class finds no definition.
        val beanDefinition5 = BeanDefinition(scope.scopeQualifier, TabSelectorContract.View::class, null, TabSelectorViewDefinition, kind, emptyList())
        val factory5 = ScopedInstanceFactory(beanDefinition5)
        scope.module.indexPrimaryType(factory5)
        scope.module

        // Like the tab selector view, the header view and header presenter are keyed by their
        // contract types, so lookups must name BottomSheetHeaderContract.View or
        // BottomSheetHeaderContract.Presenter.
        val beanDefinition6 = BeanDefinition(scope.scopeQualifier, BottomSheetHeaderContract.View::class, null, BottomSheetHeaderViewDefinition, kind, emptyList())
        val factory6 = ScopedInstanceFactory(beanDefinition6)
        scope.module.indexPrimaryType(factory6)
        scope.module

        val beanDefinition7 = BeanDefinition(scope.scopeQualifier, BottomSheetHeaderContract.Presenter::class, null, BottomSheetHeaderPresenterDefinition, kind, emptyList())
        val factory7 = ScopedInstanceFactory(beanDefinition7)
        scope.module.indexPrimaryType(factory7)
        scope.module

        // Unlike its view, the tab selector presenter is keyed by its concrete class
        // TabSelectorPresenter.
        val beanDefinition8 = BeanDefinition(scope.scopeQualifier, TabSelectorPresenter::class, null, TabSelectorPresenterDefinition, kind, emptyList())
        val factory8 = ScopedInstanceFactory(beanDefinition8)
        scope.module.indexPrimaryType(factory8)
        scope.module

        // The footer view and footer presenter are keyed by concrete classes. The action view and
        // action presenter below are keyed by the SheetContentActionContract types instead.
        val beanDefinition9 = BeanDefinition(scope.scopeQualifier, BottomSheetFooterView::class, null, BottomSheetFooterViewDefinition, kind, emptyList())
        val factory9 = ScopedInstanceFactory(beanDefinition9)
        scope.module.indexPrimaryType(factory9)
        scope.module

        val beanDefinition10 = BeanDefinition(scope.scopeQualifier, BottomSheetFooterPresenter::class, null, BottomSheetFooterPresenterFactory, kind, emptyList())
        val factory10 = ScopedInstanceFactory(beanDefinition10)
        scope.module.indexPrimaryType(factory10)
        scope.module

        val beanDefinition11 = BeanDefinition(scope.scopeQualifier, SheetContentActionContract.View::class, null, SheetContentActionViewFactory, kind, emptyList())
        val factory11 = ScopedInstanceFactory(beanDefinition11)
        scope.module.indexPrimaryType(factory11)
        scope.module

        val beanDefinition12 = BeanDefinition(scope.scopeQualifier, SheetContentActionContract.Presenter::class, null, SheetContentActionPresenterFactory, kind, emptyList())
        val factory12 = ScopedInstanceFactory(beanDefinition12)
        scope.module.indexPrimaryType(factory12)
        scope.module

        // CoordinatorContract and CoordinatorPresenter come from this package without an import.
        // The view is keyed by its contract, and the presenter further down is keyed by its class.
        val beanDefinition13 = BeanDefinition(scope.scopeQualifier, CoordinatorContract.View::class, null, CoordinatorViewFactory, kind, emptyList())
        val factory13 = ScopedInstanceFactory(beanDefinition13)
        scope.module.indexPrimaryType(factory13)
        scope.module

        // The sub sheet view and sub sheet presenter are both keyed by SubSheetContract types.
        val beanDefinition14 = BeanDefinition(scope.scopeQualifier, SubSheetContract.View::class, null, SubSheetViewFactory, kind, emptyList())
        val factory14 = ScopedInstanceFactory(beanDefinition14)
        scope.module.indexPrimaryType(factory14)
        scope.module

        val beanDefinition15 = BeanDefinition(scope.scopeQualifier, SubSheetContract.Presenter::class, null, SubSheetPresenterFactory, kind, emptyList())
        val factory15 = ScopedInstanceFactory(beanDefinition15)
        scope.module.indexPrimaryType(factory15)
        scope.module

        val beanDefinition16 = BeanDefinition(scope.scopeQualifier, CoordinatorPresenter::class, null, CoordinatorPresenterFactory, kind, emptyList())
        val factory16 = ScopedInstanceFactory(beanDefinition16)
        scope.module.indexPrimaryType(factory16)
        scope.module

        val beanDefinition17 = BeanDefinition(scope.scopeQualifier, BottomSheetContentPresenter::class, null, BottomSheetContentPresenterFactory, kind, emptyList())
        val factory17 = ScopedInstanceFactory(beanDefinition17)
        scope.module.indexPrimaryType(factory17)
        scope.module

        // Each of the three blur managers gets its own key because the classes differ. A lookup
        // matches only the exact class requested, so asking for BlurViewManager never returns the
        // footer or header item manager.
        val beanDefinition18 = BeanDefinition(scope.scopeQualifier, BlurViewManager::class, null, BlurViewManagerFactory, kind, emptyList())
        val factory18 = ScopedInstanceFactory(beanDefinition18)
        scope.module.indexPrimaryType(factory18)
        scope.module

        val beanDefinition19 = BeanDefinition(scope.scopeQualifier, FooterBlurViewManager::class, null, FooterBlurViewManagerFactory, kind, emptyList())
        val factory19 = ScopedInstanceFactory(beanDefinition19)
        scope.module.indexPrimaryType(factory19)
        scope.module

        val beanDefinition20 = BeanDefinition(scope.scopeQualifier, HeaderItemBlurViewManager::class, null, HeaderItemBlurViewManagerFactory, kind, emptyList())
        val factory20 = ScopedInstanceFactory(beanDefinition20)
        scope.module.indexPrimaryType(factory20)
        scope.module

        // The content view is keyed by its concrete class, like the content presenter above.
        val beanDefinition21 = BeanDefinition(scope.scopeQualifier, BottomSheetContentView::class, null, BottomSheetContentViewFactory, kind, emptyList())
        val factory21 = ScopedInstanceFactory(beanDefinition21)
        scope.module.indexPrimaryType(factory21)
        scope.module

        // One switch manager per scope, so every lookup in the same scope shares its state.
        val beanDefinition22 = BeanDefinition(scope.scopeQualifier, ContentFragmentSwitchManager::class, null, ContentFragmentSwitchManagerFactory, kind, emptyList())
        val factory22 = ScopedInstanceFactory(beanDefinition22)
        scope.module.indexPrimaryType(factory22)
        scope.module

        // This is the unqualified key for HwBottomSheetBehavior, so a lookup with no qualifier
        // returns this instance and never the sub sheet's.
        val beanDefinition23 = BeanDefinition(scope.scopeQualifier, HwBottomSheetBehavior::class, null, HwBottomSheetBehaviorFactory, kind, emptyList())
        val factory23 = ScopedInstanceFactory(beanDefinition23)
        scope.module.indexPrimaryType(factory23)
        scope.module

        // The sub sheet's behavior is told apart from the main one by its qualifier.
        val subSheetQualifier = named("SubSheetContract")
        // This has the same type as the definition above but a different key through its
        // qualifier. With a null qualifier, both would map to one key.
        val beanDefinition24 = BeanDefinition(scope.scopeQualifier, HwBottomSheetBehavior::class, subSheetQualifier, HwBottomSheetBehaviorAltFactory, kind, emptyList())
        val factory24 = ScopedInstanceFactory(beanDefinition24)
        scope.module.indexPrimaryType(factory24)
        scope.module

        // MaskBehavior and TextDetectMaskBehavior are keyed by their own classes, so asking for
        // one never yields the other.
        val beanDefinition25 = BeanDefinition(scope.scopeQualifier, MaskBehavior::class, null, MaskBehaviorDefinition, kind, emptyList())
        val factory25 = ScopedInstanceFactory(beanDefinition25)
        scope.module.indexPrimaryType(factory25)
        scope.module

        val beanDefinition26 = BeanDefinition(scope.scopeQualifier, TextDetectMaskBehavior::class, null, TextDetectMaskBehaviorDefinition, kind, emptyList())
        val factory26 = ScopedInstanceFactory(beanDefinition26)
        scope.module.indexPrimaryType(factory26)
        scope.module

        // CropBounds comes from the basic module package. Registered as scoped here, each scope
        // with this qualifier holds its own bounds object.
        val beanDefinition27 = BeanDefinition(scope.scopeQualifier, CropBounds::class, null, CropBoundsDefinition, kind, emptyList())
        val factory27 = ScopedInstanceFactory(beanDefinition27)
        scope.module.indexPrimaryType(factory27)
        scope.module

        // No onClose callback is set on this or any other definition here, so closing the scope
        // only releases the receiver instance held by the factory.
        val beanDefinition28 = BeanDefinition(scope.scopeQualifier, ScreenOffReceiver::class, null, ScreenOffReceiverDefinition, kind, emptyList())
        val factory28 = ScopedInstanceFactory(beanDefinition28)
        scope.module.indexPrimaryType(factory28)
        scope.module
    }
}
