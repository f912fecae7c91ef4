/*
 * Two text-appearance ids taken from R.style, in a class that cannot be instantiated.
 */
package com.huawei.scanner.quickpay;

/**
 * Text appearances of the disclaimer paragraphs.
 */
public final class QuickPayStyles {
    public static final int statement_text = R.style.QuickPayStatementText;
    public static final int statement_spaced_text = R.style.QuickPayStatementSpacedText;

    private QuickPayStyles() {
    }
}
