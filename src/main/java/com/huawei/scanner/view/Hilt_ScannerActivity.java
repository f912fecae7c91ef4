/*
 * Hooks the activity into its Hilt activity component. The constructor registers a
 * context-available listener that calls inject(). inject() gets the component from a lazily built
 * component manager and fills ScannerActivity's fields through ScannerActivityEntryPoint. The
 * manager is created at most once and then reused, and the injected flag limits field injection to
 * one run per instance. View models from the default factory are routed through Hilt's activity
 * factory.
 */
package com.huawei.scanner.view;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.scanner.hivisioncommon.activity.BaseScannerActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ScannerActivity extends BaseScannerActivity implements GeneratedComponentManagerHolder {
    private volatile ActivityComponentManager activityComponentManager;
    private final Object componentLock = new Object();
    /**
     * Set to true before the entry point is called, so a second call to inject(), from the
     * listener or an override, skips injection.
     */
    private boolean injected = false;

    Hilt_ScannerActivity() {
        // Registering in the constructor makes sure the listener is in place before the activity's
        // context becomes available.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_ScannerActivity.this.inject();
            }
        });
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory rather than replacing it, so Hilt's activity factory
        // receives it as a delegate.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((ScannerActivityEntryPoint) generatedComponent()).inject((ScannerActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field lets later reads skip the lock once it is
        // set, and the second check inside the lock stops two threads from each creating a
        // manager.
        if (activityComponentManager == null) {
            synchronized (componentLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = createComponentManager();
                }
            }
        }
        return activityComponentManager;
    }
}
