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
import h.b.c.e.b
import h.b.c.e.d_2
import h.b.d.c_2

/**
 * Registers every scoped definition of the bottom sheet header scope: each one is
 * indexed by its type, optional qualifier and the scope's qualifier and saved in the module.
 */
internal object BottomSheetHeaderModuleBlock : Function1<c_2, Unit> {
    /**
     * Every definition below shares this one kind, so a definition that needs a different kind has
     * to pass its own value instead of reusing it.
     */
    override fun invoke(scope: c_2) {
        val kind = d_2.Scoped

        // Each block follows the same pattern: definition, then mapping, then factory, then
        // registration. The qualifier is passed twice, once to the definition and once to the
        // mapping, so both must get the same value, as the sub sheet behavior block shows.
        val beanDefinition = h.b.c.e.a_2(scope.b(), HiAiMaskPresenterImpl::class, null, HiAiMaskPresenterImplDefinition, kind, emptyList())
        val mapping = b.a(beanDefinition.c(), null, scope.b())
        val factory = h.b.c.g.d_2(beanDefinition)
        h.b.c.i.a_2.f(scope.a(), mapping, factory, false, 4, null)
        scope.a()

        val beanDefinition2 = h.b.c.e.a_2(scope.b(), HiAiMaskViewImpl::class, null, HiAiMaskViewImplDefinition, kind, emptyList())
        val mapping2 = b.a(beanDefinition2.c(), null, scope.b())
        val factory2 = h.b.c.g.d_2(beanDefinition2)
        h.b.c.i.a_2.f(scope.a(), mapping2, factory2, false, 4, null)
        scope.a()

        val beanDefinition3 = h.b.c.e.a_2(scope.b(), TextDetectMaskFragment::class, null, TextDetectMaskFragmentDefinition, kind, emptyList())
        val mapping3 = b.a(beanDefinition3.c(), null, scope.b())
        val factory3 = h.b.c.g.d_2(beanDefinition3)
        h.b.c.i.a_2.f(scope.a(), mapping3, factory3, false, 4, null)
        scope.a()

        val beanDefinition4 = h.b.c.e.a_2(scope.b(), CustomMaskManager::class, null, CustomMaskManagerDefinition, kind, emptyList())
        val mapping4 = b.a(beanDefinition4.c(), null, scope.b())
        val factory4 = h.b.c.g.d_2(beanDefinition4)
        h.b.c.i.a_2.f(scope.a(), mapping4, factory4, false, 4, null)
        scope.a()

        // This is keyed by the contract interface, not an implementation class, so callers must
        // resolve TabSelectorContract.View itself.
        val beanDefinition5 = h.b.c.e.a_2(scope.b(), TabSelectorContract.View::class, null, TabSelectorContractViewDefinition, kind, emptyList())
        val mapping5 = b.a(beanDefinition5.c(), null, scope.b())
        val factory5 = h.b.c.g.d_2(beanDefinition5)
        h.b.c.i.a_2.f(scope.a(), mapping5, factory5, false, 4, null)
        scope.a()

        // This is keyed by the interface, so lookups must ask for BottomSheetHeaderContract.View
        // and not a concrete header view.
        val beanDefinition6 = h.b.c.e.a_2(scope.b(), BottomSheetHeaderContract.View::class, null, BottomSheetHeaderContractViewDefinition, kind, emptyList())
        val mapping6 = b.a(beanDefinition6.c(), null, scope.b())
        val factory6 = h.b.c.g.d_2(beanDefinition6)
        h.b.c.i.a_2.f(scope.a(), mapping6, factory6, false, 4, null)
        scope.a()

        val beanDefinition7 = h.b.c.e.a_2(scope.b(), BottomSheetHeaderContract.Presenter::class, null, BottomSheetHeaderContractPresenterDefinition, kind, emptyList())
        val mapping7 = b.a(beanDefinition7.c(), null, scope.b())
        val factory7 = h.b.c.g.d_2(beanDefinition7)
        h.b.c.i.a_2.f(scope.a(), mapping7, factory7, false, 4, null)
        scope.a()

        // TabSelectorPresenter is keyed by its concrete class, unlike the header and action
        // presenters, which are keyed by their contract interfaces.
        val beanDefinition8 = h.b.c.e.a_2(scope.b(), TabSelectorPresenter::class, null, TabSelectorPresenterDefinition, kind, emptyList())
        val mapping8 = b.a(beanDefinition8.c(), null, scope.b())
        val factory8 = h.b.c.g.d_2(beanDefinition8)
        h.b.c.i.a_2.f(scope.a(), mapping8, factory8, false, 4, null)
        scope.a()

        val beanDefinition9 = h.b.c.e.a_2(scope.b(), BottomSheetFooterView::class, null, BottomSheetFooterViewDefinition, kind, emptyList())
        val mapping9 = b.a(beanDefinition9.c(), null, scope.b())
        val factory9 = h.b.c.g.d_2(beanDefinition9)
        h.b.c.i.a_2.f(scope.a(), mapping9, factory9, false, 4, null)
        scope.a()

        val beanDefinition10 = h.b.c.e.a_2(scope.b(), BottomSheetFooterPresenter::class, null, BottomSheetFooterPresenterDefinition, kind, emptyList())
        val mapping10 = b.a(beanDefinition10.c(), null, scope.b())
        val factory10 = h.b.c.g.d_2(beanDefinition10)
        h.b.c.i.a_2.f(scope.a(), mapping10, factory10, false, 4, null)
        scope.a()

        val beanDefinition11 = h.b.c.e.a_2(scope.b(), SheetContentActionContract.View::class, null, SheetContentActionContractViewDefinition, kind, emptyList())
        val mapping11 = b.a(beanDefinition11.c(), null, scope.b())
        val factory11 = h.b.c.g.d_2(beanDefinition11)
        h.b.c.i.a_2.f(scope.a(), mapping11, factory11, false, 4, null)
        scope.a()

        val beanDefinition12 = h.b.c.e.a_2(scope.b(), SheetContentActionContract.Presenter::class, null, SheetContentActionContractPresenterDefinition, kind, emptyList())
        val mapping12 = b.a(beanDefinition12.c(), null, scope.b())
        val factory12 = h.b.c.g.d_2(beanDefinition12)
        h.b.c.i.a_2.f(scope.a(), mapping12, factory12, false, 4, null)
        scope.a()

        // CoordinatorContract and CoordinatorPresenter need no import because they live in this
        // package.
        val beanDefinition13 = h.b.c.e.a_2(scope.b(), CoordinatorContract.View::class, null, CoordinatorContractViewDefinition, kind, emptyList())
        val mapping13 = b.a(beanDefinition13.c(), null, scope.b())
        val factory13 = h.b.c.g.d_2(beanDefinition13)
        h.b.c.i.a_2.f(scope.a(), mapping13, factory13, false, 4, null)
        scope.a()

        val beanDefinition14 = h.b.c.e.a_2(scope.b(), SubSheetContract.View::class, null, SubSheetContractViewDefinition, kind, emptyList())
        val mapping14 = b.a(beanDefinition14.c(), null, scope.b())
        val factory14 = h.b.c.g.d_2(beanDefinition14)
        h.b.c.i.a_2.f(scope.a(), mapping14, factory14, false, 4, null)
        scope.a()

        val beanDefinition15 = h.b.c.e.a_2(scope.b(), SubSheetContract.Presenter::class, null, SubSheetContractPresenterDefinition, kind, emptyList())
        val mapping15 = b.a(beanDefinition15.c(), null, scope.b())
        val factory15 = h.b.c.g.d_2(beanDefinition15)
        h.b.c.i.a_2.f(scope.a(), mapping15, factory15, false, 4, null)
        scope.a()

        val beanDefinition16 = h.b.c.e.a_2(scope.b(), CoordinatorPresenter::class, null, CoordinatorPresenterDefinition, kind, emptyList())
        val mapping16 = b.a(beanDefinition16.c(), null, scope.b())
        val factory16 = h.b.c.g.d_2(beanDefinition16)
        h.b.c.i.a_2.f(scope.a(), mapping16, factory16, false, 4, null)
        scope.a()

        val beanDefinition17 = h.b.c.e.a_2(scope.b(), BottomSheetContentPresenter::class, null, BottomSheetContentPresenterDefinition, kind, emptyList())
        val mapping17 = b.a(beanDefinition17.c(), null, scope.b())
        val factory17 = h.b.c.g.d_2(beanDefinition17)
        h.b.c.i.a_2.f(scope.a(), mapping17, factory17, false, 4, null)
        scope.a()

        val beanDefinition18 = h.b.c.e.a_2(scope.b(), BlurViewManager::class, null, BlurViewManagerDefinition, kind, emptyList())
        val mapping18 = b.a(beanDefinition18.c(), null, scope.b())
        val factory18 = h.b.c.g.d_2(beanDefinition18)
        h.b.c.i.a_2.f(scope.a(), mapping18, factory18, false, 4, null)
        scope.a()

        val beanDefinition19 = h.b.c.e.a_2(scope.b(), FooterBlurViewManager::class, null, FooterBlurViewManagerDefinition, kind, emptyList())
        val mapping19 = b.a(beanDefinition19.c(), null, scope.b())
        val factory19 = h.b.c.g.d_2(beanDefinition19)
        h.b.c.i.a_2.f(scope.a(), mapping19, factory19, false, 4, null)
        scope.a()

        val beanDefinition20 = h.b.c.e.a_2(scope.b(), HeaderItemBlurViewManager::class, null, HeaderItemBlurViewManagerDefinition, kind, emptyList())
        val mapping20 = b.a(beanDefinition20.c(), null, scope.b())
        val factory20 = h.b.c.g.d_2(beanDefinition20)
        h.b.c.i.a_2.f(scope.a(), mapping20, factory20, false, 4, null)
        scope.a()

        val beanDefinition21 = h.b.c.e.a_2(scope.b(), BottomSheetContentView::class, null, BottomSheetContentViewDefinition, kind, emptyList())
        val mapping21 = b.a(beanDefinition21.c(), null, scope.b())
        val factory21 = h.b.c.g.d_2(beanDefinition21)
        h.b.c.i.a_2.f(scope.a(), mapping21, factory21, false, 4, null)
        scope.a()

        val beanDefinition22 = h.b.c.e.a_2(scope.b(), ContentFragmentSwitchManager::class, null, ContentFragmentSwitchManagerDefinition, kind, emptyList())
        val mapping22 = b.a(beanDefinition22.c(), null, scope.b())
        val factory22 = h.b.c.g.d_2(beanDefinition22)
        h.b.c.i.a_2.f(scope.a(), mapping22, factory22, false, 4, null)
        scope.a()

        // This is the unqualified HwBottomSheetBehavior entry, so a lookup that gives no qualifier
        // resolves to this one and not the sub sheet's.
        val beanDefinition23 = h.b.c.e.a_2(scope.b(), HwBottomSheetBehavior::class, null, HwBottomSheetBehaviorDefinition, kind, emptyList())
        val mapping23 = b.a(beanDefinition23.c(), null, scope.b())
        val factory23 = h.b.c.g.d_2(beanDefinition23)
        h.b.c.i.a_2.f(scope.a(), mapping23, factory23, false, 4, null)
        scope.a()

        // The sub sheet's behavior is told apart from the main one by its qualifier.
        val subSheetQualifier = h.b.c.k.b.b("SubSheetContract")
        // The type matches the entry above, so subSheetQualifier is the only thing keeping the two
        // entries apart. It is passed to both the definition and the mapping, and callers must
        // supply the same "SubSheetContract" qualifier to get this instance.
        val beanDefinition24 = h.b.c.e.a_2(scope.b(), HwBottomSheetBehavior::class, subSheetQualifier, SubSheetHwBottomSheetBehaviorDefinition, kind, emptyList())
        val mapping24 = b.a(beanDefinition24.c(), subSheetQualifier, scope.b())
        val factory24 = h.b.c.g.d_2(beanDefinition24)
        h.b.c.i.a_2.f(scope.a(), mapping24, factory24, false, 4, null)
        scope.a()

        // MaskBehavior and TextDetectMaskBehavior are registered under separate types, so each one
        // needs its own lookup.
        val beanDefinition25 = h.b.c.e.a_2(scope.b(), MaskBehavior::class, null, MaskBehaviorDefinition, kind, emptyList())
        val mapping25 = b.a(beanDefinition25.c(), null, scope.b())
        val factory25 = h.b.c.g.d_2(beanDefinition25)
        h.b.c.i.a_2.f(scope.a(), mapping25, factory25, false, 4, null)
        scope.a()

        val beanDefinition26 = h.b.c.e.a_2(scope.b(), TextDetectMaskBehavior::class, null, TextDetectMaskBehaviorDefinition, kind, emptyList())
        val mapping26 = b.a(beanDefinition26.c(), null, scope.b())
        val factory26 = h.b.c.g.d_2(beanDefinition26)
        h.b.c.i.a_2.f(scope.a(), mapping26, factory26, false, 4, null)
        scope.a()

        val beanDefinition27 = h.b.c.e.a_2(scope.b(), CropBounds::class, null, CropBoundsDefinition, kind, emptyList())
        val mapping27 = b.a(beanDefinition27.c(), null, scope.b())
        val factory27 = h.b.c.g.d_2(beanDefinition27)
        h.b.c.i.a_2.f(scope.a(), mapping27, factory27, false, 4, null)
        scope.a()

        val beanDefinition28 = h.b.c.e.a_2(scope.b(), ScreenOffReceiver::class, null, ScreenOffReceiverDefinition, kind, emptyList())
        val mapping28 = b.a(beanDefinition28.c(), null, scope.b())
        val factory28 = h.b.c.g.d_2(beanDefinition28)
        h.b.c.i.a_2.f(scope.a(), mapping28, factory28, false, 4, null)
        scope.a()
    }
}
