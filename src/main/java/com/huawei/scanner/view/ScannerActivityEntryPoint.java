/*
 * Entry point installed in the activity component. Callers cast generatedComponent() to this type
 * so that inject(ScannerActivity) can fill that activity's injected fields.
 */
package com.huawei.scanner.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
    topLevelClass = ScannerActivity.class
)
@GeneratedEntryPoint
public interface ScannerActivityEntryPoint {
  void inject(ScannerActivity scannerActivity);
}
