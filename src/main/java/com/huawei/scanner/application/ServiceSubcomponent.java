/*
 * Service-scoped Hilt component, created from the application component. It has no modules of its
 * own, and the swing-camera service receives injection through its entry point.
 */
package com.huawei.scanner.application;

import com.huawei.scanner.swingcamera.SwingCameraServiceEntryPoint;

import dagger.Subcomponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.internal.GeneratedComponent;

@Subcomponent
@ServiceScoped
public abstract class ServiceSubcomponent implements SwingCameraServiceEntryPoint,
    ServiceComponent, GeneratedComponent {
  @Subcomponent.Builder
  interface Builder extends ServiceComponentBuilder {
  }
}
