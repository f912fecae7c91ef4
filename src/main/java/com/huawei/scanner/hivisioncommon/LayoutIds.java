/*
 * Fixed integer layout id constants; LAYOUT_SELECT_ALERT_DIALOG keys the binding tables in
 * DataBinderMapperImpl.
 */
package com.huawei.scanner.hivisioncommon;

public final class LayoutIds {
    public static final int LAYOUT_ID_FIRST = 2131558460;

    public static final int LAYOUT_ID_SECOND = 2131558461;

    public static final int LAYOUT_ID_THIRD = 2131558526;

    public final static int LAYOUT_SELECT_ALERT_DIALOG = 2131558706;
}
