package com.huawei.scanner.di5

import com.huawei.hitouch.objectsheetcontent.feedback.ObjectFeedback
import com.huawei.scanner.photoreporter.FeedbackInterface

/**
 * ObjectFeedbackFactory
 */
object ObjectFeedbackFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> FeedbackInterface {
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): FeedbackInterface {
        // The scope comes from parameterList index 0, not from the scope argument.
        val koinScope: h.b.c.m.a_2 = parameterList.b(0, h.b.c.m.a_2::class)
        return ObjectFeedback(koinScope)
    }
}
