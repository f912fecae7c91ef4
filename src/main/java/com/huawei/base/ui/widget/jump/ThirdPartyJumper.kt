package com.huawei.base.ui.widget.jump

import android.content.Context

/**
 * 第三方应用跳转转换类
 */
interface ThirdPartyJumper {

    /**
     * 处理链接跳转
     * @param context 上下文
     * @param url 需要跳转的第三方应用链接
     * @return 如果该接口对上面的链接类型进行处理，返回值为true，不进行处理，返回值为false
     */
    fun jumpToThird(context: Context, url: String): Boolean
}
