package com.huawei.scanner.cameramodule;

// Dimension resource ids of the camera module.
public final class CameraDimens {

  /**
   * These are fixed resource ids and must match the packaged resources.
   */
  public static final int marginS = 2131165685;

  public static final int marginXl = 2131165691;

  public static final int paddingL = 2131165692;
}
