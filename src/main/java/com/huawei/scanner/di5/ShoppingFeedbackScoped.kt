/*
 * Wraps a caller-passed Koin Scope, taken from parameter index 0, in a ShoppingFeedback returned
 * as FeedbackInterface; the definition's own scope is not used.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.feedback.ShoppingFeedback
import com.huawei.scanner.photoreporter.FeedbackInterface
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ShoppingFeedbackScoped: Function2<Scope, ParametersHolder, FeedbackInterface> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FeedbackInterface {
        return ShoppingFeedback(parameters.elementAt<Scope>(0, Scope::class))
    }
}
