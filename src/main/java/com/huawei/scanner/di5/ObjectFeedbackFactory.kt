/*
 * Creates an ObjectFeedback to serve as the FeedbackInterface, connecting it to a Scope that the
 * caller supplies as the first parameter.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.objectsheetcontent.feedback.ObjectFeedback
import com.huawei.scanner.photoreporter.FeedbackInterface
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ObjectFeedbackFactory
 */
object ObjectFeedbackFactory : (Scope, ParametersHolder) -> FeedbackInterface {
    override fun invoke(scope: Scope, parameterList: ParametersHolder): FeedbackInterface {
        // This Scope is taken from the parameters, not from the scope argument that resolves this
        // definition.
        val koinScope: Scope = parameterList.elementAt(0, Scope::class)
        return ObjectFeedback(koinScope)
    }
}
