/*
 * Holds one result: a title, provider and shopping arrays, product types, a bounding rect, an
 * image id and a PetalBean. Every array setter stores a shallow copy, so later changes to the
 * caller's array do not reach this object, though the elements themselves are shared. The array
 * getters return a fresh copy, or an empty array when nothing is set. The read-only string
 * properties turn each stored array into bracketed text for toString.
 */
package com.huawei.common.bean

import android.graphics.Rect
import com.huawei.common.bean.petal.PetalBean
import com.huawei.scanner.basicmodule.bean.result.ProductType
import com.huawei.scanner.basicmodule.bean.result.ProviderInfo
import com.huawei.scanner.basicmodule.bean.result.ShopCommonBean

/**
 * [CommonResultBean]
 *
 */
class CommonResultBean {
    public var title: String? = null
    /**
     * Kept private so outside code only ever sees copies through setProviders and getProviders.
     */
    private var providers: Array<String>? = null
    private var providersInfo: Array<ProviderInfo>? = null
    private var shoppingInfo: Array<ShopCommonBean>? = null

    /**
     * product result bean
     */
    public var shoppingSearchResult: PetalBean? = null

    /**
     * productTypes
     */
    @get:Throws(CloneNotSupportedException::class)
    @set:Throws(CloneNotSupportedException::class)
    public var productTypes: Array<ProductType>? = null
        get() = field?.clone() ?: arrayOf()
        set(value) { field = value?.clone() }
    /**
     * ：boundingBox
     */
    public var rect: Rect? = null

    /**
     * result image id
     */
    public var imId: String? = null

    /**
     * Passing null clears the field; otherwise only a shallow copy of the array is kept.
     */
    @Throws(CloneNotSupportedException::class)
    fun setProviders(providers: Array<String>?) {
        this.providers = providers?.clone()
    }

    @Throws(CloneNotSupportedException::class)
    fun setProvidersInfo(providersInfo: Array<ProviderInfo>?) {
        this.providersInfo = providersInfo?.clone()
    }

    /**
     * Never returns null despite the nullable type: an unset field gives an empty array.
     */
    fun getProvidersInfo(): Array<ProviderInfo>? {
        val bags = providersInfo?.clone() ?: arrayOf()
        return bags
    }

    @Throws(CloneNotSupportedException::class)
    fun getProviders(): Array<String>? {
        val strings = providers?.clone() ?: arrayOf()
        return strings
    }

    fun getShoppingInfo(): Array<ShopCommonBean>? {
        val beans = shoppingInfo?.clone() ?: arrayOf()
        return beans
    }

    @Throws(CloneNotSupportedException::class)
    fun setShoppingInfo(shoppingInfo: Array<ShopCommonBean>?) {
        this.shoppingInfo = shoppingInfo?.clone()
    }

    /**
     * Reads the stored array directly and joins its entries with ", " inside brackets. For
     * example, entries a and b give "[a, b]". An empty array gives "[]", and an unset field gives
     * an empty string. The separator is left off only at the last index.
     */
    val providersInfoString: String
        get() {
            var s: String = ""
            if (providersInfo != null) {
                val count = providersInfo!!.size
                val info = StringBuffer("[")
                for (i in 0 until count) {
                    val d = if (i == count - 1) "" else ", "
                    info.append(providersInfo!![i].toString() + d)
                }
                info.append("]")
                s = info.toString()
            }
            return s
        }
    val providersString: String
        get() {
            var s: String = ""
            if (providers != null) {
                val count = providers!!.size
                val info = StringBuffer("[")
                for (i in 0 until count) {
                    val d = if (i == count - 1) "" else ", "
                    info.append(providers!![i] + d)
                }
                info.append("]")
                s = info.toString()
            }
            return s
        }
    val shoppingInfoString: String
        get() {
            var s = ""
            if (shoppingInfo != null) {
                val count = shoppingInfo!!.size
                val info = StringBuffer("[")
                for (i in 0 until count) {
                    val d = if (i == count - 1) "" else ", "
                    info.append(shoppingInfo!![i].toString() + d)
                }
                info.append("]")
                s = info.toString()
            }
            return s
        }

    /**
     * Labels and lists are joined with no separator, so providers [x] prints as ", providers[x]".
     * A null title prints as title='null'. Product types, rect, image id and the PetalBean are not
     * printed.
     */
    override fun toString(): String {
        return ("CommonResultBean{"
                + "title='"
                + title
                + '\''
                + ", providers"
                + providersString
                + ", providersInfo"
                + providersInfoString
                + ", shoppingInfo"
                + shoppingInfoString
                + '}')
    }
}
