/*
 * Carries the hosting FragmentActivity as extra data for sheet content shown later.
 */
package com.huawei.hitouch.textdetectmodule.mask

import androidx.fragment.app.FragmentActivity

import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo

class UserGuideExtraInfo(val activity: FragmentActivity) : SheetContentLaterExtraInfo()
