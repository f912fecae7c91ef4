package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.mapinstrument;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.R;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.IMapEntry;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.MapEntryInfo;
import com.huawei.hitouch.cardprocessmodule.constants.Position;
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper;

import org.koin.java.KoinJavaComponent;

/**
 * Subclasses supply only the URL strings and the target package. This class checks inputs, parses
 * the URL, builds an ACTION_VIEW intent and starts it. A toast appears only when the start itself
 * fails.
 */
public abstract class BaseMapInstrument implements IMapEntry {
    private static final String TAG = "BaseMapInstrument";

    private void setToastMessage(Context context, int res) {
        ((DedupToastHelper) KoinJavaComponent.get(DedupToastHelper.class)).showMessageRes(context, res);
    }

    /**
     * Define the assembly of map search POI url address interface will inherit
     * the class to complete the assembly logic of the corresponding map
     * @param pos search POI information
     * @return map search POI address
     */
    protected abstract String assemblySearchPoiUrl(Position pos);

    /**
     * Define the interface to assemble map planning route url address, and will
     * inherit the class to complete the corresponding map assembly logic
     * @param routeInfo Route information
     * @return map planning route address
     */
    protected abstract String assemblySearchRouteUrl(MapEntryInfo routeInfo);

    /**
     * Different map packages
     * @return Package name of the corresponding map
     */
    protected abstract String getMapPackage();

    /**
     * Returns false silently for a null context, a null entry or no URI. Only a failed launch
     * shows the toast.
     */
    @Override
    public boolean searchPoi(Context context, MapEntryInfo routeInfo) {
        if (Logger.checkNull(TAG, context)) {
            return false;
        }
        if (Logger.checkNull(TAG, routeInfo)) {
            return false;
        }
        Uri uri = assemblySearchPoiEntryUri(routeInfo);
        if (Logger.checkNull(TAG, uri)) {
            return false;
        }
        Intent intent = getShowMapIntent(uri);
        boolean isSuccess = ActivityUtil.startupActivity(context, intent);
        if (!isSuccess) {
            setToastMessage(context, R.string.three_app_jump_failed);
        }
        return isSuccess;
    }

    @Override
    public boolean searchRoute(Context context, MapEntryInfo routeInfo) {
        if (Logger.checkNull(TAG, context)) {
            return false;
        }
        if (Logger.checkNull(TAG, routeInfo)) {
            return false;
        }
        // A subclass returning an empty URL ends here as a null Uri and a false result.
        Uri routeEntryUri = assemblySearchRouteEntryUri(routeInfo);
        if (Logger.checkNull(TAG, routeEntryUri)) {
            return false;
        }
        Intent routeIntent = getShowMapIntent(routeEntryUri);
        boolean isSuccess = ActivityUtil.startupActivity(context, routeIntent);
        if (!isSuccess) {
            setToastMessage(context, R.string.three_app_jump_failed);
        }
        return isSuccess;
    }

    /**
     * Assemble search for POI entry address
     * @param place Information to be searched
     * @return Assemble search for the entrance address of the POI
     */
    public Uri assemblySearchPoiEntryUri(MapEntryInfo place) {
        // The destination position is what gets searched. Its name is required because it becomes
        // the search keyword.
        Position pos = place.getDestinationPosition();
        if (Logger.checkNull(TAG, pos) || !pos.isHasName()) {
            Logger.logError(TAG, "assemblySearchPoiEntryUri keyword is empty ");
            return null;
        }
        String url = assemblySearchPoiUrl(pos);
        // An empty URL is not parsed, so callers get null rather than an empty Uri.
        if (StringUtil.isEmptyString(url)) {
            return null;
        }
        return Uri.parse(url);
    }

    /**
     * Assemble search Path response POI portal address
     * @param mapEntryInfo Information to be searched
     * @return Assemble search to enter the address of the routing POI
     */
    public Uri assemblySearchRouteEntryUri(MapEntryInfo mapEntryInfo) {
        // There is no null check here. GaodeMapManager turns a null entry into an empty URL, which
        // yields null.
        String url = assemblySearchRouteUrl(mapEntryInfo);
        if (StringUtil.isEmptyString(url)) {
            return null;
        }
        return Uri.parse(url);
    }

    /**
     * Generate the jump intention of the map
     * @param url Map uri
     * @return Route interaction intention
     */
    public Intent getShowMapIntent(Uri url) {
        // A null Uri gives a null intent rather than an intent without data.
        if (Logger.checkNull(TAG, url)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP drops activities above
        // an existing instance of the target in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(url);
        // Setting the package skips the chooser, so no other app can handle the URI.
        intent.setPackage(getMapPackage());
        return intent;
    }
}
