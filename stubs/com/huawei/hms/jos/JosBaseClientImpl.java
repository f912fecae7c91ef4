// Stand-in for the vendor app service base client: keeps the context and options, connects to nothing.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.Api;

public abstract class JosBaseClientImpl {
    private final Context context;
    private final JosOptions options;

    protected JosBaseClientImpl(Activity activity, Api<JosOptions> api, JosOptions options, Object clientBuilder) {
        this((Context) activity, api, options, clientBuilder);
    }

    protected JosBaseClientImpl(Context context, Api<JosOptions> api, JosOptions options, Object clientBuilder) {
        this.context = context;
        this.options = options;
    }

    public Context getContext() {
        return context;
    }

    public JosOptions getOptions() {
        return options;
    }
}
