package com.huawei.scanner.presenter;

/** QrCodeResultPresenter */
public interface QrCodeResultPresenter {
    /**
     * @param titileResource titileResource
     * @param exeName exeName
     * @param content content
     * @return result code
     */
    int execute(int titileResource, String exeName, String content);
}
