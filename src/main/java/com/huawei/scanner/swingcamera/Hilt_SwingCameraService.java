/*
 * Hilt base class for SwingCameraService that lazily creates one ServiceComponentManager and uses
 * its component to inject the service's fields. onCreate calls inject() before the
 * LifecycleService setup, so the fields are set before super.onCreate runs.
 */
package com.huawei.scanner.swingcamera;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SwingCameraService extends LifecycleService implements GeneratedComponentManagerHolder {
    /**
     * Volatile, so the unlocked null check in componentManager() sees a fully created manager.
     */
    private volatile ServiceComponentManager componentManagerField;
    private final Object componentManagerLock = new Object();
    /**
     * Set before injecting, so a second inject() call does nothing.
     */
    private boolean injected = false;

    Hilt_SwingCameraService() {
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final ServiceComponentManager componentManager() {
        if (this.componentManagerField == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManagerField == null) {
                    this.componentManagerField = createComponentManager();
                }
            }
        }
        return this.componentManagerField;
    }

    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((SwingCameraServiceEntryPoint) generatedComponent()).injectService((SwingCameraService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // inject() comes first, so injected fields are set before LifecycleService's own onCreate
        // runs.
        inject();
        super.onCreate();
    }
}
