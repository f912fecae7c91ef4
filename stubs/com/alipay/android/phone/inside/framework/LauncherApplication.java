// Stand-in for the payment SDK's application holder: no host application is registered.
package com.alipay.android.phone.inside.framework;

import android.app.Application;

public class LauncherApplication {
    private static Application application;

    public static Application getApplication() {
        return application;
    }
}
