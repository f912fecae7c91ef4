/*
 * Holds one product listing's display text, links, store details and sales figures as mutable
 * fields, all optional or defaulted so any subset can be set, and replaces the generated equality
 * so that the discount array is compared and hashed by its contents.
 */
package com.huawei.scanner.shopcommonmodule.bean

data class CommodityItem @JvmOverloads constructor(
    var title: String? = null,
    var thumbnail: String? = null,
    var price: String? = null,
    var storeName: String? = null,
    var unit: String? = null,
    var linkUrl: String? = null,
    var deepLinkUrl: String? = null,
    var quickAppUrl: String? = null,
    var logoUri: String? = null,
    var hagAbilityId: String? = null,
    var storePackageName: String? = null,
    var recordType: String? = null,
    var typeName: String? = null,
    var discount: Array<String> = arrayOf(),
    var couponInfo: String = "",
    var shipFrom: String = "",
    var soldNum: String = "",
    var originalPrice: String = ""
) {
    /**
     * Compares every field in turn and returns false at the first difference; a data class would
     * otherwise compare discount by reference, so two items with equal discount contents would
     * differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // When other is null, javaClass is also null and differs from the class, so the result is
        // false.
        if (CommodityItem::class.java != other?.javaClass) return false
        other as CommodityItem
        if (title != other.title) return false
        if (thumbnail != other.thumbnail) return false
        if (price != other.price) return false
        if (storeName != other.storeName) return false
        if (unit != other.unit) return false
        if (linkUrl != other.linkUrl) return false
        if (deepLinkUrl != other.deepLinkUrl) return false
        if (quickAppUrl != other.quickAppUrl) return false
        if (logoUri != other.logoUri) return false
        if (hagAbilityId != other.hagAbilityId) return false
        if (storePackageName != other.storePackageName) return false
        if (recordType != other.recordType) return false
        if (typeName != other.typeName) return false
        // Arrays are compared by content, not by reference
        if (!discount.contentEquals(other.discount)) return false
        if (couponInfo != other.couponInfo) return false
        if (shipFrom != other.shipFrom) return false
        if (soldNum != other.soldNum) return false
        if (originalPrice != other.originalPrice) return false
        return true
    }

    override fun hashCode(): Int {
        // Nullable fields use Kotlin's Any?.hashCode(), which yields 0 for null; each step
        // multiplies the running total by 31 and adds the next field's hash, and Int overflow
        // wraps.
        var result = title.hashCode()
        result = ODD_PRIM_NUM * result + thumbnail.hashCode()
        result = ODD_PRIM_NUM * result + price.hashCode()
        result = ODD_PRIM_NUM * result + storeName.hashCode()
        result = ODD_PRIM_NUM * result + unit.hashCode()
        result = ODD_PRIM_NUM * result + linkUrl.hashCode()
        result = ODD_PRIM_NUM * result + deepLinkUrl.hashCode()
        result = ODD_PRIM_NUM * result + quickAppUrl.hashCode()
        result = ODD_PRIM_NUM * result + logoUri.hashCode()
        result = ODD_PRIM_NUM * result + hagAbilityId.hashCode()
        result = ODD_PRIM_NUM * result + storePackageName.hashCode()
        result = ODD_PRIM_NUM * result + recordType.hashCode()
        result = ODD_PRIM_NUM * result + typeName.hashCode()
        // A content hash keeps hashCode consistent with the content-based equals above.
        result = ODD_PRIM_NUM * result + discount.contentHashCode()
        result = ODD_PRIM_NUM * result + couponInfo.hashCode()
        result = ODD_PRIM_NUM * result + shipFrom.hashCode()
        result = ODD_PRIM_NUM * result + soldNum.hashCode()
        result = ODD_PRIM_NUM * result + originalPrice.hashCode()
        return result
    }

    companion object {
        private const val ODD_PRIM_NUM = 31
    }
}
