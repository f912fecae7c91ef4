package com.huawei.scanner.core.preview.callback

import android.app.Activity
import java.util.function.BiConsumer

/**
 * Binds an activity to the consumer of its results for one request code.
 */
class ActivityCallbackHandler(
    val activity: Activity,
    val consumer: BiConsumer<Any, Any>,
    val requestCode: Int
)
