/*
 * Binds a list of commodity items to grid cells. updateCpSelector replaces the list, the count and
 * the store type name. getView then inflates or reuses a cell, caches its subviews in a ViewHolder
 * and fills the image, text, overlay, badge and label views. Comparing the store type name with
 * fixed literals decides which of the store text, store logo, brand badge, original price and
 * sales label appear. For right-to-left languages the price and unit views trade places.
 */
package com.huawei.hitouch.shoppingsheetcontent.view;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.huawei.base.imageconfig.ImageLoader;
import com.huawei.base.imageconfig.ImageRequest2;
import com.huawei.hitouch.shoppingsheetcontent.R;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.language.LanguageUtil;
import com.huawei.scanner.shopcommonmodule.bean.CommodityItem;

import java.util.ArrayList;

/**
 * Gridview Adapter
 */
public class CommodityGridviewAdapter extends BaseAdapter {
    /**
     * Size in dp that is run through the width and height ratio helpers to get the resize box for
     * thumbnails.
     */
    private static final int IMAGE_RESIZE_DP = 100;

    /**
     * Alpha out of 255 applied to the primary text color for the struck-through original price,
     * which makes it about half opaque.
     */
    private static final int ALPHA = 128;

    private Context mContext;

    private ArrayList<CommodityItem> mCommodityItems;

    /**
     * The count the grid reads. It is set only in updateCpSelector, so it stays 0 until the first
     * update even though the list already exists.
     */
    private int mItemsCount;

    /**
     * Default store type until updateCpSelector runs; getView, addLabelView and addTaoBaoView
     * compare it with fixed literals.
     */
    private String mStoreTypeName = "\u4eac\u4e1c";

    /**
     * constructor
     */
    public CommodityGridviewAdapter(Context context) {
        this.mContext = context;
        mCommodityItems = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mItemsCount;
    }

