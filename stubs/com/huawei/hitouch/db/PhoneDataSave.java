// Stand-in for the database module's phone store: the module is not on this machine, so nothing is
// stored; reads give an empty (mutable) list and an unset compat tag.
package com.huawei.hitouch.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class PhoneDataSave {
    private static final PhoneDataSave INSTANCE = new PhoneDataSave();

    private PhoneDataSave() {
    }

    public static PhoneDataSave getInstance(Context context) {
        return INSTANCE;
    }

    public List<PhoneInfo> getPhoneDataList(Context context) {
        return new ArrayList<>();
    }

    public void setPhoneDataList(List<PhoneInfo> phoneInfoList, Context context) {
    }

    public void resetPhoneTokenList(Context context) {
    }

    public boolean getCompatTag(Context context) {
        return false;
    }

    public void setCompatTag(int tag) {
    }

    public void setTokenKey(String tokenKey) {
    }
}
