/*
 * Holds one recognition result filled by Gson: a title, an id, a bounding Rect and arrays of
 * providers, provider details, shopping items and product types. Each array lives in a private
 * backing field tied to its JSON key by @SerializedName. A public property wraps each field. Its
 * getter returns a shallow clone, or an empty array when the field is null. Its setter stores a
 * clone, so callers cannot change which elements the bean holds, although the element objects
 * themselves are shared. toString joins three of the arrays through private string builders.
 */
package com.huawei.scanner.basicmodule.bean.result

import android.graphics.Rect
import com.google.gson.annotations.SerializedName

/**
 * 通用识别结果包装类
 *
 */
class CommonResultBean {
    var title: String? = null// 标题
    @SerializedName("providers")
    private var _providers: Array<String>? = null// 搜索业务引擎
    /**
     * The getter never returns null despite the nullable type; an unset field reads as an empty
     * array.
     */
    var providers: Array<String>?
        get() = _providers?.clone() ?: arrayOf()
        set(providers) {
            // Storing a clone means later writes into the caller's array do not reach this bean.
            _providers = providers?.clone()
        }
    @SerializedName("providersInfo")
    private var _providersInfo: Array<ProviderInfo>? = null// 业务的详细信息
    var providersInfo: Array<ProviderInfo>?
        get() = _providersInfo?.clone() ?: arrayOf()
        set(providersInfo) {
            _providersInfo = providersInfo?.clone()
        }
    @SerializedName("shoppingInfo")
    private var _shoppingInfo: Array<ShopCommonBean>? = null// 识别购物信息
    var shoppingInfo: Array<ShopCommonBean>?
        get() = _shoppingInfo?.clone() ?: arrayOf()
        set(shoppingInfo) {
            _shoppingInfo = shoppingInfo?.clone()
        }
    var imId: String? = null
    @SerializedName("productTypes")
    private var _productTypes: Array<ProductType>? = null// 商品类型
    var productTypes: Array<ProductType>?
        get() = _productTypes?.clone() ?: arrayOf()
        set(productTypes) {
            // Like the other setters, a null clears the field.
            _productTypes = productTypes?.clone()
        }

    var rect: Rect? = null// 商品包裹框

    /**
     * 获取购物信息的多个元素Array转化为字符串
     *
     * @return 字符串
     */
    private val shoppingInfoString: String
        get() {
            // Reads the backing field directly, so a null array prints as "" while an empty array
            // prints as "[]".
            if (_shoppingInfo != null) {
                val size = _shoppingInfo!!.size
                val buffer = StringBuffer("[")
                for (i in 0 until size) {
                    // The separator is skipped after the last element; two items A and B become
                    // "[A, B]".
                    val symbol = if (i == size - 1) "" else ", "
                    buffer.append(_shoppingInfo!![i]).append(symbol)
                }
                return buffer.append("]").toString()
            }
            return ""
        }

    /**
     * 获取业务信息的多个元素Array转化为字符串
     *
     * @return 字符串
     */
    private val providersInfoString: String
        get() {
            if (_providersInfo != null) {
                val size = _providersInfo!!.size
                val buffer = StringBuffer("[")
                for (i in 0 until size) {
                    val symbol = if (i == size - 1) "" else ", "
                    buffer.append(_providersInfo!![i]).append(symbol)
                }
                return buffer.append("]").toString()
            }
            return ""
        }

    /**
     * 获取providers Array转化为字符串
     *
     * @return 字符串
     */
    private val providersString: String
        get() {
            if (_providers != null) {
                val size = _providers!!.size
                val buffer = StringBuffer("[")
                for (i in 0 until size) {
                    val symbol = if (i == size - 1) "" else ", "
                    // Two providers "x" and "y" give "[x, y]".
                    buffer.append(_providers!![i]).append(symbol)
                }
                return buffer.append("]").toString()
            }
            return ""
        }

    /**
     * imId, productTypes and rect are not printed. There is no "=" between a label and its list,
     * so this prints as "providers[x, y]".
     */
    override fun toString(): String {
        return "CommonResultBean{" +
                "title='" + title + '\'' +
                ", providers" + providersString +
                ", providersInfo" + providersInfoString +
                ", shoppingInfo" + shoppingInfoString +
                '}'
    }
}
