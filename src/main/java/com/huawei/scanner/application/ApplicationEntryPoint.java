/*
 * Hilt entry point on the singleton component that injects ScannerApplication2;
 * ComponentApplication calls it once, from onCreate.
 */
package com.huawei.scanner.application;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(
  topLevelClass = ScannerApplication2.class
)
public interface ApplicationEntryPoint {
  /**
   * Fills the application's injected members from the singleton graph.
   */
  void inject(ScannerApplication2 scannerApplication2);
}
