// Stand-in for the vendor app service options used by the app client.
package com.huawei.hms.jos.apps;

import com.huawei.hms.jos.JosOptions;

public class AppOptions extends JosOptions {
}
