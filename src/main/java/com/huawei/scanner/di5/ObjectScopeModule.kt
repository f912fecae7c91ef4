package com.huawei.scanner.di5

import com.huawei.hitouch.objectsheetcontent.ObjectContract
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.scanner.photoreporter.FeedbackInterface

/**
 * objectContent的Scope相关的依赖注入
 */
object ObjectScopeModule : (h.b.d.c_2) -> Unit {

    /**
     * Registers the same three types as the shopping module, backed by the object-sheet factories
     * and the same Scoped kind.
     */
    override fun invoke(it: h.b.d.c_2) {
        // 每个定义以Scoped类型登记到所属模块
        val kind = h.b.c.e.d_2.Scoped

        val presenterDefinition = h.b.c.e.a_2(
            it.b(), ObjectContract.Presenter::class, null, ObjectPresenterFactory, kind, emptyList()
        )
        // The key is derived from presenterDefinition.c(), so the definition has to be built
        // before this line.
        val presenterKey = h.b.c.e.b.a(presenterDefinition.c(), null, it.b())
        val presenterFactory = h.b.c.g.d_2(presenterDefinition)
        h.b.c.i.a_2.f(it.a(), presenterKey, presenterFactory, false, 4, null)
        // The value returned by it.a() is not used here.
        it.a()

        val actionAdapterDefinition = h.b.c.e.a_2(
            it.b(), SheetContentActionAdapter::class, null, ObjectSheetActionAdapterFactory, kind, emptyList()
        )
        val actionAdapterKey = h.b.c.e.b.a(actionAdapterDefinition.c(), null, it.b())
        val actionAdapterFactory = h.b.c.g.d_2(actionAdapterDefinition)
        h.b.c.i.a_2.f(it.a(), actionAdapterKey, actionAdapterFactory, false, 4, null)
        it.a()

        val feedbackDefinition = h.b.c.e.a_2(
            it.b(), FeedbackInterface::class, null, ObjectFeedbackFactory, kind, emptyList()
        )
        val feedbackKey = h.b.c.e.b.a(feedbackDefinition.c(), null, it.b())
        val feedbackFactory = h.b.c.g.d_2(feedbackDefinition)
        h.b.c.i.a_2.f(it.a(), feedbackKey, feedbackFactory, false, 4, null)
        it.a()
    }
}
