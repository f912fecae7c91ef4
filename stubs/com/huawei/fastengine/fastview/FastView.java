// Stand-in for the vendor quick-app card view. With the engine package on the device it renders the card plainly:
// the script its loader gives (run through the loader's executor) is taken as a text template whose "{{key}}" marks
// are filled from the card data it is given ("cardParams" of the parameters), shown as one text; then it reports
// the view and the success. Without the engine, or with no script, rendering reports an exception.
package com.huawei.fastengine.fastview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FastView extends FrameLayout {
    private static final Pattern MARK = Pattern.compile("\\{\\{(\\w+)\\}\\}");

    public FastView(Context context) {
        super(context);
    }

    public FastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(FastViewInstance instance) {
        render(instance, null);
    }

    public void render(FastViewInstance instance, String parameters) {
        if (instance == null) {
            return;
        }
        JSBundleLoader loader = instance.getJSBundleLoader();
        if (FastSDKEngine.getVersion(getContext()) == FastSDKEngine.NOT_INSTALLED || loader == null) {
            fail(instance, "quick app engine not available");
            return;
        }
        loader.execute(() -> {
            String script = loader.getScript(loader.loadWidget());
            new Handler(Looper.getMainLooper()).post(() -> show(instance, script, parameters));
        });
    }

    private void show(FastViewInstance instance, String script, String parameters) {
        if (TextUtils.isEmpty(script)) {
            fail(instance, "card script empty");
            return;
        }
        JSONObject data;
        try {
            data = parameters == null ? new JSONObject() : new JSONObject(parameters);
        } catch (JSONException e) {
            fail(instance, "card parameters not json");
            return;
        }
        JSONObject card = data.optJSONObject("cardParams");
        Matcher mark = MARK.matcher(script);
        StringBuffer text = new StringBuffer();
        while (mark.find()) {
            String value = (card != null ? card : data).optString(mark.group(1));
            mark.appendReplacement(text, Matcher.quoteReplacement(value));
        }
        mark.appendTail(text);
        TextView view = new TextView(getContext());
        view.setText(text);
        removeAllViews();
        addView(view);
        RenderListener listener = instance.getRenderListener();
        if (listener != null) {
            listener.onViewCreated(instance, view);
            listener.onRenderSuccess(instance);
        }
    }

    private static void fail(FastViewInstance instance, String message) {
        if (instance.getRenderListener() != null) {
            instance.getRenderListener().onException(instance, String.valueOf(FastSDKEngine.ERROR_NOT_AVAILABLE),
                    message);
        }
    }
}
