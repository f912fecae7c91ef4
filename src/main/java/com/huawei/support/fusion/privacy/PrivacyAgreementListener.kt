package com.huawei.support.fusion.privacy

import android.app.Activity

/**
 * 隐私及协议活动页的事件响应接口。
 */
interface PrivacyAgreementListener {

    /**
     * Receives the activity and the page name when a privacy or agreement page is created.
     */
    fun reportPrivacyAndAgreementCreateData(activity: Activity, page: String)
}
