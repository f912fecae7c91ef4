package com.huawei.scanner.model.mode.qrcode.executor;

/**
 * 二维码动作执行类接口
 *
 */
public interface Executor {
    /**
     * 执行方法
     *
     * @param titleId 二维码结果标题
     * @param content 二维码内容
     * @return 执行结果
     */
    int execute(int titleId, String content);
}
