// Stand-in for the quick-settings tile plugin interface.
package com.android.systemui.plugins.qs;

import android.content.Context;

public interface QSSimplePlugin {
    void onCreate(Context pluginContext, Context context);
}
