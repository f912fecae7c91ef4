// Stand-in for the vendor app service client builder; the stand-in client needs no connection.
package com.huawei.hms.jos.apps;

public class AppsClientBuilder {
}
