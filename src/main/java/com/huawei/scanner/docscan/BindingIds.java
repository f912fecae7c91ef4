/*
 * Integer ids of data-binding variables, compared against ids that binding methods receive.
 */
package com.huawei.scanner.docscan;

public class BindingIds {
    public static final int allId = 0;
    public static final int viewModelId = 16;
}
