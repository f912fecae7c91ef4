/*
 * Builds footer item views for a mask status; returning none hides the footer.
 */
package com.huawei.hitouch.sheetuikit.footer

import android.view.View
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

interface FooterAdapter {
    fun getFooterItems(maskStatus: MultiObjectMaskStatus): List<View>
}
