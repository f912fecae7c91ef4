/*
 * Gson model for one shopping item as listed in product and SynoVo results. It holds the name, the
 * provider and its icon, the price range and unit, coupons, sales, the main image and the detail
 * link. Every field is nullable, so Gson leaves any key missing from the JSON as null.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class ShoppingInfoItem(
    @SerializedName("couponInfo")
    val couponInfo: List<CouponInfo>?,
    @SerializedName("types")
    val types: String?,
    @SerializedName("detailUrl")
    val detailUrl: DetailUrl?,
    @SerializedName("mainImage")
    val mainImage: MainImage?,
    @SerializedName("maxPrice")
    val maxPrice: String?,
    @SerializedName("minPrice")
    val minPrice: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("priceUnit")
    val priceUnit: String?,
    @SerializedName("provider")
    val provider: String?,
    @SerializedName("providerIcon")
    val providerIcon: ProviderIcon?,
    @SerializedName("sales")
    val sales: Sales?
)
