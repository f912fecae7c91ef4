package com.huawei.scanner.doccommon;

/**
 * Data-binding variable ids of the document bindings. The first ids follow the names in
 * DataBinderMapperImpl; 0 is reserved for _all.
 */
public class BR {
    public static final int _all = 0;

    public static final int item = 5;

    public static final int text = 8;

    public static final int viewModel = 9;

    public static final int pageItem = 10;

    public static final int pictureModel = 11;

    public static final int previewPictureModel = 12;
}
