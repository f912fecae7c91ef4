// Stand-in for the HMS data module: it is not on this machine, so sign-in through it does nothing
// (the callback is not called). GetHmsInfoCase signs in through AccountAccessor instead.
package com.huawei.hitouch.datahms.hmsdatamanager;

import android.content.Context;

import com.huawei.hitouch.casedeviceprojection.datainterface.IHmsDataManager;

public class HmsDataManager implements IHmsDataManager {
    @Override
    public void signIn(Context context, IHiTouchHmsCallback callback) {
    }
}
