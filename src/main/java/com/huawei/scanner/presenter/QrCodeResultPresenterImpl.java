/*
 * Dispatches a scan result to the Executor registered under its name in the injected map, and
 * returns that executor's result code.
 */
package com.huawei.scanner.presenter;

import com.huawei.scanner.model.mode.qrcode.executor.Executor;

import java.util.Map;

/** QrCodeResultPresenter Implement */
public class QrCodeResultPresenterImpl implements QrCodeResultPresenter {
    private Map<String, Executor> mExecutorMap;

    public QrCodeResultPresenterImpl(Map<String, Executor> map) {
        mExecutorMap = map;
    }

    @Override
    public int execute(int titileResource, String exeName, String content) {
        // exeName must be a key of the map. The title resource and content go to that executor
        // unchanged.
        Executor executor = mExecutorMap.get(exeName);
        return executor.execute(titileResource, content);
    }

    public Map<String, Executor> getExecutorMap() {
        return mExecutorMap;
    }
}
