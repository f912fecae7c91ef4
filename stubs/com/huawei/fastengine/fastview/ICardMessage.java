// Stand-in for the vendor quick-app card message callback.
package com.huawei.fastengine.fastview;

public interface ICardMessage {
    void onCardMessage(FastViewInstance instance, String data);
}
