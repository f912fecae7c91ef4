package com.huawei.scanner.quickpay.view

import com.huawei.scanner.quickpay.R

/**
 * Page of the entry that offers both pay apps: shows both introduction animations.
 */
class QuickPayAnimPagerFragment : QuickPayAnimFragment() {
    override fun getAnimationIds(): List<Int> = listOf(R.raw.quick_pay_first_anim, R.raw.quick_pay_second_anim)
}
