package com.huawei.scanner.view.pictranslate;

/**
 * Receives the back and restart requests that PicTranslatePresenter forwards.
 */
public interface PicTranslateHost {
    /**
     * 处理返回按钮事件
     *
     * @param backPressed 是否被回退
     */
    void handleBackProcess(boolean backPressed);

    /**
     * 重新开始翻译
     */
    void restartTranslate();
}
