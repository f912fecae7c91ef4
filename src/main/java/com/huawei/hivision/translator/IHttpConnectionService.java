/*
 * Contract for a service that stores a context and URL, configures codes and submits event records
 * carried in a Message.
 */
package com.huawei.hivision.translator;

import android.content.Context;
import android.os.Message;

public interface IHttpConnectionService {
    void init(String originCode, String encryptedCode);

    void initThread(Message message);

    void setContext(Context context);

    void setTranslationUrl(String translationUrl);
}
