/*
 * Gives each data-binding variable name a fixed int id, numbered from 0 in alphabetical order.
 * Binding code refers to variables by these ids and not by their names.
 */
package com.huawei.hitouch.sheetuikit;

public class BR {
  /**
   * In data binding, _all means that every bindable property has changed.
   */
  public static final int _all = 0;

  public static final int contentDescription = 1;

  public static final int cropFragmentViewModel = 2;

  public static final int filterEnum = 3;

  public static final int filterState = 4;

  public static final int index = 5;

  public static final int isShowLine = 6;

  public static final int item = 7;

  public static final int itemImageWrapper = 8;

  public static final int itemPreviewWrapper = 9;

  public static final int itemText = 10;

  public static final int onRecentScanClickListener = 11;

  public static final int onSelectPictureClickListener = 12;

  public static final int onTakePictureClickListener = 13;

  public static final int previewViewModel = 14;

  public static final int text = 15;

  public static final int viewModel = 16;
}
