package com.huawei.scanner.qrcodemodule;

/**
 * Layout ids of the parcel page, the code selection page and the product list rows.
 */
public final class LayoutRes {
    public static final int express_fragment = R.layout.express_fragment;
    public static final int express_header = R.layout.express_header;
    public static final int express_header_tablet = R.layout.express_header_tablet;
    public static final int fragment_code_select = R.layout.fragment_code_select;
    public static final int commodityItem = R.layout.commodity_item;

    private LayoutRes() {
    }
}
