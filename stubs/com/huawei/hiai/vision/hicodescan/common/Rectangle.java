// Stand-in for the code-scan SDK's box: position and size in pixels.
package com.huawei.hiai.vision.hicodescan.common;

public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;
}
