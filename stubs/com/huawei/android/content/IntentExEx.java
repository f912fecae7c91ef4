// Stand-in for the ROM intent extension: the ROM-only intent flags have no plain equivalent and
// are dropped.
package com.huawei.android.content;

import android.content.Intent;

public class IntentExEx {
    public static void addHwFlags(Intent intent, int flags) {
    }
}
