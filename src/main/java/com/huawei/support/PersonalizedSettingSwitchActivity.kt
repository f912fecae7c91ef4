/*
 * Builds the personalized-settings page from the preferences the base activity loads. For each
 * preference key it asks an injected SwitchItemFactory for a SwitchItem, keeps and initialises the
 * items it gets, and then removes the preferences whose item must be blocked. The kept items are
 * refreshed through updateSwitchStatus, which the base activity calls on every resume, after
 * onCreate has filled the list.
 */
package com.huawei.support

import android.os.Bundle
import android.preference.Preference
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 个性化设置开关界面
 */
public class PersonalizedSettingSwitchActivity : SettingSwitchLevel2PageBaseActivity() {
    companion object {
        private const val TAG = "PersonalizedSettingSwitchActivity"
    }

    private var switchItems: MutableList<SwitchItem> = ArrayList()

    /**
     * The factory is resolved by Koin with this activity as its parameter. A null result means the
     * key has no switch item.
     */
    private fun createSwitchItem(key: String): SwitchItem? {
        val switchItemFactory: SwitchItemFactory by inject {
            parametersOf(this)
        }
        return switchItemFactory.create(key)
    }

    private fun initSwitchItems() {
        Logger.logInfo(TAG, "initView")
        val count = preferenceScreen.preferenceCount
        for (i in 0 until count) {
            val it: Preference = preferenceScreen.getPreference(i)
            val switchItem = createSwitchItem(it.key)
            if (switchItem != null) {
                switchItems.add(switchItem)
                switchItem.init()
            }
        }
        removeBlockedItems()
    }

    /**
     * After blocked rows are removed, layouts are reassigned by position so the first and last
     * remaining rows get their edge layouts. With a single row, index 0 matches the first branch
     * and gets the first layout. With no rows, last is -1 and the loop does not run.
     */
    private fun removeBlockedItems() {
        val blockItems = switchItems.filter { it.isNeedBlock }
        //移除需要屏蔽的开关项
        for (it in blockItems) {
            val preference = findPreference(it.key)
            preference.onPreferenceChangeListener = null
            preferenceScreen.removePreference(preference)
        }
        val count = preferenceScreen.preferenceCount
        val last = count - 1
        for (i in 0 until count) {
            val it = preferenceScreen.getPreference(i)
            when (i) {
                0 -> {
                    it.setLayoutResource(FusionLayouts.preference_item_first)
                }
                last -> {
                    it.setLayoutResource(FusionLayouts.preference_item_last)
                }
                else -> {
                    it.setLayoutResource(FusionLayouts.preference_item_middle)
                }
            }
        }
    }


    override fun setTitle() {
        ActivityUtil.adapterHwToolbar(this, FusionStrings.personalized_setting_title)
    }

    override fun getSwitchResourceId(): Int {
        val switchResourceFactory: SwitchResourceFactory by inject()
        return switchResourceFactory.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, which has already added the preferences this loop reads.
        initSwitchItems()
    }

    override fun updateSwitchStatus() {
        for (switchItem in switchItems) {
            switchItem.updateSwitchStatus()
        }
    }
}
