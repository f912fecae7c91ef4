/*
 * Describes one payment option for the pay module, giving list-item data built from the WEIXIN_PAY
 * kind, its icon and name, and the package name that the inherited install check looks up.
 */
package com.huawei.scanner.paymodule.methods

import android.content.Context
import com.huawei.scanner.paymodule.PayMethodItemData
import com.huawei.scanner.paymodule.PayResourceIds
import com.huawei.scanner.paymodule.PayTextIds
import com.huawei.scanner.paymodule.PayMethod as PayMethodKind

class WechatMethod : PayMethod {
    override fun isInstalled(context: Context): Boolean {
        return super.isInstalled(context)
    }

    override fun getPayMethodInfo(): PayMethodItemData {
        return PayMethodItemData(PayMethodKind.WEIXIN_PAY, PayResourceIds.iconTertiary,
                 PayTextIds.wechatPayName, false)
    }

    override fun getPackageName(): String {
        return "com.tencent.mm"
    }
}
