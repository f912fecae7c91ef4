// Stand-in for the vendor plugin host's base activity: loads the page's Koin modules while it lives.
package com.huawei.plugin;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;

import java.util.Collections;
import java.util.List;

public abstract class BasePluginActivity extends FragmentActivity {
    /** Koin modules this page needs; loaded in onCreate and unloaded in onDestroy. */
    protected List<Module> getInjectModues() {
        return Collections.emptyList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (GlobalContext.INSTANCE.getOrNull() != null) {
            GlobalContext.INSTANCE.loadKoinModules(getInjectModues());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GlobalContext.INSTANCE.getOrNull() != null) {
            GlobalContext.INSTANCE.unloadKoinModules(getInjectModues());
        }
    }
}
