// Stand-in for the digest module's legacy database helper: the module is not on this machine, so
// no rows are read and nothing is imported.
package com.huawei.hitouch.digestmodule.db.lagecydb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DigestOdmfHelperImpl {
    public List cursor2DsDigestList(Cursor cursor) {
        return new ArrayList();
    }

    public boolean insertDigestList(List digestList) {
        return false;
    }
}
