/*
 * Base activity with two idling resource properties that stay null until a caller assigns them.
 */
package com.huawei.scanner.basicmodule.idlingresources

import androidx.fragment.app.FragmentActivity

/** Activity for idlingresource */
open class IdlingResourceActivity : FragmentActivity() {

    var hiVisionCountingIdlingResource: CountingIdlingResource? = null
    var hiVisionBooleanIdlingResource: BooleanIdlingResource? = null
}
