package com.huawei.hitouch.hitouchcommon.common.api;

import android.content.Context;

/**
 * A vertical service the central dispatcher serves. MessageDispatcher calls the card methods by
 * name through reflection; each takes the caller's context first.
 */
public interface IServiceCommon {
    void init(IActionCommon actionCommon, Context context);

    int addCardItem(Context context, String item);

    int deleteCardItem(Context context, String item);

    int getCount(Context context);

    String getCardDetail(Context context, boolean flag, String extra);

    String getCardList(Context context, boolean flag, String extra);

    int ignoreUpdate(Context context, String scene, String id);
}
