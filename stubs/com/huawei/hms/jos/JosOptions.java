// Stand-in for the vendor game/app service options.
package com.huawei.hms.jos;

public class JosOptions {
}
