package com.huawei.hiai.livetext;

import java.util.List;

/**
 * WBC AuthCodes特性变化接口
 *
 */
public interface WhiteBoxAuthCodesFeature {
    /**
     * AuthCodes获取回调函数
     */
    List<String> getAuthCodes();
}
