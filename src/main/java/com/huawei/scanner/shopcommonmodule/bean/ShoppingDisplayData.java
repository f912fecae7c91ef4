/*
 * Holds the provider results shown for one shopping scan, plus the active rectangle, favorite app,
 * store id and code they are shown with. addProviderResults stamps each incoming result with the
 * current favorite app, sorts the commodity items of native card results by it, appends them and
 * re-sorts the whole list with ChannelSorter. So setFavoriteApp must come before
 * addProviderResults for it to take effect. The query methods each scan that one list, matching on
 * rectangle equality with the active rectangle, on provider name, or both. getProviderRect falls
 * back to the active rectangle whenever no better box is found.
 */
package com.huawei.scanner.shopcommonmodule.bean;

import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.base.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Optional;

public class ShoppingDisplayData {
    private static final String TAG = "ShoppingDisplayData";

    /**
     * Returned by getProviderRecordType for an empty name, no matching provider, a null record
     * type or one that is not an integer.
     */
    private static final int ERROR_RECORD_TYPE = -1;

    private Rect mActiviteRect;

    private String mFavoriteApp = "";

    private String mStoreId = "";

    private String mCode = "";

    /**
     * Re-sorted in full on every addProviderResults call, so earlier results can change position
     * when new ones arrive.
     */
    private ArrayList<BaseProviderResult> mStoreShopResults = new ArrayList<>();

    /**
     * Parses text like "[10.7,20,110.2,220]" by removing every bracket, splitting on commas and
     * truncating each float toward zero, giving Rect(10, 20, 110, 220); null or empty text gives
     * an empty Optional.
     */
    private Optional<Rect> stringToRect(String str) {
        if (!TextUtils.isEmpty(str)) {
            String removeLeftStr = str.replace("[", "");
            String removeRightStr = removeLeftStr.replace("]", "");
            String[] rectString = removeRightStr.split(",");
            // Exactly four values are needed; "[1,2,3]" or five values give an empty Optional
            // instead of a partial rectangle.
            if (rectString.length != 4) {
                return Optional.empty();
            }
            try {
                int x = (int) Float.parseFloat(rectString[0]);
                int y = (int) Float.parseFloat(rectString[1]);
                int right = (int) Float.parseFloat(rectString[2]);
                int bottom = (int) Float.parseFloat(rectString[3]);
                return Optional.of(new Rect(x, y, right, bottom));
            } catch (NumberFormatException err) {
                Logger.logError(TAG, "box index parse error");
                return Optional.empty();
            }
        } else {
            return Optional.empty();
        }
    }

    /**
     * A null list only ensures the backing list exists. Each result is stamped with mFavoriteApp
     * as it stands now, so results added before a later setFavoriteApp keep the old value.
     */
    public void addProviderResults(ArrayList<BaseProviderResult> storeResults) {
        if (mStoreShopResults == null) {
            mStoreShopResults = new ArrayList<>();
        }
        if (storeResults == null) {
            return;
        }
        int size = storeResults.size();
        for (int i = 0; i < size; i++) {
            BaseProviderResult result = storeResults.get(i);
            result.setFavoriteApp(mFavoriteApp);
            if (result instanceof NativeCardProviderResult) {
                NativeCardProviderResult cardProviderResult = (NativeCardProviderResult) result;
                CommodityItemSorter.sort(cardProviderResult.getCommodityItems(), mFavoriteApp);
            }
            mStoreShopResults.add(storeResults.get(i));
        }
        // 给mStoreShopResults排序
        Collections.sort(mStoreShopResults, new ChannelSorter());
    }

    /**
     * Counts results whose rectangle is value-equal to the active one, using Rect.equals rather
     * than identity.
     */
    public int getActiviteProviderNum() {
        int exactProviderCount = 0;
        for (BaseProviderResult providerResult : mStoreShopResults) {
            if (providerResult.getRect().equals(mActiviteRect)) {
                exactProviderCount++;
            }
        }
        return exactProviderCount;
    }

    public Rect getActiviteRect() {
        return mActiviteRect;
    }

    public String getCode() {
        return mCode;
    }

    public String getFavoriteApp() {
        return mFavoriteApp;
    }

