// Stand-in for the vendor security kit's short-named intent check; same test as IntentUtils.
package com.huawei.secure.android.common.intent;

import android.content.Intent;

public final class a_2 {
    private a_2() {
    }

    public static boolean a(Intent intent) {
        return IntentUtils.hasIntentBomb(intent);
    }
}
