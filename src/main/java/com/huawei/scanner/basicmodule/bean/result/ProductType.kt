/*
 * Holds one product's box string, which toString prints in quotes.
 */
package com.huawei.scanner.basicmodule.bean.result

/**
 * 商品类型
 */
class ProductType {
    var box: String? = null // 商品包裹框，形如 "[left,top,right,bottom]"

    override fun toString(): String {
        return "ProductType{box='$box'}"
    }
}
