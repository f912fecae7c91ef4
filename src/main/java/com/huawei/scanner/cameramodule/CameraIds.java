package com.huawei.scanner.cameramodule;

// View resource ids of the camera module.
public final class CameraIds {

  /**
   * These must match the view ids in the layouts, because the binding slot maps use them as keys.
   */
  public static final int previewContainer = 2131362396;

  public static final int imageView = 2131362398;

  public static final int titleView = 2131362404;

  public static final int flashHeightLine = 2131362464;

  /**
   * The view the flash light fragment is added to.
   */
  public static final int FLASH_LIGHT_CONTAINER = com.huawei.scanner.R.id.flash_light_container;
}
