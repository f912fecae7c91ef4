// Stand-in for the vendor plugin launcher: starts the plugin's page as an activity of this app.
package com.huawei.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class PluginLauncher {
    private Intent intent;

    /** Class name of the activity that shows the plugin. */
    protected abstract String getTargetClassName();

    public Intent createIntent(Context context) {
        intent = new Intent().setClassName(context, getTargetClassName());
        return intent;
    }

    public void attach(Context context) {
        createIntent(context);
    }

    public void putExtra(String key, String value) {
        if (intent != null) {
            intent.putExtra(key, value);
        }
    }

    public void putExtra(String key, int value) {
        if (intent != null) {
            intent.putExtra(key, value);
        }
    }

    /** True when the page's activity class is part of this app. */
    public boolean isInstalled() {
        try {
            Class.forName(getTargetClassName(), false, PluginLauncher.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public void launch(Activity activity) {
        if (intent == null || activity == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("PluginLauncher", "plugin page not declared: " + getTargetClassName());
        }
    }
}
