/*
 * Hilt entry point installed in the service component; casting a generated component to it gives
 * access to injectService, which fills the injected fields of SwingCameraService.
 */
package com.huawei.scanner.swingcamera;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@OriginatingElement(topLevelClass = SwingCameraService.class)
@InstallIn({ServiceComponent.class})
public interface SwingCameraServiceEntryPoint {
    void injectService(SwingCameraService swingCameraService);
}
