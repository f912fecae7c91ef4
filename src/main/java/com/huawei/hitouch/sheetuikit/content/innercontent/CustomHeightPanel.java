/*
 * Lets a panel supply its own height for the center state.
 */
package com.huawei.hitouch.sheetuikit.content.innercontent;

public interface CustomHeightPanel {
    int getCustomCenterStateHeight();
}
