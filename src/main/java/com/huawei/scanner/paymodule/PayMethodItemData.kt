/*
 * Holds one row of the pay-method dialog. equals and hashCode both use all four fields, including
 * the mutable isSelected.
 */
package com.huawei.scanner.paymodule

/**
 * 支付方法选择弹窗的数据
 * @param payMethod 支付方式枚举
 * @param imageId 支付方式图标 id
 * @param paymentNameId 支付方式名称 id
 * @param isSelected 是否选中
 */
class PayMethodItemData(val payMethod: PayMethod, val imageId: Int, val paymentNameId: Int, var isSelected: Boolean) {

    /**
     * Two items are equal only when the method, both resource ids and the selection flag all
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PayMethodItemData) return false
        if (payMethod != other.payMethod) return false
        if (imageId != other.imageId) return false
        if (paymentNameId != other.paymentNameId) return false
        if (isSelected != other.isSelected) return false
        return true
    }

    override fun hashCode(): Int {
        var result = payMethod.hashCode()
        result = 31 * result + imageId.hashCode()
        result = 31 * result + paymentNameId.hashCode()
        // Because isSelected is part of the hash, changing it changes hashCode. An item's flag
        // should not be toggled while the item sits in a hash-based set or map.
        result = 31 * result + if (isSelected) 1 else 0
        return result
    }

    override fun toString(): String {
        return "PayMethodItemData(payMethod=$payMethod, imageId=$imageId, paymentNameId=$paymentNameId," +
                " isSelected=$isSelected)"
    }
}
