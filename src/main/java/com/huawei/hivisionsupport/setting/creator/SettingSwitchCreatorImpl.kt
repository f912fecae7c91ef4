/*
 * Maps a preference key to the switch object that manages it, giving each switch the same settings
 * activity. Unknown keys return null, so no switch is created for them.
 */
package com.huawei.hivisionsupport.setting.creator

import android.preference.PreferenceActivity
import com.huawei.hivisionsupport.switcher.PersonalAdSwitch
import com.huawei.hivisionsupport.switcher.PersonalRecommendationSwitch
import com.huawei.hivisionsupport.switcher.PushInfoSwitch
import com.huawei.support.SwitchItem
import com.huawei.support.SwitchItemFactory

/**
 * 设置页面开关创建工厂实现类
 */
class SettingSwitchCreatorImpl(private val activity: PreferenceActivity) : SwitchItemFactory {
    override fun create(name: String): SwitchItem? {
        // Each key equals the matching switch's own key property, e.g. "personalize_ad_state"
        // gives a PersonalAdSwitch.
        return when (name) {
            "push_checkbox_status" -> { PushInfoSwitch(activity) }
            "personalize_ad_state" -> { PersonalAdSwitch(activity) }
            "personalize_recommendation_state" -> { PersonalRecommendationSwitch(activity) }
            else -> { null }
        }
    }
}
