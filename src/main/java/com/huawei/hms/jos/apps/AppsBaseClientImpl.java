/*
 * Base for app clients that give the parent one shared, static API descriptor and client builder.
 * Subclasses differ only by whether they are built from an Activity or a Context.
 */
package com.huawei.hms.jos.apps;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.jos.JosBaseClientImpl;
import com.huawei.hms.jos.JosOptions;

public abstract class AppsBaseClientImpl extends JosBaseClientImpl {
    private static final AppsClientBuilder clientBuilder = new AppsClientBuilder();
    private static final Api<JosOptions> appApi = new Api<>("HuaweiApp.API");

    public AppsBaseClientImpl(Activity activity) {
        super(activity, appApi, new JosOptions(), clientBuilder);
    }

    /**
     * The Context constructor passes a new AppOptions, while the Activity constructor passes a
     * plain JosOptions.
     */
    public AppsBaseClientImpl(Context context) {
        super(context, appApi, new AppOptions(), clientBuilder);
    }
}
