/*
 * Feeds a list of CommodityItemBean rows into an AdapterView. getView either inflates the item
 * layout or reuses a recycled view, keeping a ViewHolder of child views in the view's tag.
 * bindItem then fills the row through one helper per field. Most helpers reset their view when the
 * data is missing, so a recycled row does not keep the previous item's text. Numeric strings from
 * the bean are parsed with fallbacks: counts fall back to a default text and rates fall back to 0.
 */
package com.huawei.scanner.qrcodemodule.codeshopping.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.base.imageconfig.ImageLoader;
import com.huawei.base.imageconfig.ImageRequest2;
import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.language.LanguageUtil;
import com.huawei.scanner.navigation.bar.ScreenUtil;
import com.huawei.scanner.qrcodemodule.DrawableRes;
import com.huawei.scanner.qrcodemodule.IdRes;
import com.huawei.scanner.qrcodemodule.LayoutRes;
import com.huawei.scanner.qrcodemodule.QrCodeResources;
import com.huawei.scanner.qrcodemodule.codeshopping.bean.CommodityItemBean;

import java.util.ArrayList;

public class CommodityAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private Context context;

    /**
     * Kept by reference from the constructor and read again on every getCount, getItem and
     * getView.
     */
    private ArrayList<CommodityItemBean> commodities;

    /**
     * Runs once per inflated row, so the horizontal padding from getColumnMargin(0, ...) is
     * applied only here, not on rebinding. In right-to-left languages, price binds to priceView
     * and unit to unitView; in other languages the two ids are swapped.
     */
    private ViewHolder createViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        final int padding = ScreenUtil.getColumnMargin(0, BaseAppUtil.getAppContext());
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        viewHolder.thumbnail = (ImageView)view.findViewById(IdRes.thumbnail);
        viewHolder.title = (TextView)view.findViewById(IdRes.title);
        viewHolder.selfSupportLabel = (TextView)view.findViewById(IdRes.selfSupportLabel);
        viewHolder.storeName = (TextView)view.findViewById(IdRes.storeName);
        viewHolder.goodCount = (TextView)view.findViewById(IdRes.goodCount);
        viewHolder.goodRate = (TextView)view.findViewById(IdRes.goodRate);
        if (LanguageUtil.isRtlLanguage()) {
            viewHolder.price = (TextView)view.findViewById(IdRes.priceView);
            viewHolder.unit = (TextView)view.findViewById(IdRes.unitView);
        } else {
            viewHolder.price = (TextView)view.findViewById(IdRes.unitView);
            viewHolder.unit = (TextView)view.findViewById(IdRes.priceView);
        }
        return viewHolder;
    }

    /**
     * The same placeholder drawable is used while loading and on error. The image is fitted
     * center-inside, resized to 96 by 96 ratio pixels, with a 5 dp corner radius.
     */
    private void loadThumbnail(Uri uri, ImageView imageView) {
        ImageRequest2.Builder requestBuilder = ImageLoader.createBuilder(context);
        requestBuilder.loadUri(uri);
        requestBuilder.withRadius(BaseAppUtil.dpToPx(5.0f));
        final int placeholderId = DrawableRes.placeholder;
        requestBuilder.withError(placeholderId);
        requestBuilder.withPlaceholder(placeholderId);
        requestBuilder.centerInside();
        requestBuilder.resize(BaseAppUtil.widthRatioPixels(96.0f, BaseAppUtil.getAppContext()),
                              BaseAppUtil.heightRatioPixels(96.0f, BaseAppUtil.getAppContext()));
        requestBuilder.into(imageView);
    }

    /**
     * An empty thumbnail URL sets the placeholder directly, so a recycled row never keeps the
     * previous image.
     */
    private void bindThumbnail(ViewHolder viewHolder, CommodityItemBean commodityItem) {
        if (!TextUtils.isEmpty(commodityItem.getThumbnail()) && (viewHolder.thumbnail != null)) {
            loadThumbnail(Uri.parse(commodityItem.getThumbnail()), viewHolder.thumbnail);
        } else if (viewHolder.thumbnail != null) {
            viewHolder.thumbnail.setImageResource(DrawableRes.placeholder);
        }
    }

    /**
     * Starts from the countDefault text and replaces it only when the parsed value is above zero.
     * For example, "25000" gives 2.5 followed by 万+ and the suffix, "50" gives "50+" plus the
     * suffix, and "3" gives "3" plus the suffix. "0", negative values and unparsable text keep the
     * default.
     */
    private String formatGoodCount(String count) {
        String goodCount = context.getText(QrCodeResources.countDefault).toString();
        final String countSuffix = context.getText(QrCodeResources.countSuffix)
                .toString();
        try {
            float asseseNum = Float.parseFloat(count);

            if (asseseNum > 10000.0f) {
                goodCount = asseseNum / 10000.0f + "万+" + countSuffix;
            } else if (asseseNum > 10) {
                goodCount = count + "+" + countSuffix;
            } else if (asseseNum > 0) {
                goodCount = count + countSuffix;
            }
        } catch (NumberFormatException ex1) {
            Logger.logError("ThirdPartyViewAdapter", "Assess count parse error" + ex1.getMessage());
        }
        return goodCount;
    }

    private void bindGoodCount(ViewHolder viewHolder, CommodityItemBean commodityItem) {
        if (!TextUtils.isEmpty(commodityItem.getGoodCount()) && (viewHolder.goodCount != null)) {
            viewHolder.goodCount.setText(formatGoodCount(commodityItem.getGoodCount()));
        }
    }

    /**
     * Runs only when a rate is present and the count is not exactly "0". The rate is read as a
     * fraction, multiplied by 100 and truncated, so "0.5" shows 50 with the suffix; an unparsable
     * rate shows 0.
     */
    private void bindGoodRate(ViewHolder viewHolder, CommodityItemBean commodityItem) {
        if (!TextUtils.isEmpty(commodityItem.getGoodRate()) && !TextUtils
                .equals(commodityItem.getGoodCount(), "0")) {
            int goodRate = 0;
            try {
                goodRate = (int)(Float.parseFloat(commodityItem.getGoodRate()) * 100);
            } catch (NumberFormatException e) {
                Logger.logInfo("ThirdPartyViewAdapter",
                               "prase good occurs exception: " + e.getMessage());
            }
            if (viewHolder.goodRate != null) {
                String goodRateSuffix = context.getText(QrCodeResources.goodRateSuffix)
                        .toString();
                viewHolder.goodRate.setText(goodRate + goodRateSuffix);
            }
        }
    }

    /**
     * Three cases: no value hides the label as INVISIBLE, "0" shows the label with empty text, and
     * any other value shows selfSupportText.
     */
    private void bindSelfSupport(ViewHolder viewHolder, CommodityItemBean commodityItem) {
        if (!TextUtils.isEmpty(commodityItem.getSelfSupport())) {
            if (viewHolder.selfSupportLabel != null) {
                viewHolder.selfSupportLabel.setVisibility(View.VISIBLE);
                String selfSupportStr = context.getText(QrCodeResources.selfSupportText).toString();
                viewHolder.selfSupportLabel.setText(TextUtils
                        .equals(commodityItem.getSelfSupport(), "0") ? "" : selfSupportStr);
            }
        }else {
            if (viewHolder.selfSupportLabel != null){
                viewHolder.selfSupportLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs after bindUnit so that an empty price can clear a unit bindUnit may have set. A price
     * of exactly "-1.0" is shown as priceUnavailable, the same as an empty price.
     */
    private void bindPrice(ViewHolder viewHolder, CommodityItemBean commodityItem) {
        if (!TextUtils.isEmpty(commodityItem.getPrice())) {
            if (viewHolder.price != null) {
                viewHolder.price.setText(commodityItem.getPrice());
                if ("-1.0".equals(commodityItem.getPrice())) {
                    viewHolder.price.setText(context.getText(QrCodeResources.priceUnavailable));
                }
            }
        } else {
            if (viewHolder.price != null) {
                viewHolder.price.setText(context.getText(QrCodeResources.priceUnavailable));
            }
            if (viewHolder.unit != null) {
                viewHolder.unit.setText("");
            }
        }
    }

    private void bindStatsRow(ViewHolder viewHolder, CommodityItemBean commodityItem) {
        bindSelfSupport(viewHolder, commodityItem);
        bindGoodCount(viewHolder, commodityItem);
        bindGoodRate(viewHolder, commodityItem);
        bindStoreName(viewHolder, commodityItem);
    }

    private void bindStoreName(ViewHolder viewHolder, CommodityItemBean commodityItem) {
        if (!TextUtils.isEmpty(commodityItem.getStoreName()) && (viewHolder.storeName != null)) {
            viewHolder.storeName.setText(commodityItem.getStoreName());
        } else if (viewHolder.storeName != null) {
            viewHolder.storeName.setText("");
        }
    }

    private void bindTitle(ViewHolder viewHolder, CommodityItemBean commodityItem) {
        if (!TextUtils.isEmpty(commodityItem.getTitle())) {
            if (viewHolder.title != null) {
                viewHolder.title.setText(commodityItem.getTitle());
            }
        } else {
            if (viewHolder.title != null) {
                viewHolder.title.setText("");
            }
        }
    }

    /**
     * A unit is shown only beside a real price; when the price is "-1.0" the unit is cleared.
     */
    private void bindUnit(ViewHolder viewHolder, CommodityItemBean commodityItem) {
        if (!TextUtils.isEmpty(commodityItem.getUnit()) && viewHolder.unit != null) {
            viewHolder.unit.setText(commodityItem.getUnit());
            if ("-1.0".equals(commodityItem.getPrice())) {
                viewHolder.unit.setText("");
            }
        }
    }

    /**
     * Order matters for unit then price; the thumbnail, title and stats row helpers do not depend
     * on one another.
     */
    private void bindItem(ViewHolder viewHolder, CommodityItemBean commodityItem) {
        if (commodityItem == null || viewHolder == null) {
            return;
        }
        bindThumbnail(viewHolder, commodityItem);
        bindTitle(viewHolder, commodityItem);
        bindUnit(viewHolder, commodityItem);
        bindPrice(viewHolder, commodityItem);
        bindStatsRow(viewHolder, commodityItem);
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    @Override
    public Object getItem(int index) {
        if (index < 0 || index >= commodities.size()) {
            return null;
        }
        return commodities.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * A holder is created only for newly inflated views, so a recycled view must come from this
     * method for its tag to hold a ViewHolder.
     */
    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        View convertView = view;
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.commodityItem, viewGroup, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        if (commodities == null || index < 0 || index >= commodities.size()) {
            return null;
        }
        bindItem(viewHolder, commodities.get(index));
        return convertView;
    }

    /**
     * The inflater is obtained once, from the context passed in; the app context is used elsewhere
     * only for sizing.
     */
    public CommodityAdapter(Context context, ArrayList<CommodityItemBean> commodityItemList) {
        this.context = context;
        commodities = commodityItemList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private static class ViewHolder {
        private ImageView thumbnail;

        private TextView title;

        private TextView unit;

        private TextView price;

        private TextView selfSupportLabel;

        private TextView storeName;

        private TextView goodCount;

        private TextView goodRate;
    }
}
