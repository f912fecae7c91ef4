/*
 * Supplies the XML preference resource that the personalized settings screen is built from.
 */
package com.huawei.hivisionsupport.setting.creator

import com.huawei.hivisionsupport.R
import com.huawei.support.SwitchResourceFactory

/**
 * 设置开关资源ID创建的实现类
 */
class SwitchResourceCreatorImpl: SwitchResourceFactory {
    override fun create(): Int {
        return R.xml.personalized_settings_preference
    }
}
