package com.huawei.scanner.cropmodule;

/**
 * Layout ids of the crop bindings, named as the bindings use them.
 */
public final class CropLayoutIds {
    public static final int crop_pager = R.layout.fragment_crop_viewpager;

    public static final int crop_panel = R.layout.crop_toolbar;

    public static final int crop_skeleton = R.layout.fragment_crop;

    public static final int crop_viewpager_toolbar = R.layout.crop_viewpager_toolbar;

    private CropLayoutIds() {
    }
}
