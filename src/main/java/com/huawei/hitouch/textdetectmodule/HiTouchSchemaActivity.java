/*
 * Turns an incoming deep-link URI into a call on a capability server, then closes the activity at
 * once. onCreate checks that the intent carries a URI whose scheme and host match one of two
 * accepted pairs. processIntentUri takes the URI path, and handleServerPath both picks a query
 * parser for that path and looks up the server key for it in operationMap. The parsed payload,
 * which may be null, goes to the server from ServerFactory through parseMessage and then
 * forwardServer. The activity has no UI of its own, because finish runs on every path through
 * onCreate.
 */
package com.huawei.hitouch.textdetectmodule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.ExpressEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.MultiPhoneEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.PhoneCallEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.MapEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.TaxiEntryInfo;
import com.huawei.hitouch.cardprocessmodule.constants.Position;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.ServerFactory;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;
import com.huawei.base.log.Logger;

import java.util.HashMap;
import java.util.List;

public class HiTouchSchemaActivity extends Activity {
    private static final String TAG = "HiTouchSchemaActivity";

    /**
     * Maps each supported URI path to the key passed to ServerFactory. Several paths share one
     * key: "/multi-tel" and "/multi-sms" both give "multiphone", and the three contacts paths all
     * give "contacts". The map stays empty until initMap runs inside handleServerPath.
     */
    private HashMap<String, String> operationMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");
        Intent intent = getIntent();
        if (!Logger.isNull(TAG, intent)) {
            Uri uri = intent.getData();
            if (!Logger.isNull(TAG, uri)) {
                Logger.i(TAG, "onCreate uri = " + uri.toString());
                // Scheme and host must match as a pair. For example, a URI with scheme "hitouch"
                // but the "hiaction" host matches neither pair and is dropped without any server
                // call.
                if (("hitouch".equals(uri.getScheme()) && "com.huawei.hitouch".equals(uri.getHost()))
                        || ("hiaction".equals(uri.getScheme()) && "com.huawei.hiaction".equals(uri.getHost()))) {
                    processIntentUri(uri);
                }
            }
        }
        // Runs whether or not the URI was handled, so the activity never stays on screen. Any
        // server work has already been started synchronously above, using getBaseContext().
        finish();
    }

    /**
     * Runs on every handleServerPath call. Putting the same keys again overwrites them with the
     * same values, so repeated calls leave the map unchanged.
     */
    private void initMap() {
        operationMap.put("/gototaxi", "gototaxi");
        operationMap.put("/gotomap", "gotomap");
        operationMap.put("/tel", "tel");
        operationMap.put("/multi-tel", "multiphone");
        operationMap.put("/multi-sms", "multiphone");
        operationMap.put("/sendmail", "sendmail");
        operationMap.put("/contacts-lookup", "contacts");
        operationMap.put("/contacts-add", "contacts");
        operationMap.put("/yellow-page", "contacts");
        operationMap.put("/settings", "settings");
        operationMap.put("/express", "express");
        operationMap.put("/abstract", "abstract");
        operationMap.put("/launchapp", "launchapp");
        operationMap.put("/arTranslation", "artranslation");
    }

    /**
     * A null or empty path ends here with no server call. Uri.getQueryParameter and
     * getQueryParameters throw UnsupportedOperationException for a URI that is not hierarchical,
     * so such a URI is only logged here instead of crashing onCreate.
     */
    private void processIntentUri(Uri uri) {
        String path = uri.getPath();
        if (!StringUtil.isEmptyString(path)) {
            try {
                handleServerPath(path, uri);
            } catch (UnsupportedOperationException e) {
                Logger.e(TAG, "processIntentUri occurred UnsupportedOperationException");
            }
        }
    }

    /**
     * The payload's type depends on the path. It is a TaxiEntryInfo, MapEntryInfo,
     * PhoneCallEntryInfo, MultiPhoneEntryInfo or ExpressEntryInfo, a String for "/sendmail" and
     * "/launchapp", or a HashMap for the contacts and yellow-page paths. It stays null for
     * "/settings", "/abstract", "/arTranslation" and any unknown path.
     */
    private void handleServerPath(String path, Uri uri) {
        Logger.i(TAG, "handleServerPath host " + path);
        Object object = null;
        // Must run before the containsKey lookup below; otherwise the map is empty, no key is
        // found and nothing is forwarded.
        initMap();
        if ("/gototaxi".equals(path)) {
            object = parseTaxiQuery(uri);
        } else if ("/gotomap".equals(path)) {
            object = parseMapQuery(uri);
        } else if ("/tel".equals(path)) {
            object = parseTelQuery(uri);
        } else if ("/multi-tel".equals(path) || "/multi-sms".equals(path)) {
            object = handlePhoneInfo(path, uri);
        } else if ("/sendmail".equals(path)) {
            object = parseSendMailQuery(uri);
        } else if ("/contacts-lookup".equals(path)) {
            object = parseContactsLookupQuery(uri);
        } else if ("/contacts-add".equals(path)) {
            object = parseContactsAddQuery(uri);
        } else if ("/yellow-page".equals(path)) {
            object = parseYellowPageQuery(uri);
        } else if ("/settings".equals(path)) {
            // no payload for this path
        } else if ("/express".equals(path)) {
            object = parseExpressQuery(uri);
        } else if ("/abstract".equals(path)) {
            // no payload for this path
        } else if ("/launchapp".equals(path)) {
            // The raw "url" query value, which is null when the parameter is absent.
            object = uri.getQueryParameter("url");
        } else if ("/arTranslation".equals(path)) {
            // no payload for this path
        } else {
            Logger.i(TAG, "not support host ");
        }
        // For a path missing from operationMap the key stays empty, so the emptiness check below
        // skips the server entirely.
        String key = "";
        if (operationMap.containsKey(path)) {
            key = operationMap.get(path);
        }
        if (!StringUtil.isEmptyString(key)) {
            IServer server = ServerFactory.get(getBaseContext(), key);
            if (!Logger.isNull(TAG, server)) {
                // The payload can be null, for example when the query string was empty.
                // parseMessage must receive it before forwardServer is called.
                server.parseMessage(-1, -1, object);
                server.forwardServer(null);
            }
        }
    }

    /**
     * Passes a null result from parseMultiPhoneQuery through unchanged, so an empty query gives a
     * null payload. Otherwise the action is "sms" for "/multi-sms" and "call" for "/multi-tel".
     */
    private Object handlePhoneInfo(String lastPath, Uri uri) {
        Logger.i(TAG, "handleServerPath path=" + lastPath + " uri=" + uri);
        Object object;
        MultiPhoneEntryInfo multiPhoneEntryInfo = parseMultiPhoneQuery(uri);
        if (multiPhoneEntryInfo != null) {
            multiPhoneEntryInfo.setAction("/multi-sms".equals(lastPath) ? "sms" : "call");
        }
        object = multiPhoneEntryInfo;
        return object;
    }

    /**
     * Returns null when the URI has no query. Otherwise it always returns a TaxiEntryInfo with
     * both positions set, even if none of their fields were found.
     */
    private TaxiEntryInfo parseTaxiQuery(Uri data) {
        TaxiEntryInfo returnTaxiEntryInfo = null;
        String query = data.getQuery();
        if (!StringUtil.isEmptyString(query)) {
            Position sourcePosition = getTaxiSourcePosition(data, query);
            // The source is built first because the destination step also writes maptype into the
            // source.
            Position destPosition = getTaxiDestinationPosition(data, query, sourcePosition);
            TaxiEntryInfo taxiEntryInfo = new TaxiEntryInfo();
            taxiEntryInfo.setSourcePosition(sourcePosition);
            taxiEntryInfo.setDestinationPosition(destPosition);
            // query.contains is a substring test on the raw query, not a key lookup. It only gates
            // the lookup: if the substring appears without a "biz" key, getQueryParameter returns
            // null and null is set.
            if (query.contains("biz")) {
                taxiEntryInfo.setBiz(data.getQueryParameter("biz"));
            }
            returnTaxiEntryInfo = taxiEntryInfo;
        }
        return returnTaxiEntryInfo;
    }

    /**
     * Fills the destination from the destination_* parameters. It also mutates the given
     * sourcePosition, so that one "maptype" value applies to both ends.
     */
    private Position getTaxiDestinationPosition(Uri data, String query, Position sourcePosition) {
        Position taxiDestinationPosition = new Position();
        if (query.contains("destination_name")) {
            taxiDestinationPosition.setName(data.getQueryParameter("destination_name"));
        }
        if (query.contains("destination_address")) {
            taxiDestinationPosition.setAddress(data.getQueryParameter("destination_address"));
        }
        if (query.contains("destination_city")) {
            taxiDestinationPosition.setCityName(data.getQueryParameter("destination_city"));
        }
        if (query.contains("destination_lat")) {
            taxiDestinationPosition.setLatitude(data.getQueryParameter("destination_lat"));
        }
        if (query.contains("destination_lng")) {
            taxiDestinationPosition.setLongitude(data.getQueryParameter("destination_lng"));
        }
        // For example, "maptype=x" sets map type "x" on both the source and the destination
        // Position.
        if (query.contains("maptype")) {
            String maptype = data.getQueryParameter("maptype");
            sourcePosition.setMapType(maptype);
            taxiDestinationPosition.setMapType(maptype);
        }
        return taxiDestinationPosition;
    }

    /**
     * Fills only the source_* fields. A field whose substring is absent from the query stays at
     * the Position default.
     */
    private Position getTaxiSourcePosition(Uri data, String query) {
        Position position = new Position();
        if (query.contains("source_name")) {
            position.setName(data.getQueryParameter("source_name"));
        }
        if (query.contains("source_address")) {
            position.setAddress(data.getQueryParameter("source_address"));
        }
        if (query.contains("source_city")) {
            position.setCityName(data.getQueryParameter("source_city"));
        }
        if (query.contains("source_lat")) {
            position.setLatitude(data.getQueryParameter("source_lat"));
        }
        if (query.contains("source_lng")) {
            position.setLongitude(data.getQueryParameter("source_lng"));
        }
        return position;
    }

    /**
     * Same shape as parseTaxiQuery: null for an empty query, otherwise both positions plus
     * optional route_type and action_type.
     */
    private MapEntryInfo parseMapQuery(Uri data) {
        MapEntryInfo returnMapEntryInfo = null;
        String query = data.getQuery();
        if (!StringUtil.isEmptyString(query)) {
            Position sourcePosition = getPosition(data, query);
            // This overload also sets maptype on sourcePosition, which is why the source is built
            // on the line before.
            Position destPosition = getPosition(data, query, sourcePosition);
            MapEntryInfo mapEntryInfo = new MapEntryInfo();
            mapEntryInfo.setSourcePosition(sourcePosition);
            mapEntryInfo.setDestinationPosition(destPosition);
            if (query.contains("route_type")) {
                mapEntryInfo.setRouteType(data.getQueryParameter("route_type"));
            }
            if (query.contains("action_type")) {
                mapEntryInfo.setActionType(data.getQueryParameter("action_type"));
            }
            returnMapEntryInfo = mapEntryInfo;
        }
        return returnMapEntryInfo;
    }

    /**
     * The destination overload. It reads the same parameters as getTaxiDestinationPosition and
     * likewise writes maptype into the passed source.
     */
    private Position getPosition(Uri data, String query, Position sourcePosition) {
        Position position = new Position();
        if (query.contains("destination_name")) {
            position.setName(data.getQueryParameter("destination_name"));
        }
        if (query.contains("destination_address")) {
            position.setAddress(data.getQueryParameter("destination_address"));
        }
        if (query.contains("destination_city")) {
            position.setCityName(data.getQueryParameter("destination_city"));
        }
        if (query.contains("destination_lat")) {
            position.setLatitude(data.getQueryParameter("destination_lat"));
        }
        if (query.contains("destination_lng")) {
            position.setLongitude(data.getQueryParameter("destination_lng"));
        }
        if (query.contains("maptype")) {
            String maptype = data.getQueryParameter("maptype");
            sourcePosition.setMapType(maptype);
            position.setMapType(maptype);
        }
        return position;
    }

    /**
     * The source overload, reading the same source_* parameters as getTaxiSourcePosition.
     */
    private Position getPosition(Uri data, String query) {
        Position position = new Position();
        if (query.contains("source_name")) {
            position.setName(data.getQueryParameter("source_name"));
        }
        if (query.contains("source_address")) {
            position.setAddress(data.getQueryParameter("source_address"));
        }
        if (query.contains("source_city")) {
            position.setCityName(data.getQueryParameter("source_city"));
        }
        if (query.contains("source_lat")) {
            position.setLatitude(data.getQueryParameter("source_lat"));
        }
        if (query.contains("source_lng")) {
            position.setLongitude(data.getQueryParameter("source_lng"));
        }
        return position;
    }

    /**
     * Null for an empty query. Only the first "numbers" value is kept: "numbers=1&numbers=2" sets
     * phone number "1".
     */
    private PhoneCallEntryInfo parseTelQuery(Uri data) {
        PhoneCallEntryInfo returnPhoneCallEntryInfo = null;
        String query = data.getQuery();
        if (!StringUtil.isEmptyString(query)) {
            PhoneCallEntryInfo phoneCallEntryInfo = new PhoneCallEntryInfo();
            if (query.contains("numbers")) {
                List<String> numbers = data.getQueryParameters("numbers");
                if (!Logger.isNull(TAG, numbers) && numbers.size() > 0) {
                    phoneCallEntryInfo.setPhoneNumber(numbers.get(0));
                }
            }
            if (query.contains("type")) {
                phoneCallEntryInfo.setType(data.getQueryParameter("type"));
            }
            returnPhoneCallEntryInfo = phoneCallEntryInfo;
        }
        return returnPhoneCallEntryInfo;
    }

    /**
     * Null for an empty query. Otherwise it returns an entry that holds numbers and types only
     * when both lists are non-empty.
     */
    private MultiPhoneEntryInfo parseMultiPhoneQuery(Uri data) {
        MultiPhoneEntryInfo returnMultiPhoneEntryInfo = null;
        String query = data.getQuery();
        if (!StringUtil.isEmptyString(query)) {
            Logger.i(TAG, "parseMultiPhoneQuery query=" + query);
            Logger.i(TAG, "parseMultiPhoneQuery " + query.contains("number") + "   " + query.contains("number"));
            MultiPhoneEntryInfo multiPhoneEntryInfo = new MultiPhoneEntryInfo();
            // Any query containing "numberType" also contains "number", so the first test adds
            // nothing when the second holds. The lists are passed as they are, without any check
            // that their lengths match.
            if (query.contains("number") && query.contains("numberType")) {
                List<String> numbers = data.getQueryParameters("number");
                List<String> types = data.getQueryParameters("numberType");
                Logger.i(TAG, "parseMultiPhoneQuery phoneNumbers=" + numbers + " numberTypes" + types);
                if (!Logger.isNull(TAG, numbers) && numbers.size() > 0
                        && !Logger.isNull(TAG, types) && types.size() > 0) {
                    multiPhoneEntryInfo.setPhoneNumbersAndTypes(numbers, types);
                }
            }
            returnMultiPhoneEntryInfo = multiPhoneEntryInfo;
        }
        return returnMultiPhoneEntryInfo;
    }

    /**
     * Null when there is no query or no "email" substring. Otherwise it is the first "email"
     * value, which can still be null.
     */
    private String parseSendMailQuery(Uri data) {
        String query = data.getQuery();
        String returnString = null;
        if (!StringUtil.isEmptyString(query) && query.contains("email")) {
            returnString = data.getQueryParameter("email");
        }
        return returnString;
    }

    /**
     * Null for an empty query. Otherwise the map holds only the keys found, so it can be empty.
     */
    private HashMap<String, String> parseContactsLookupQuery(Uri data) {
        String query = data.getQuery();
        if (StringUtil.isEmptyString(query)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        if (query.contains("lookupKey")) {
            map.put("lookupKey", data.getQueryParameter("lookupKey"));
        }
        if (query.contains("contactId")) {
            map.put("contactId", data.getQueryParameter("contactId"));
        }
        return map;
    }

    /**
     * Null for an empty query. "name" and "number" are each put only when their substring appears,
     * keeping the first value of each.
     */
    private HashMap<String, String> parseContactsAddQuery(Uri data) {
        String query = data.getQuery();
        if (StringUtil.isEmptyString(query)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        if (query.contains("name")) {
            map.put("name", data.getQueryParameter("name"));
        }
        if (query.contains("number")) {
            map.put("number", data.getQueryParameter("number"));
        }
        return map;
    }

    /**
     * Null for an empty query. The "id" substring test also passes for any other key containing
     * "id", in which case the put stores null.
     */
    private HashMap<String, String> parseYellowPageQuery(Uri data) {
        String query = data.getQuery();
        if (StringUtil.isEmptyString(query)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        if (query.contains("id")) {
            map.put("id", data.getQueryParameter("id"));
        }
        return map;
    }

    /**
     * Logs the empty or null query and returns null. Otherwise it returns an entry with the
     * express number and company set when present.
     */
    private ExpressEntryInfo parseExpressQuery(Uri data) {
        String query = data.getQuery();
        if (StringUtil.isEmptyString(query)) {
            Logger.log(TAG, query);
            return null;
        }
        ExpressEntryInfo expressInfoEntryInfo = new ExpressEntryInfo();
        if (query.contains("expressNumber")) {
            expressInfoEntryInfo.setExpressNumber(data.getQueryParameter("expressNumber"));
        }
        if (query.contains("expressCompany")) {
            expressInfoEntryInfo.setExpressCompany(data.getQueryParameter("expressCompany"));
        }
        return expressInfoEntryInfo;
    }
}