    @Override
    public Object getItem(int position) {
        // Checks the position against the current list, because getCount returns the size recorded
        // at the last update.
        if (mCommodityItems == null || position < 0 || position >= mCommodityItems.size()) {
            return null;
        }
        return mCommodityItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // The holder is stored as the view's tag, so a recycled convertView can skip the findView
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.scan_shopping_item_layout, null);
            findView(view, holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        if (mCommodityItems == null || position < 0 || position >= mCommodityItems.size()) {
            return null;
        }
        CommodityItem commodityItem = mCommodityItems.get(position);
        if (commodityItem != null) {
            addElementsToView(holder, commodityItem);
            // When the layout lacks the logo or store view, the visibility switch is skipped, but
            // the other fields are already filled.
            if (holder.shoppingItemLogo == null || holder.shoppingItemStore == null) {
                return view;
            }
            // There are three branches. For the first literal, the logo shows and the store text
            // is hidden. For the second literal, both are hidden. For any other name, the store
            // text shows the item's own store name.
            if ("\u534e\u4e3a\u5546\u57ce".equals(mStoreTypeName)) {
                holder.shoppingItemStore.setVisibility(View.GONE);
                holder.shoppingItemLogo.setVisibility(View.VISIBLE);
            } else if ("\u6dd8\u5b9d".equals(mStoreTypeName)) {
                holder.shoppingItemLogo.setVisibility(View.GONE);
                holder.shoppingItemStore.setVisibility(View.GONE);
            } else {
                holder.shoppingItemLogo.setVisibility(View.GONE);
                holder.shoppingItemStore.setText(commodityItem.getStoreName());
                holder.shoppingItemStore.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * The order is: base fields, then the overlay, badge and original price, then the sales label.
     * Each of these steps reads mStoreTypeName.
     */
    private void addElementsToView(final ViewHolder holder, CommodityItem commodityItem) {
        addBaseView(holder, commodityItem);
        addTaoBaoView(holder, commodityItem);
        addLabelView(holder, commodityItem);
    }

    /**
     * Each field gets a default or is cleared when its value is empty, because a recycled cell
     * would otherwise keep the previous item's content.
     */
    private void addBaseView(ViewHolder holder, CommodityItem commodityItem) {
        if (!TextUtils.isEmpty(commodityItem.getThumbnail()) && holder.imageView != null) {
            displayImage(Uri.parse(commodityItem.getThumbnail()), holder.imageView);
        } else if (holder.imageView != null) {
            holder.imageView.setImageResource(R.drawable.ic_big_default_photo);
        }
        if (!TextUtils.isEmpty(commodityItem.getTitle())) {
            if (holder.shoppingItemTitle != null) {
                holder.shoppingItemTitle.setText(commodityItem.getTitle());
            }
        } else {
            if (holder.shoppingItemTitle != null) {
                holder.shoppingItemTitle.setText("");
            }
        }
        if (!TextUtils.isEmpty(commodityItem.getUnit()) && holder.shoppingItemUnit != null) {
            holder.shoppingItemUnit.setText(commodityItem.getUnit());
        } else if (holder.shoppingItemUnit != null) {
            holder.shoppingItemUnit.setText("");
        }
        // A missing price shows the placeholder string and also clears the unit set above, so a
        // unit never appears without a price.
        if (!TextUtils.isEmpty(commodityItem.getPrice())) {
            if (holder.shoppingItemPrice != null) {
                holder.shoppingItemPrice.setText(commodityItem.getPrice());
            }
        } else {
            if (holder.shoppingItemPrice != null) {
                holder.shoppingItemPrice.setText(mContext.getText(R.string.shopping_unknown_price));
            }
            if (holder.shoppingItemUnit != null) {
                holder.shoppingItemUnit.setText("");
            }
        }
    }

    private void addLabelView(final ViewHolder holder, CommodityItem commodityItem) {
        // Only the second store literal shows the label. It is bound from the item's coupon info
        // and discount.
        if ("\u6dd8\u5b9d".equals(mStoreTypeName)) {
            holder.salesLable.setVisibility(View.VISIBLE);
            TaoBaoLabelViewBinder.bindLabel(mContext, holder.salesLable,
                    commodityItem.getCouponInfo(), commodityItem.getDiscount());
        } else {
            holder.salesLable.setVisibility(View.GONE);
        }
    }

    private void addTaoBaoView(ViewHolder holder, CommodityItem commodityItem) {
        // The overlay starts hidden and becomes visible if either the sold count or the ship-from
        // text is non-empty. For example, an empty sold count with a ship-from value still shows
        // it.
        holder.imageTextBackground.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(commodityItem.getSoldNum())) {
            holder.soldNumText.setText(commodityItem.getSoldNum());
            holder.imageTextBackground.setVisibility(View.VISIBLE);
        } else {
            holder.soldNumText.setText("");
        }
        if (!TextUtils.isEmpty(commodityItem.getShipFrom())) {
            holder.shipFromText.setText(commodityItem.getShipFrom());
            holder.imageTextBackground.setVisibility(View.VISIBLE);
        } else {
            holder.shipFromText.setText("");
        }

        // The brand badge shows only when the store type is the second literal and the item's own
        // store name equals a third literal.
        if ("\u6dd8\u5b9d".equals(mStoreTypeName)
                && "\u5929\u732b".equals(commodityItem.getStoreName())) {
            holder.tmallBrand.setVisibility(View.VISIBLE);
        } else {
            holder.tmallBrand.setVisibility(View.GONE);
        }

        // The original price shows only when it is non-empty, differs from the current price as a
        // string, and the store type is the second literal. For example, "99" against "99" leaves
        // it blank.
        if (TextUtils.isEmpty(commodityItem.getOriginalPrice())
                || commodityItem.getOriginalPrice().equals(commodityItem.getPrice())
                || !"\u6dd8\u5b9d".equals(mStoreTypeName)) {
            holder.originalPrice.setText("");
        } else {
            holder.originalPrice.setText(commodityItem.getOriginalPrice());
        }

        int originalPriceColor = ColorUtils.setAlphaComponent(mContext.getResources().getColor(R.color.emui_text_primary,
                null), ALPHA);
        holder.originalPrice.setTextColor(originalPriceColor);
    }

    /**
     * update cp selector data
     *
     * @param data      commodity items
     * @param storeName store type name
     */
    public void updateCpSelector(ArrayList<CommodityItem> data, String storeName) {
        // Keeps the caller's list rather than a copy made here, so later changes to it reach
        // getItem and getView while the count stays at this size. data must be non-null because
        // size() is called on it.
        mCommodityItems = data;
        mItemsCount = data.size();
        mStoreTypeName = storeName;
    }

    /**
     * The same default photo resource serves as the placeholder while loading and as the image for
     * items that have no thumbnail.
     */
    private void displayImage(Uri imageUri, final ImageView imageView) {
        ImageRequest2.Builder builder = ImageLoader.createBuilder(this.mContext);
        builder.loadUri(imageUri);
        builder.centerInside();
        builder.useRgb565();
        builder.resize(BaseAppUtil.widthRatioPixels(IMAGE_RESIZE_DP, BaseAppUtil.getAppContext())
                , BaseAppUtil.heightRatioPixels(IMAGE_RESIZE_DP, BaseAppUtil.getAppContext()));
        builder.rotate(R.drawable.ic_big_default_photo);
        builder.withPlaceholder(R.drawable.ic_big_default_photo);
        builder.withRadius(mContext.getResources().getDimensionPixelSize(R.dimen.radius_l));
        builder.into(imageView);
    }

    private void findView(View commodityView, ViewHolder holder) {
        holder.shoppingItemTitle = commodityView.findViewById(R.id.shopping_item_title);
        BaseAppUtil.applyLargeFontSize(holder.shoppingItemTitle, 12);
        holder.imageView = commodityView.findViewById(R.id.shopping_item_sdv);
        // The ids are swapped for RTL. In both branches the large-font call lands on the view with
        // id shopping_item_price.
        if (LanguageUtil.isRtlLanguage()) {
            holder.shoppingItemPrice = commodityView.findViewById(R.id.shopping_item_unit);
            holder.shoppingItemUnit = commodityView.findViewById(R.id.shopping_item_price);
            BaseAppUtil.applyLargeFontSize(holder.shoppingItemUnit, 12);
        } else {
            holder.shoppingItemPrice = commodityView.findViewById(R.id.shopping_item_price);
            holder.shoppingItemUnit = commodityView.findViewById(R.id.shopping_item_unit);
            BaseAppUtil.applyLargeFontSize(holder.shoppingItemPrice, 12);
        }
        holder.shoppingItemStore = commodityView.findViewById(R.id.shopping_item_store);
        holder.shoppingItemLogo = commodityView.findViewById(R.id.store_logo);

        holder.originalPrice = commodityView.findViewById(R.id.shopping_item_original_price);
        // setFlags replaces every paint flag with strike-through, so anti-aliasing is switched
        // back on right after.
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPrice.getPaint().setAntiAlias(true);
        holder.soldNumText = commodityView.findViewById(R.id.sold_num_text);
        holder.shipFromText = commodityView.findViewById(R.id.ship_from_text);
        holder.tmallBrand = commodityView.findViewById(R.id.tmall_brand);
        holder.salesLable = commodityView.findViewById(R.id.sales_lable);
        holder.imageTextBackground = commodityView.findViewById(R.id.image_text_background);
    }

    /**
     * Holds one cell's subviews. findView looks them up once, and they are reused each time the
     * cell is recycled.
     */
    private static class ViewHolder {
        private ImageView imageView;

        private ImageView shoppingItemLogo;

        private ImageView tmallBrand;

        private TextView shoppingItemTitle;

        private TextView shoppingItemPrice;

        private TextView shoppingItemUnit;

        private TextView shoppingItemStore;

        private TextView originalPrice;

        private TextView soldNumText;

        private TextView shipFromText;

        private ImageView imageTextBackground;

        private LinearLayout salesLable;
    }
}
