// Stand-in for the system build information: a plain Android build.
package com.huawei.system;

public class BuildEx {
    public static String getOsBrand() {
        return "android";
    }
}
