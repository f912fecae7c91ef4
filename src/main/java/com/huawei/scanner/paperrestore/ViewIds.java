package com.huawei.scanner.paperrestore;

/**
 * View ids of the exam paper restore pages.
 */
public final class ViewIds {
    public static final int toolbar = R.id.app_bar;

    public static final int fragmentContainer = R.id.fragment_container;

    public static final int leftFrame = R.id.left_frame;

    public static final int titleView = R.id.title_view;

    public static final int rightFrame = R.id.right_frame;

    public static final int eraserZoom = R.id.eraser_zoom;

    public static final int secondFrame = R.id.second_frame;

    public static final int firstFrame = R.id.first_frame;

    public static final int frameContainer = R.id.frame_container;

    private ViewIds() {
    }
}
