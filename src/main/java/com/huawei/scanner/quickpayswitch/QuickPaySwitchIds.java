/*
 * Re-exports the R.id values of the floating pay-method switch as int constants: the header's
 * handle, arrow, title area, title and close button, the pay-method list, and each row's name and
 * icon.
 */
package com.huawei.scanner.quickpayswitch;

/**
 * View ids of the floating pay-method switch window and its rows.
 */
public final class QuickPaySwitchIds {
    public static final int handle_area = R.id.handle_area;
    public static final int header_arrow = R.id.header_arrow;
    public static final int title_area = R.id.title_area;
    public static final int title = R.id.title;
    public static final int close = R.id.close;
    public static final int paymethod_list = R.id.paymethod_list;
    public static final int pay_name = R.id.pay_name;
    public static final int pay_icon = R.id.pay_icon;

    /**
     * The private constructor leaves the class as a holder of constants only.
     */
    private QuickPaySwitchIds() {
    }
}
