/*
 * Binds a list of shopping items into a three-slot card and makes each slot, plus a "more" link,
 * open an external shopping assistant activity. The card layout is inflated lazily on the first
 * call to getView or the first child-view access, and each child view is looked up once and
 * cached. bindData is the single entry point: it stores the list in shoppingInfoItems, fills the
 * three slots from items 0, 1 and 2, then attaches click listeners. Each listener captures the sku
 * id list and the module code as they were at bind time. On click it starts the assistant and
 * passes the same list to the Koin-injected reporter.
 */
package com.huawei.hitouch.shoppingsheetcontent.shoppingassistant

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.huawei.base.JitterClickFilter
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.base.util.startAbilitySafely
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingAssistantBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.shopcommonmodule.bean.ShoppingInfoItem
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

public class ScanShoppingAssistantCardViewHolder(private val context: Context?) : ScanShoppingAssistantCardBaseViewHolder, KoinComponent {

    /**
     * Resolved through Koin by inject(), which is lazy, so the lookup happens on first use, the
     * first click report.
     */
    private val shoppingAssistantBigDataReporter: ShoppingAssistantBigDataReporter by inject()

    /**
     * Inflated with a null root, so the layout's root params are not applied to any parent; the
     * view is created on first access, from either getView or bindData.
     */
    private val scanShoppingAssistantCardView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.scan_shopping_assistant_cardview, null)
    }

    override fun getView(): View = scanShoppingAssistantCardView

    /**
     * The child lookups below all search the inflated card and run once each, on first use, which
     * is normally inside bindData.
     */
    private val shoppingAssistantItemImage: ImageView by lazy {
        scanShoppingAssistantCardView.findViewById<ImageView>(R.id.shopping_assistant_item_image)
    }

    private val shoppingAssistantItemProvider: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_assistant_item_provider)
    }

    private val shoppingItemTitle: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_item_title)
    }

    private val shoppingItemPriceUnit: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_item_price_unit)
    }

    private val shoppingItemPrice: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_item_price)
    }

    private val shoppingItemMaxPrice: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_item_max_price)
    }

    private val shoppingAssistantItemImageSecond: ImageView by lazy {
        scanShoppingAssistantCardView.findViewById<ImageView>(R.id.shopping_assistant_item_image_second)
    }

    private val shoppingAssistantItemProviderSecond: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_assistant_item_provider_second)
    }

    private val shoppingAssistantItemImageThird: ImageView by lazy {
        scanShoppingAssistantCardView.findViewById<ImageView>(R.id.shopping_assistant_item_image_third)
    }

    private val shoppingAssistantItemProviderThird: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_assistant_item_provider_third)
    }

    private val shoppingAssistantItemThirdIcon: ImageView by lazy {
        scanShoppingAssistantCardView.findViewById<ImageView>(R.id.shopping_assistant_item_third_icon)
    }

    private val shoppingAssistantItemSecondIcon: ImageView by lazy {
        scanShoppingAssistantCardView.findViewById<ImageView>(R.id.shopping_assistant_item_second_icon)
    }

    private val shoppingAssistantItemFirstIcon: ImageView by lazy {
        scanShoppingAssistantCardView.findViewById<ImageView>(R.id.shopping_assistant_item_icon)
    }

    private val shoppingAssistantItemThirdPriceUnit: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_assistant_item_provider_third_price_unit)
    }

    private val shoppingAssistantItemThirdPrice: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_assistant_item_provider_third_price)
    }

    private val shoppingAssistantItemSecondPriceUnit: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_assistant_item_second_price_unit)
    }

    private val shoppingAssistantItemSecondPrice: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_assistant_item_second_price)
    }

    private val shoppingAssistantItemFirst: RelativeLayout by lazy {
        scanShoppingAssistantCardView.findViewById<RelativeLayout>(R.id.shopping_assistant_item_first)
    }

    private val shoppingAssistantItemSecond: RelativeLayout by lazy {
        scanShoppingAssistantCardView.findViewById<RelativeLayout>(R.id.shopping_assistant_item_second)
    }

    private val shoppingAssistantItemThird: RelativeLayout by lazy {
        scanShoppingAssistantCardView.findViewById<RelativeLayout>(R.id.shopping_assistant_item_third)
    }

    private val shoppingAssistantMore: HwTextView by lazy {
        scanShoppingAssistantCardView.findViewById<HwTextView>(R.id.shopping_assistant_more)
    }

    /**
     * Null until bindData runs; read again when the click listeners are built and inside each
     * click to report the items.
     */
    private var shoppingInfoItems: List<ShoppingInfoItem>? = null

    /**
     * Unconditionally true, so this card never hides itself through this flag.
     */
    override val isAllowedToShow: Boolean?
        get() = true

    /**
     * Requires a list of at least three items, because get(0), get(1) and get(2) are called
     * directly and List.get throws IndexOutOfBoundsException on a shorter list; items past index 2
     * only contribute sku ids to the click intent and the report.
     */
    override fun bindData(shoppingInfoItems: List<ShoppingInfoItem>) {
        this.shoppingInfoItems = shoppingInfoItems
        val shoppingInfoItem = shoppingInfoItems?.get(0)
        // TextUtils.isEmpty is true for null or "", so a missing provider hides both the provider
        // text and its icon. Nothing in this method sets them back to VISIBLE, so on a reused
        // holder they stay hidden.
        if (TextUtils.isEmpty(shoppingInfoItem?.provider)) {
            shoppingAssistantItemProvider.visibility = View.GONE
            shoppingAssistantItemFirstIcon.visibility = View.GONE
        } else {
            shoppingAssistantItemProvider.text = shoppingInfoItem?.provider
            BaseAppUtil.applyLargeFontSize(shoppingAssistantItemProvider, 9)
            // The icon loads only when the context is non-null and the whole
            // providerIcon.large.url chain is non-null; otherwise the ImageView keeps whatever it
            // already showed.
            context?.let { ctx ->
                shoppingInfoItem?.providerIcon?.large?.url?.let {
                    ImageLoader.createBuilder(ctx).apply {
                        loadUrl(it)
                        rotate(R.drawable.baike_default)
                        withPlaceholder(R.drawable.baike_default)
                        // 6 dp is converted to pixels for the corner radius of the small provider
                        // icon.
                        withRadius(BaseAppUtil.dpToPx(6f))
                        into(shoppingAssistantItemFirstIcon)
                    }
                }
            }
        }
        shoppingItemTitle.text = shoppingInfoItem?.name
        BaseAppUtil.applyLargeFontSize(shoppingItemTitle, 12)
        shoppingItemPriceUnit.text = "\u00A5"
        // Kotlin's toString on a nullable value gives the text "null", so an item with no minPrice
        // shows "null" after the currency sign.
        shoppingItemPrice.text = shoppingInfoItem?.minPrice.toString()
        BaseAppUtil.scaleTextSize(1f, shoppingItemPriceUnit)
        BaseAppUtil.scaleTextSize(1f, shoppingItemPrice)
        // The struck-through original price is the currency sign followed by maxPrice, for example
        // maxPrice 199 gives "¥199", or "¥null" when absent.
        shoppingItemMaxPrice.text = "\u00A5${shoppingInfoItem?.maxPrice}"
        BaseAppUtil.scaleTextSize(1f, shoppingItemMaxPrice)
        // Assigning flags replaces every existing paint flag instead of adding to them, which is
        // why anti-aliasing is switched back on in the next step.
        shoppingItemMaxPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        shoppingItemMaxPrice.paint.isAntiAlias = true
        // Uses the text view's own context, so this line runs even when the holder's context is
        // null.
        shoppingItemMaxPrice.paint.color = shoppingItemMaxPrice.context.resources.getColor(R.color.emui_color_text_tertiary)
        context?.let { ctx ->
            shoppingInfoItem?.mainImage?.large?.url?.let {
                ImageLoader.createBuilder(ctx).apply {
                    loadUrl(it)
                    withPlaceholder(R.drawable.ic_big_default_photo)
                    rotate(R.drawable.ic_big_default_photo)
                    centerInside()
                    // The main image radius comes from a dimension resource already in pixels,
                    // unlike the dp-converted icon radius.
                    withRadius(ctx.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_mediums))
                    into(shoppingAssistantItemImage)
                }
            }
        }
        // The second slot shows only provider, minimum price and image; it has no title and no
        // struck-through maximum price.
        val shoppingInfoItemSecond = shoppingInfoItems?.get(1)
        if (TextUtils.isEmpty(shoppingInfoItemSecond?.provider)) {
            shoppingAssistantItemSecondIcon.visibility = View.GONE
            shoppingAssistantItemProviderSecond.visibility = View.GONE
        } else {
            shoppingAssistantItemProviderSecond.text = shoppingInfoItemSecond?.provider
            BaseAppUtil.applyLargeFontSize(shoppingAssistantItemProviderSecond, 9)
            context?.let { ctx ->
                shoppingInfoItemSecond?.providerIcon?.large?.url?.let {
                    ImageLoader.createBuilder(ctx).apply {
                        loadUrl(it)
                        rotate(R.drawable.baike_default)
                        withPlaceholder(R.drawable.baike_default)
                        centerCrop()
                        withRadius(BaseAppUtil.dpToPx(6f))
                        into(shoppingAssistantItemSecondIcon)
                    }
                }
            }
        }
        shoppingAssistantItemSecondPriceUnit.text = "\u00A5"
        shoppingAssistantItemSecondPrice.text = shoppingInfoItemSecond?.minPrice.toString()
        BaseAppUtil.scaleTextSize(1f, shoppingAssistantItemSecondPriceUnit)
        BaseAppUtil.scaleTextSize(1f, shoppingAssistantItemSecondPrice)
        context?.let { ctx ->
            shoppingInfoItemSecond?.mainImage?.large?.url?.let {
                ImageLoader.createBuilder(ctx).apply {
                    loadUrl(it)
                    rotate(R.drawable.ic_big_default_photo)
                    withPlaceholder(R.drawable.ic_big_default_photo)
                    centerInside()
                    // The second and third slots share a corner-radius resource that differs from
                    // the one used for the first slot's image.
                    withRadius(ctx.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_banner))
                    into(shoppingAssistantItemImageSecond)
                }
            }
        }
        // The third slot repeats the second slot's steps, except its main image is loaded without
        // centerInside.
        val shoppingInfoItemThird = shoppingInfoItems?.get(2)
        if (TextUtils.isEmpty(shoppingInfoItemThird?.provider)) {
            shoppingAssistantItemProviderThird.visibility = View.GONE
            shoppingAssistantItemThirdIcon.visibility = View.GONE
        } else {
            shoppingAssistantItemProviderThird.text = shoppingInfoItemThird?.provider
            BaseAppUtil.applyLargeFontSize(shoppingAssistantItemProviderThird, 9)
            context?.let { ctx ->
                shoppingInfoItemThird?.providerIcon?.large?.url?.let {
                    ImageLoader.createBuilder(ctx).apply {
                        loadUrl(it)
                        rotate(R.drawable.baike_default)
                        withPlaceholder(R.drawable.baike_default)
                        centerCrop()
                        withRadius(BaseAppUtil.dpToPx(6f))
                        into(shoppingAssistantItemThirdIcon)
                    }
                }
            }
        }
        shoppingAssistantItemThirdPriceUnit.text = "\u00A5"
        shoppingAssistantItemThirdPrice.text = shoppingInfoItemThird?.minPrice.toString()
        BaseAppUtil.scaleTextSize(1f, shoppingAssistantItemThirdPriceUnit)
        BaseAppUtil.scaleTextSize(1f, shoppingAssistantItemThirdPrice)
        context?.let { ctx ->
            shoppingInfoItemThird?.mainImage?.large?.url?.let {
                ImageLoader.createBuilder(ctx).apply {
                    loadUrl(it)
                    rotate(R.drawable.ic_big_default_photo)
                    withPlaceholder(R.drawable.ic_big_default_photo)
                    withRadius(ctx.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_banner))
                    into(shoppingAssistantItemImageThird)
                }
            }
        }
        BaseAppUtil.scaleTextSize(1f, shoppingAssistantMore)
        // Module codes tell the assistant and the reporter which area was tapped: "1" for the
        // large first slot, "2" for either small slot, "3" for the "more" link.
        clickJumpToShoppingAssistant(shoppingAssistantItemFirst, IMAGE_LARGE)
        clickJumpToShoppingAssistant(shoppingAssistantItemSecond, IMAGE_SMALL)
        clickJumpToShoppingAssistant(shoppingAssistantItemThird, IMAGE_SMALL)
        clickJumpToShoppingAssistant(shoppingAssistantMore, IMAGE_MORE)
    }

    // Opens the shopping assistant with the sku ids of the bound items and reports the clicked module.
    private fun clickJumpToShoppingAssistant(view: View, module: String) {
        // The source falls back to "NORMAL" when the context is not an Activity or its intent
        // lacks "source_key"; an Activity started with source_key "X" gives "X".
        val source = (context as? Activity)?.let {
            IntentExtraUtils.getStringExtra(it.intent, "source_key") ?: "NORMAL"
        } ?: "NORMAL"
        // Built once per bindData call, before the click, so a null skuId becomes "" and keeps
        // positions aligned: sku ids ["a", null, "c"] become ["a", "", "c"].
        val dataList = ArrayList<String>()
        shoppingInfoItems?.let {
            it.forEach { shoppingInfoItem ->
                dataList.add(shoppingInfoItem.skuId ?: "")
            }
        }
        // setOnClickListener replaces any earlier listener, so each bindData call rewires all four
        // views with the newest list; the work runs in the JitterClickFilter onSingleTap override.
        view.setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                // An explicit component targets the assistant's activity by package and class
                // name, with the sku list and module code as extras.
                val intent = Intent().apply {
                    component = ComponentName(CELIA_SHOPPING, CELIA_SHOPPING_ACTIVITY)
                    putExtra(SOURCE, "com.huawei.hitouch")
                    putStringArrayListExtra(HITOUCH_PARAMS, dataList)
                    // FLAG_ACTIVITY_NEW_TASK is needed because view.context may not be an
                    // Activity, and starting an activity from a non-Activity context requires this
                    // flag.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(SOURCE, "com.huawei.hitouch")
                    putExtra(HITOUCH_CLICK_MODULE, module)
                }
                view.context.startAbilitySafely(intent, false)
                // The report is sent once the start call returns, with the module code, the stored
                // items and the source resolved at bind time.
                shoppingAssistantBigDataReporter.reportClickShoppingAssistant(module, shoppingInfoItems, source)
            }
        })
    }

    /**
     * Holds the module codes sent on click, the target component names and the intent extra keys
     * shared with the assistant.
     */
    companion object {
        private const val TAG = "ScanShoppingAssistantCardViewHolder"

        private const val IMAGE_LARGE = "1"

        private const val IMAGE_SMALL = "2"

        private const val IMAGE_MORE = "3"

        /**
         * Package name of the target app, paired with the activity class name below to build the
         * explicit ComponentName.
         */
        private const val CELIA_SHOPPING = "com.huawei.celiashoppingassistant"

        private const val CELIA_SHOPPING_ACTIVITY = "com.huawei.celiashoppingassistant.CeliaShoppingAssistantMainAbility"

        private const val HITOUCH_CLICK_MODULE = "hitouch_click_module"

        private const val HITOUCH_PARAMS = "hitouch_params"

        private const val SOURCE = "source"
    }
}
