// Stand-in for the vendor network kit's call: one request, run synchronously.
package com.huawei.hms.network.httpclient;

import java.io.IOException;

public interface Submit<T> {
    Response<T> execute() throws IOException;
}
