/*
 * Holds field id 0, the whole-object change id that the eraser binding matches.
 */
package com.huawei.scanner.paperrestore;

public class BrIdAll {

    public static final int all = 0;
}
