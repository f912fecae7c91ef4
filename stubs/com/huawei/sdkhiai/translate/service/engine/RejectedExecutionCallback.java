// Stand-in for the translation SDK's callback for work a full thread pool refuses.
package com.huawei.sdkhiai.translate.service.engine;

public interface RejectedExecutionCallback {
    void onRejectedExecution(int errorCode);
}
