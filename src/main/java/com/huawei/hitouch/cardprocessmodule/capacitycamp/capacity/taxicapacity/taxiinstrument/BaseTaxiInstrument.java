/*
 * Turns a TaxiEntryInfo into a view intent and launches it. goToTaxi null-checks its inputs, then
 * asks the subclass's assemblyUrl for a URL string, wraps that string as a Uri, builds an
 * ACTION_VIEW intent around it and hands the intent to ActivityUtil. Subclasses only supply the
 * URL. If any step yields null or empty, goToTaxi returns false before any activity start is
 * tried.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.taxiinstrument;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.ITaxiEntry;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.TaxiEntryInfo;
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;

public abstract class BaseTaxiInstrument implements ITaxiEntry {
    private static final String TAG = "BaseTaxiInstrument";

    @Override
    public boolean goToTaxi(Context context, TaxiEntryInfo taxiEntryInfo) {
        if (Logger.checkNull(TAG, context)) {
            return false;
        }
        if (Logger.checkNull(TAG, taxiEntryInfo)) {
            return false;
        }
        // A null Uri here means assemblyUrl returned a null or empty string.
        Uri taxiUri = assemblyTaxiEntryUri(taxiEntryInfo);
        if (Logger.checkNull(TAG, taxiUri)) {
            return false;
        }
        return ActivityUtil.startupActivity(context, getTaxiEntryIntent(taxiUri));
    }

    public Uri assemblyTaxiEntryUri(TaxiEntryInfo taxiEntryInfo) {
        String taxiEntryUrl = assemblyUrl(taxiEntryInfo);
        if (StringUtil.isEmptyString(taxiEntryUrl)) {
            return null;
        }
        return Uri.parse(taxiEntryUrl);
    }

    protected abstract String assemblyUrl(TaxiEntryInfo taxiEntryInfo);

    public Intent getTaxiEntryIntent(Uri uri) {
        if (Logger.checkNull(TAG, uri)) {
            return null;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK lets the start work from a non-activity context, and together with CLEAR_TASK
        // it clears any existing task of the target activity before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(uri);
        return intent;
    }
}
