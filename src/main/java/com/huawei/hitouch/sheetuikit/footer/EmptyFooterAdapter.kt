/*
 * Gives no footer items for any mask status, so the view hides the footer.
 */
package com.huawei.hitouch.sheetuikit.footer

import android.view.View
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

class EmptyFooterAdapter : FooterAdapter {
    override fun getFooterItems(maskStatus: MultiObjectMaskStatus): List<View> {
        return emptyList()
    }
}
