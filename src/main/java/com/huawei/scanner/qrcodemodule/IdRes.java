/*
 * Collects view ids of the code module's layouts under one class; the unqualified R here is this
 * package's own R class, since no other R is imported.
 */
package com.huawei.scanner.qrcodemodule;

/**
 * View ids of the code selection page, the product list rows and the shopping abnormal view.
 */
public final class IdRes {
    /**
     * Each name repeats its resource id name, so renaming a view id in a layout breaks the
     * matching line here at compile time.
     */
    public static final int code_select_image = R.id.code_select_image;
    public static final int toolbar = R.id.toolbar;
    public static final int close_layout = R.id.close_layout;
    public static final int mask_image = R.id.mask_image;
    public static final int mask_text = R.id.mask_text;
    public static final int label_container = R.id.label_container;
    public static final int thumbnail = R.id.thumbnail;
    public static final int title = R.id.title;
    public static final int selfSupportLabel = R.id.selfSupportLabel;
    public static final int storeName = R.id.storeName;
    public static final int goodCount = R.id.goodCount;
    public static final int goodRate = R.id.goodRate;
    public static final int priceView = R.id.priceView;
    public static final int unitView = R.id.unitView;
    public static final int netFailedView = R.id.netFailedView;
    public static final int unrecognizedView = R.id.unrecognizedView;
    public static final int progressBar = R.id.progressBar;

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private IdRes() {
    }
}
