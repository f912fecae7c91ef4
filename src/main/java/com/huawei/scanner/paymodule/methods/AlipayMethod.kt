/*
 * Describes one payment option for the pay module, supplying list-item data built from the ALI_PAY
 * kind, its icon and name, and the package name that the inherited install check looks up.
 */
package com.huawei.scanner.paymodule.methods

import android.content.Context
import com.huawei.scanner.paymodule.PayMethodItemData
import com.huawei.scanner.paymodule.PayResourceIds
import com.huawei.scanner.paymodule.PayTextIds
import com.huawei.scanner.paymodule.PayMethod as PayMethodKind

class AlipayMethod : PayMethod {

    override fun isInstalled(context: Context): Boolean {
        return super.isInstalled(context)
    }

    override fun getPayMethodInfo(): PayMethodItemData {
        return PayMethodItemData(PayMethodKind.ALI_PAY, PayResourceIds.iconQuaternary,
                PayTextIds.alipayName, false)
    }

    override fun getPackageName(): String {
        return "com.eg.android.AlipayGphone"
    }
}
