// Stand-in for the vendor security kit's intent check: an intent is unsafe when its own extras fail to unparcel.
package com.huawei.secure.android.common.intent;

import android.content.Intent;

public final class IntentUtils {
    private IntentUtils() {
    }

    public static boolean hasIntentBomb(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            intent.getBooleanExtra("intent_check", false);
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
