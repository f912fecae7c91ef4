package com.huawei.scanner.cameramodule;

// String resource ids of the camera module.
public final class CameraStrings {

  /**
   * These compile-time constants are inlined by callers, so changing them requires recompiling
   * users.
   */
  public static final int appName = 2131951998;

  public static final int upoContentTitle = 2131951999;
}
