// Stand-in for the express module's database helper: the module is not on this machine, so no rows
// are read and nothing is imported.
package com.huawei.hitouch.expressmodule.database.odmf;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class ExpressOdmfHelper {
    private ExpressOdmfHelper() {
    }

    public static List cursor2DSExpressList(Cursor cursor) {
        return new ArrayList();
    }

    public static boolean isInstertExpressList(List expressList) {
        return false;
    }
}
