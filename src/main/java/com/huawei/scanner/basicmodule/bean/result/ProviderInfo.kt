/*
 * Describes one search provider entry with names, ids, type strings and a product-type array.
 * Although it is declared as a data class, equals and hashCode delegate to Any, so two instances
 * match only when they are the same object. The no-argument copy() builds a new instance field by
 * field. The toString output lists productTypes through productTypeString.
 */
package com.huawei.scanner.basicmodule.bean.result

data class ProviderInfo(var name: String? = null, var rangNum: String? = null,
                        var imId: String? = null, var productTypes: Array<ProductType>? = arrayOf(),
                        var hagAbilityId: String? = null, var providerDisplayName: String? = null,
                        var recordType: String? = null, var type: String? = null) {
    /**
     * 获取 ProductType Array转化为字符串
     *
     * @return 字符串
     */
    private val productTypeString: String
        get() {
            // A null array gives "" and an empty array gives "[]", the same rule the
            // CommonResultBean builders use.
            if (productTypes != null) {
                val size = productTypes!!.size
                val buffer = StringBuffer("[")
                for (i in 0 until size) {
                    val symbol = if (i == size - 1) "" else ", "
                    buffer.append(productTypes!![i].toString()).append(symbol)
                }
                return buffer.append("]").toString()
            }
            return ""
        }

    override fun hashCode(): Int {
        // Identity hash, so separate instances with equal values land as distinct keys in
        // hash-based collections.
        return super.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Reference equality only; field values are ignored.
        return super.equals(other)
    }

    fun copy(): ProviderInfo {
        val info = ProviderInfo()
        info.name = name
        info.rangNum = rangNum
        info.imId = imId
        // The array is cloned so the copy does not share it, but the ProductType elements inside
        // are the same objects.
        info.productTypes = productTypes?.clone()
        info.hagAbilityId = hagAbilityId
        info.providerDisplayName = providerDisplayName
        info.recordType = recordType
        info.type = type
        return info
    }

    override fun toString(): String {
        // hagAbilityId is not included in this output.
        return "providerInfo{" +
                "name='" + name +
                ", rangNum= " + rangNum +
                ", imId= " + imId +
                ", ProductType= " + productTypeString +
                ",displayName= " + providerDisplayName +
                ", recordType= " + recordType +
                ", type= " + type +
                '}'
    }
}
