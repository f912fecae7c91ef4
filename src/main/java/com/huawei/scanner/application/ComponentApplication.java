/*
 * Base application that owns the Hilt singleton component and injects the application once.
 * ApplicationComponentManager builds the component on first request, through the supplier, with
 * this application as its context module. onCreate injects before calling the superclass, so
 * fields are ready for subclass code that runs after super.onCreate.
 */
package com.huawei.scanner.application;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class ComponentApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Guards inject, so any call after the first does nothing.
   */
  private boolean injected = false;

  /**
   * The supplier is called by the manager to build the component, with this application passed as
   * the context module.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      HiltComponents.ApplicationComponentBuilder builder = HiltComponents.builder();
      builder.applicationContextModule(new ApplicationContextModule(ComponentApplication.this));
      return builder.build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  protected void inject()  {
    if (!injected) {
      injected = true;
      ((ApplicationEntryPoint) generatedComponent()).inject(((ScannerApplication2)UnsafeCasts.<ComponentApplication>unsafeCast(this)));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so a subclass sees its injected fields as soon as its
    // own super call returns.
    inject();
    super.onCreate();
  }
}
