/*
 * ARouter provider mapping a request path to an override host, or null.
 */
package com.huawei.hitouch.pkimodule.hostfetch

import com.alibaba.android.arouter.facade.template.IProvider

interface EnvironmentAutoLoader : IProvider {
    fun getHost(pathName: String): String?
}
