// Stand-in for the ROM activity-change notifier: subclasses get call(Bundle) for each event.
package com.huawei.android.app;

import android.os.Bundle;

public abstract class IHwActivityNotifierEx {
    public void call(Bundle extras) {
    }
}
