package com.huawei.scanner.quickpay;

/**
 * Dimension ids of the disclaimer paragraphs.
 */
public final class QuickPayDimens {
    public static final int statement_margin_top = R.dimen.quick_pay_statement_margin_top;

    private QuickPayDimens() {
    }
}
