// Stand-in for the express module's service: the module is not on this machine, so every card call
// fails with the dispatcher's error code (101) and parsed text is not tracked.
package com.huawei.hitouch.expressmodule.api;

import android.content.Context;

import com.huawei.hitouch.hitouchcommon.common.api.IActionCommon;
import com.huawei.hitouch.hitouchcommon.common.api.IServiceCommon;

public final class ExpressAbility implements IServiceCommon {
    private static final int ERROR = 101;
    private static final ExpressAbility INSTANCE = new ExpressAbility();

    private ExpressAbility() {
    }

    public static ExpressAbility getInstance() {
        return INSTANCE;
    }

    public void onTextParsed(Context context, String entities, String text) {
    }

    @Override
    public void init(IActionCommon actionCommon, Context context) {
    }

    @Override
    public int addCardItem(Context context, String item) {
        return ERROR;
    }

    @Override
    public int deleteCardItem(Context context, String item) {
        return ERROR;
    }

    @Override
    public int getCount(Context context) {
        return ERROR;
    }

    @Override
    public String getCardDetail(Context context, boolean flag, String extra) {
        return null;
    }

    @Override
    public String getCardList(Context context, boolean flag, String extra) {
        return null;
    }

    @Override
    public int ignoreUpdate(Context context, String scene, String id) {
        return ERROR;
    }
}
