// Stand-in for the vendor FA card reporter: reports go nowhere here.
package com.huawei.hitouch.fafactory.reporter;

import android.view.View;

import java.util.List;

public final class FaCardReporter {
    public void reportFaAppear(List<View> faViewList, String from, String duration) {
    }
}
