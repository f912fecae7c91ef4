package com.huawei.bottomtabs;

/**
 * Data-binding variable ids of the tab bar bindings. Each name needs its own id, and 0 is reserved
 * for _all.
 */
public class BR {
  public static final int _all = 0;

  public static final int barClickListener = 1;

  public static final int childClickListener = 2;

  public static final int label = 3;

  public static final int onRecentScanClickListener = 4;

  public static final int onSelectPictureClickListener = 5;

  public static final int onTakePictureClickListener = 6;

  public static final int pictureClickListener = 7;

  public static final int viewModel = 8;
}
