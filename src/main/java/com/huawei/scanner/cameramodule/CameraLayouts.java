package com.huawei.scanner.cameramodule;

// Layout resource ids of the camera module.
public final class CameraLayouts {

  /**
   * DataBinderMapperImpl keys on these, so they must match the layout resources.
   */
  public static final int fragmentCameraPreviewLayout = 2131558555;

  public static final int fragmentFlashLightLayout = 2131558566;
}
