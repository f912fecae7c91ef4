// Stand-in for the code-scan SDK's found-code item (filled by the native detector): its box.
package com.huawei.hiai.vision.hicodescan.common;

public class CodeInfo {
    private Rectangle box;

    public Rectangle getBox() {
        return box;
    }
}