    /**
     * Returns names in current sorted order, skipping results with no provider info; duplicate
     * names are kept.
     */
    public ArrayList<String> getProviderInfoList() {
        ArrayList<String> result = new ArrayList<String>();
        for (BaseProviderResult storeResult : mStoreShopResults) {
            if (storeResult.getProviderInfo() != null) {
                result.add(storeResult.getProviderInfo().getName());
            }
        }
        return result;
    }

    public int getProviderNum() {
        return mStoreShopResults.size();
    }

    /**
     * Uses only the first result whose provider name matches: "3" gives 3, while "abc" or a null
     * record type gives -1, even if a later result with the same name holds a valid value.
     */
    public int getProviderRecordType(String providerName) {
        if (TextUtils.isEmpty(providerName)) {
            return ERROR_RECORD_TYPE;
        }

        int recordType = ERROR_RECORD_TYPE;
        for (BaseProviderResult storeResult : mStoreShopResults) {
            Logger.logDebug(TAG, "store result information:" + storeResult.toString());
            if (!TextUtils.equals(storeResult.getProviderInfo().getName(), providerName)) {
                continue;
            }
            String recordTypeTemp = storeResult.getProviderInfo().getRecordType();
            if (recordTypeTemp != null) {
                try {
                    recordType = Integer.parseInt(recordTypeTemp);
                } catch (NumberFormatException e) {
                    recordType = ERROR_RECORD_TYPE;
                }
            }
            break;
        }
        return recordType;
    }

    /**
     * Needs a result that matches both the active rectangle and the name; its first product type's
     * box is parsed with stringToRect. An empty name, no such result, no product types or an
     * unparsable box all yield mActiviteRect.
     */
    public Rect getProviderRect(String providerName) {
        if (!TextUtils.isEmpty(providerName)) {
            Optional<Rect> rectOptional;
            for (BaseProviderResult storeResult : mStoreShopResults) {
                Logger.logDebug(TAG, "store result information:" + storeResult.toString());
                if (storeResult.getRect().equals(mActiviteRect) && TextUtils.equals(storeResult.getProviderInfo().getName(),
                    providerName)) {
                    if (storeResult.getProviderInfo().getProductTypes().length > 0) {
                        rectOptional = stringToRect(storeResult.getProviderInfo().getProductTypes()[0].getBox());
                    } else {
                        rectOptional = Optional.empty();
                    }
                    if (rectOptional.isPresent()) {
                        return rectOptional.get();
                    } else {
                        return mActiviteRect;
                    }
                }
            }
        }
        return mActiviteRect;
    }

    /**
     * Indices outside 0 to size minus one, such as -1 or size, give an empty Optional rather than
     * throwing.
     */
    public Optional<BaseProviderResult> getProviderResult(int index) {
        if (mStoreShopResults == null) {
            return Optional.empty();
        }
        if (index < 0 || index >= mStoreShopResults.size()) {
            return Optional.empty();
        }
        return Optional.ofNullable(mStoreShopResults.get(index));
    }

    public String getStoreId() {
        return mStoreId;
    }

    public void setActiviteRect(Rect rect) {
        mActiviteRect = rect;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setFavoriteApp(String favoriteApp) {
        mFavoriteApp = favoriteApp;
    }

    public void setStoreId(String code) {
        mStoreId = code;
    }

    /**
     * Joins results as "[a, b]", with no separator after the last; an empty list gives "[]" and
     * only a null list gives "".
     */
    @Override
    public String toString() {
        StringBuffer commodityResultStr;
        if (mStoreShopResults != null) {
            int resultSize = mStoreShopResults.size();
            commodityResultStr = new StringBuffer("[");
            for (int i = 0; i < resultSize; i++) {
                String finalSubfix = i == resultSize - 1 ? "" : ", ";
                commodityResultStr.append(mStoreShopResults.get(i).toString());
                commodityResultStr.append(finalSubfix);
            }
            commodityResultStr.append("]");
        } else {
            return "";
        }
        return commodityResultStr.toString();
    }

    /**
     * Returns the first result whose provider name equals the argument under TextUtils.equals, so
     * a null name matches only a null provider name.
     */
    public Optional<BaseProviderResult> getProviderResult(String providerName) {
        Optional<BaseProviderResult> providerResultResult = Optional.empty();
        for (BaseProviderResult baseProviderResult : mStoreShopResults) {
            if (TextUtils.equals(baseProviderResult.getProviderInfo().getName(), providerName)) {
                return Optional.ofNullable(baseProviderResult);
            }
        }
        return providerResultResult;
    }
}
