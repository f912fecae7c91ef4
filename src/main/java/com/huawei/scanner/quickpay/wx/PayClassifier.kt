/*
 * Reads the quick-pay classifier system property (default 1) and decides whether quick pay is
 * shown. On a fold screen, the value 1 is promoted to 2. Quick pay is visible only for 2 or 3.
 */
package com.huawei.scanner.quickpay.wx

import com.huawei.android.os.SystemPropertiesEx
import app.ocr.geometry.BaliPhoneUtil

/**
 * 获取快捷支付方式
 */
class PayClassifier {

    fun getQuickPayClassifier() : Int {
        val classifier = SystemPropertiesEx.getInt(PROP_QUICK_PAY_CLASSIFIER, PROP_QUICK_PAY_CLASS_HUAWEI)
        // For example, with the property unset the value is 1. On a fold screen that becomes 2, so
        // quick pay is visible. On other devices it stays 1, so quick pay is hidden.
        return if (classifier == PROP_QUICK_PAY_CLASS_HUAWEI && BaliPhoneUtil.isFoldScreen()) {
            PROP_QUICK_PAY_CLASS_HONOR
        } else {
            classifier
        }

    }
    /**
     * 分类值为 PROP_QUICK_PAY_CLASS_HONOR 或 3 时展示快捷支付
     */
    fun isQuickPayVisible() : Boolean {
        val classifier = getQuickPayClassifier()
        return classifier == PROP_QUICK_PAY_CLASS_HONOR || classifier == 3
    }

    companion object {
        private const val PROP_QUICK_PAY_CLASSIFIER = "hw_mc.hivision.quick_pay_classifier"
        private const val PROP_QUICK_PAY_CLASS_HUAWEI = 1
        private const val PROP_QUICK_PAY_CLASS_HONOR = 2
    }
}
