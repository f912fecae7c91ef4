/*
 * Builds the About preference list from XML and wires its entries to actions. The hotline entry
 * opens the dialer. The third-party SDK list and personal information collection list entries each
 * report the tap and open their page. onCreate loads the preferences and attaches the listeners.
 * onViewCreated then removes the list's dividers and overscroll and, after layout, sizes the list
 * to the full height of its content.
 */
package com.huawei.hivisionsupport.about

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.preference.PreferenceFragment
import android.preference.TextArrowPreference
import android.view.View
import android.widget.BaseAdapter
import android.widget.ListView

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.util.ContactShowUtil
import com.huawei.hivisionsupport.R
import com.huawei.hivisionsupport.report.PersonalInfoCollectionListReporter
import com.huawei.hivisionsupport.report.ThirdPartySdkListReporter
import com.huawei.scanner.common2.ProductUtils
import com.huawei.support.HwTextArrowPreference

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * KoinComponent lets the click listeners below resolve helpers and reporters with inject.
 */
class AboutListFragment : PreferenceFragment(), KoinComponent {

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.info(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.about_list_fragment_preference)
        initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.info(TAG, "onViewCreated")
        (view.findViewById<View?>(
            android.R.id.list
        ) as? ListView)?.apply {
            this.divider = ColorDrawable(Color.TRANSPARENT)
            this.overScrollMode = View.OVER_SCROLL_NEVER
            adjustPreferenceListHeight(this)
        }
    }

    /**
     * Sets the height of the preference list so that all of its items fit
     *
     */
    private fun adjustPreferenceListHeight(listView: ListView) {
        // Posting defers the measurement until after layout, when listView.width holds the real
        // width for the width spec.
        listView.post(Runnable {
            // Without a BaseAdapter the list keeps its current height.
            val adapter = listView.adapter as? BaseAdapter ?: return@Runnable
            var height = 0
            val desiredWidth =
                View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.AT_MOST)
            val totalItems = adapter.count
            for (i in 0 until totalItems) {
                // Passing null as the convertView makes getView build a fresh row, which is only
                // measured here and never added to the list.
                val view = adapter.getView(i, null, listView)
                // The height spec is UNSPECIFIED, so each row takes its natural height, with
                // its width capped at the list's width.
                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
                height += view.measuredHeight
            }
            val params = listView.layoutParams
            // Dividers sit only between rows, hence count - 1. For example, three 48 px rows with
            // 2 px dividers give 144 + 4 = 148 px.
            height += (listView.dividerHeight * (adapter.count - 1))
            params.height = height
            listView.layoutParams = params
            listView.requestLayout()
        })
    }

    private fun initView() {
        // 显示售后服务区域
        val supportPreference = findPreference("customer_service_hotline") as? HwTextArrowPreference
        // On Honor products the hotline entry is removed. Otherwise it shows the hotline constant
        // as its summary, and a tap passes that constant to the dialer.
        if (ProductUtils.isHonorProduct()) {
            preferenceScreen.removePreference(supportPreference)
        } else {
            supportPreference?.summary = CUSTOMER_SERVICE_HOTLINE_NUMBER
            supportPreference?.apply {
                setListener(object : HwTextArrowPreference.RecommendSwitchListener {
                    override fun recommendSwitchClicked() {
                        Logger.info(TAG, "jump to dial page with hotline")
                        ContactShowUtil.startDial(this@AboutListFragment.context, CUSTOMER_SERVICE_HOTLINE_NUMBER)
                    }
                })
            }
        }
        // 显示第三方列表入口
        val thirdPartySdkListTextPreference = findPreference(THIRD_PARTY_SDK_LIST_PREFERENCE_KEY) as? HwTextArrowPreference
        // Looked up again after the possible removal, so on Honor products this is null. The
        // third-party entry is then the first text entry and gets the top one-line layout.
        val firstTextPreference = findPreference("customer_service_hotline") as? HwTextArrowPreference
        if (firstTextPreference == null && thirdPartySdkListTextPreference != null) {
            (thirdPartySdkListTextPreference as TextArrowPreference).setLayoutResource(R.layout.hivision_preference_one_line_top)
        }
        thirdPartySdkListTextPreference?.apply {
            setListener(object : HwTextArrowPreference.RecommendSwitchListener {
                override fun recommendSwitchClicked() {
                    Logger.info(TAG, "jump to third party sdk list page")
                    // These delegates are local to the click handler, so each helper is resolved
                    // from Koin only when the entry is tapped.
                    val privacyThirdPartySdkHelper: PrivacyThirdPartySdkHelper by inject()
                    privacyThirdPartySdkHelper.jumpToThirdPartySdkListPage()
                    val thirdPartySdkListReporter: ThirdPartySdkListReporter by inject()
                    thirdPartySdkListReporter.report("system_setting")
                }
            })
        }
        // 显示个人信息收集清单入口
        val personalInfoCollectionListTextPreference = findPreference(
            PERSONAL_INFO_COLLECTION_LIST_PREFERENCE_KEY) as? HwTextArrowPreference
        personalInfoCollectionListTextPreference?.apply {
            setListener(object : HwTextArrowPreference.RecommendSwitchListener {
                override fun recommendSwitchClicked() {
                    Logger.info(TAG, "jump to personal info collection list page")
                    val personalInfoCollectionListReporter: PersonalInfoCollectionListReporter by inject()
                    // This entry reports the tap before navigating, the reverse of the order used
                    // for the third-party entry.
                    personalInfoCollectionListReporter.report("system_setting")
                    val privacyCollectPersonInfoHelper: PrivacyCollectPersonInfoHelper by inject()
                    privacyCollectPersonInfoHelper.jumpToCollectPersonalInfo()
                }
            })
        }
    }

    companion object {
        /**
         * These keys must match the keys in about_list_fragment_preference. Otherwise
         * findPreference returns null and the entry gets no listener.
         */
        const val THIRD_PARTY_SDK_LIST_PREFERENCE_KEY = "third_party_sdk_list_preference_key"
        const val PERSONAL_INFO_COLLECTION_LIST_PREFERENCE_KEY = "personal_info_collection_list_preference_key"
        private const val TAG = "AboutListFragment"
        /**
         * Used both as the hotline entry's summary and as the number passed to startDial.
         */
        private const val CUSTOMER_SERVICE_HOTLINE_NUMBER = "5550100"
    }
}
