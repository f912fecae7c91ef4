/*
 * Turns an incoming deep-link URI into a server request: handleUri accepts only two fixed scheme
 * and host pairs, and processIntentUri passes the path on. handleServerPath then picks a parser
 * from the path; each parser reads the query into a payload object, or returns null when there is
 * no query. The path is also looked up in mMap to get an operation name, and ServerFactory builds
 * the matching IServer from it. That server is given the payload through parseMessage and is then
 * told to forward.
 */
package com.huawei.hitouch.textdetectmodule;

import android.content.Context;
import android.net.Uri;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.ExpressEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.MultiPhoneEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.PhoneCallEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.MapEntryInfo;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.TaxiEntryInfo;
import com.huawei.hitouch.cardprocessmodule.constants.Position;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.cardprocessmodule.servercontroll.ServerFactory;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Each instance keeps the Context that it passes to ServerFactory, plus a path-to-operation table
 * that is refilled on every dispatch.
 */
public class SchemaTransit {
    private static final String TAG = "SchemaTransit";
    /**
     * Context handed to ServerFactory.get when a server is built for an operation.
     */
    private Context mContext;
    /**
     * Maps a URI path such as "/multi-sms" to an operation name such as "multiphone". initMap
     * fills it, and handleServerPath reads it after choosing the payload.
     */
    private HashMap<String, String> mMap = new HashMap<>();

    public SchemaTransit(Context context) {
        mContext = context;
    }

    /**
     * A null uri is logged and dropped. Any other scheme and host pair is ignored without a log,
     * so only the two pairs below reach processIntentUri.
     */
    public void handleUri(Uri uri) {
        if (Logger.checkNull(TAG, uri)) {
            return;
        }
        Logger.debugCheck(TAG, "onCreate uri = " + uri.toString());
        if (("hitouch".equals(uri.getScheme()) && "com.huawei.hitouch".equals(uri.getHost()))
            || ("hiaction".equals(uri.getScheme()) && "com.huawei.hiaction".equals(uri.getHost()))) {
            processIntentUri(uri);
        }
    }

    /**
     * An empty or null path, for example a URI with no path after the host, skips dispatch
     * entirely.
     */
    private void processIntentUri(Uri uri) {
        String path = uri.getPath();
        if (!StringUtil.isEmptyString(path)) {
            try {
                handleServerPath(path, uri);
            } catch (UnsupportedOperationException e) {
                Logger.logError(TAG, "processIntentUri occurred UnsupportedOperationException");
            }
        }
    }

    /**
     * The payload and the operation are chosen separately: the if-chain picks the payload, and
     * mMap picks the operation. "/settings", "/abstract" and "/arTranslation" therefore still
     * reach a server, but with a null payload and type -1.
     */
    private void handleServerPath(String path, Uri uri) {
        Logger.debugCheck(TAG, "handleServerPath host " + path);
        Object info;
        // type is 1 for taxi and map routes, 0 for launchapp and -1 for every other path, and it
        // is passed unchanged to parseMessage.
        int type = -1;
        // initMap only re-puts the same fixed pairs, so calling it on every dispatch leaves the
        // table unchanged after the first call.
        initMap();
        if ("/gototaxi".equals(path)) {
            info = parseTaxiQuery(uri);
            type = 1;
        } else if ("/gotomap".equals(path)) {
            info = parseMapQuery(uri);
            type = 1;
        } else if ("/tel".equals(path)) {
            info = parseTelQuery(uri);
        } else if ("/multi-tel".equals(path) || "/multi-sms".equals(path)) {
            // For example, /multi-sms?number=123&numberType=1 goes through handlePhoneInfo with
            // action "sms" and maps to operation "multiphone", with type -1.
            info = handlePhoneInfo(path, uri);
        } else if ("/sendmail".equals(path)) {
            info = parseSendMailQuery(uri);
        } else if ("/contacts-lookup".equals(path)) {
            info = parseContactsLookupQuery(uri);
        } else if ("/contacts-add".equals(path)) {
            info = parseContactsAddQuery(uri);
        } else if ("/yellow-page".equals(path)) {
            info = parseYellowPageQuery(uri);
        } else if ("/express".equals(path)) {
            info = parseExpressQuery(uri);
        } else if ("/launchapp".equals(path)) {
            // For launchapp the payload is just the decoded "url" parameter string. It is null if
            // the parameter is absent, and it is still dispatched with type 0.
            info = uri.getQueryParameter("url");
            type = 0;
        } else {
            // These three paths have no payload parser but do have mMap entries, so only truly
            // unknown paths are logged as unsupported.
            if (!"/arTranslation".equals(path) && !"/abstract".equals(path) && !"/settings".equals(path)) {
                Logger.debugCheck(TAG, "not support host ");
            }
            info = null;
        }
        String operation = "";
        // An unknown path has no entry, so operation stays empty and no server is created.
        if (mMap.containsKey(path)) {
            operation = mMap.get(path);
        }
        if (!StringUtil.isEmptyString(operation)) {
            IServer server = ServerFactory.get(mContext, operation);
            // ServerFactory may return null for an operation name. In that case nothing is parsed
            // or forwarded.
            if (!Logger.checkNull(TAG, server)) {
                // The first argument is always -1 here. The info object's runtime type depends on
                // the branch taken above, for example TaxiEntryInfo, a String or a HashMap.
                server.parseMessage(-1, type, info);
                server.forwardServer(null);
            }
        }
    }

    /**
     * The action is set only when the parser returned an object, so a query-less multi link passes
     * null on without an action.
     */
    private Object handlePhoneInfo(String path, Uri uri) {
        Logger.debugCheck(TAG, "handleServerPath path=" + path + " uri=" + uri);
        MultiPhoneEntryInfo multiphoneInfo = parseMultiPhoneQuery(uri);
        if (multiphoneInfo != null) {
            if ("/multi-sms".equals(path)) {
                multiphoneInfo.setAction("sms");
            } else {
                multiphoneInfo.setAction("call");
            }
        }
        return multiphoneInfo;
    }

    private void initMap() {
        mMap.put("/gototaxi", "gototaxi");
        mMap.put("/gotomap", "gotomap");
        mMap.put("/tel", "tel");
        mMap.put("/multi-tel", "multiphone");
        mMap.put("/multi-sms", "multiphone");
        mMap.put("/sendmail", "sendmail");
        mMap.put("/contacts-lookup", "contacts");
        mMap.put("/contacts-add", "contacts");
        mMap.put("/yellow-page", "contacts");
        mMap.put("/settings", "settings");
        mMap.put("/express", "express");
        mMap.put("/abstract", "abstract");
        mMap.put("/launchapp", "launchapp");
        mMap.put("/arTranslation", "artranslation");
    }

    /**
     * The contains checks are raw substring tests on the whole query string, not key lookups. A
     * key that appears only inside another key's name or value still passes, and getQueryParameter
     * then returns null for it.
     */
    private ExpressEntryInfo parseExpressQuery(Uri uri) {
        String query = uri.getQuery();
        if (StringUtil.isEmptyString(query)) {
            Logger.logInfo(TAG, query);
            return null;
        }
        ExpressEntryInfo expressEntryInfo = new ExpressEntryInfo();
        if (query.contains("expressNumber")) {
            expressEntryInfo.setExpressNumber(uri.getQueryParameter("expressNumber"));
        }
        if (query.contains("expressCompany")) {
            expressEntryInfo.setExpressCompany(uri.getQueryParameter("expressCompany"));
        }
        return expressEntryInfo;
    }

    /**
     * The source Position must be built first, because the destination parser writes the shared
     * maptype into it.
     */
    private TaxiEntryInfo parseTaxiQuery(Uri uri) {
        String query = uri.getQuery();
        if (StringUtil.isEmptyString(query)) {
            return null;
        }
        Position sourcePosition = getTaxiSourcePosition(uri, query);
        Position destinationPosition = getTaxiDestinationPosition(uri, query, sourcePosition);
        TaxiEntryInfo taxiEntryInfo = new TaxiEntryInfo();
        taxiEntryInfo.setSourcePosition(sourcePosition);
        taxiEntryInfo.setDestinationPosition(destinationPosition);
        // A missing biz leaves the field as TaxiEntryInfo's default. It is never set to null
        // explicitly.
        if (query.contains("biz")) {
            taxiEntryInfo.setBiz(uri.getQueryParameter("biz"));
        }
        return taxiEntryInfo;
    }

    /**
     * Same steps as the taxi parser, using the getPosition overloads for the source and
     * destination positions.
     */
    private MapEntryInfo parseMapQuery(Uri uri) {
        String query = uri.getQuery();
        if (StringUtil.isEmptyString(query)) {
            return null;
        }
        Position sourcePosition = getPosition(uri, query);
        Position destinationPosition = getPosition(uri, query, sourcePosition);
        MapEntryInfo mapEntryInfo = new MapEntryInfo();
        mapEntryInfo.setSourcePosition(sourcePosition);
        mapEntryInfo.setDestinationPosition(destinationPosition);
        if (query.contains("route_type")) {
            mapEntryInfo.setRouteType(uri.getQueryParameter("route_type"));
        }
        if (query.contains("action_type")) {
            mapEntryInfo.setActionType(uri.getQueryParameter("action_type"));
        }
        return mapEntryInfo;
    }

    /**
     * Only the first "numbers" value is kept. For ?numbers=1&numbers=2 the entry gets "1" and the
     * rest are dropped.
     */
    private PhoneCallEntryInfo parseTelQuery(Uri uri) {
        String query = uri.getQuery();
        if (StringUtil.isEmptyString(query)) {
            return null;
        }
        PhoneCallEntryInfo phoneCallEntryInfo = new PhoneCallEntryInfo();
        // The substring check "numbers" is stricter than "number", so a query carrying only
        // "number=" does not enter this branch.
        if (query.contains("numbers")) {
            List<String> phoneNumbers = uri.getQueryParameters("numbers");
            if (!Logger.checkNull(TAG, phoneNumbers) && phoneNumbers.size() > 0) {
                phoneCallEntryInfo.setPhoneNumber(phoneNumbers.get(0));
            }
        }
        if (query.contains("type")) {
            phoneCallEntryInfo.setType(uri.getQueryParameter("type"));
        }
        return phoneCallEntryInfo;
    }

    private MultiPhoneEntryInfo parseMultiPhoneQuery(Uri uri) {
        String query = uri.getQuery();
        if (StringUtil.isEmptyString(query)) {
            return null;
        }
        Logger.debugCheck(TAG, "parseMultiPhoneQuery query=" + query);
        // Both halves of this log message test the same substring, so the log line always shows
        // the same value twice.
        Logger.debugCheck(TAG, "parseMultiPhoneQuery " + query.contains("number") + "   " + query.contains("number"));
        MultiPhoneEntryInfo multiPhoneEntryInfo = new MultiPhoneEntryInfo();
        // "number" is a substring of "numberType", so this test passes whenever numberType is
        // present. The later size checks decide whether numbers are stored.
        if (query.contains("number") && query.contains("numberType")) {
            List<String> phoneNumbers = uri.getQueryParameters("number");
            List<String> numberTypes = uri.getQueryParameters("numberType");
            Logger.debugCheck(TAG, "parseMultiPhoneQuery phoneNumbers=" + phoneNumbers + " numberTypes" + numberTypes);
            // Numbers and types are stored only when both lists are non-empty. Their lengths are
            // not compared here; they are passed as given.
            if (!Logger.checkNull(TAG, phoneNumbers) && phoneNumbers.size() > 0 && !Logger.checkNull(TAG, numberTypes)
                && numberTypes.size() > 0) {
                multiPhoneEntryInfo.setPhoneNumbersAndTypes(phoneNumbers, numberTypes);
            }
        }
        return multiPhoneEntryInfo;
    }

    /**
     * The result is the email address alone, or null when the query is empty or has no email key.
     * It becomes the payload for the sendmail operation.
     */
    private String parseSendMailQuery(Uri uri) {
        String query = uri.getQuery();
        if (StringUtil.isEmptyString(query)) {
            return null;
        }
        String mail = null;
        if (query.contains("email")) {
            mail = uri.getQueryParameter("email");
        }
        return mail;
    }

    /**
     * Only keys that pass the substring test are put in the map. A present check with an absent
     * parameter, such as ?contactIdx=5, still puts "contactId" with a null value.
     */
    private HashMap<String, String> parseContactsLookupQuery(Uri uri) {
        HashMap<String, String> contactsMap = null;
        String query = uri.getQuery();
        if (StringUtil.isEmptyString(query)) {
            return null;
        }
        contactsMap = new HashMap<>();
        if (query.contains("lookupKey")) {
            contactsMap.put("lookupKey", uri.getQueryParameter("lookupKey"));
        }
        if (query.contains("contactId")) {
            contactsMap.put("contactId", uri.getQueryParameter("contactId"));
        }
        return contactsMap;
    }

    /**
     * "number" also matches inside keys like "numberType", which would put a null "number" entry.
     * Names and numbers are taken as their first decoded value.
     */
    private HashMap<String, String> parseContactsAddQuery(Uri uri) {
        HashMap<String, String> contactsMap = null;
        String query = uri.getQuery();
        if (StringUtil.isEmptyString(query)) {
            return null;
        }
        contactsMap = new HashMap<>();
        if (query.contains("name")) {
            contactsMap.put("name", uri.getQueryParameter("name"));
        }
        if (query.contains("number")) {
            contactsMap.put("number", uri.getQueryParameter("number"));
        }
        return contactsMap;
    }

    /**
     * "id" matches any query containing those two letters, so the map may hold "id" mapped to
     * null.
     */
    private HashMap<String, String> parseYellowPageQuery(Uri uri) {
        HashMap<String, String> contactsMap = null;
        String query = uri.getQuery();
        if (StringUtil.isEmptyString(query)) {
            return null;
        }
        contactsMap = new HashMap<>();
        if (query.contains("id")) {
            contactsMap.put("id", uri.getQueryParameter("id"));
        }
        return contactsMap;
    }

    /**
     * Reads the source_ fields of a map link into a new Position. A field whose key is missing
     * keeps Position's default value.
     */
    private Position getPosition(Uri uri, String query) {
        Position position = new Position();
        if (query.contains("source_name")) {
            position.setName(uri.getQueryParameter("source_name"));
        }
        if (query.contains("source_address")) {
            position.setAddress(uri.getQueryParameter("source_address"));
        }
        if (query.contains("source_city")) {
            position.setCityName(uri.getQueryParameter("source_city"));
        }
        if (query.contains("source_lat")) {
            position.setLatitude(uri.getQueryParameter("source_lat"));
        }
        if (query.contains("source_lng")) {
            position.setLongitude(uri.getQueryParameter("source_lng"));
        }
        return position;
    }

    /**
     * Same source_ fields as getPosition(Uri, String). It is used for taxi links so that the two
     * routes can change independently.
     */
    private Position getTaxiSourcePosition(Uri uri, String query) {
        Position position = new Position();
        if (query.contains("source_name")) {
            position.setName(uri.getQueryParameter("source_name"));
        }
        if (query.contains("source_address")) {
            position.setAddress(uri.getQueryParameter("source_address"));
        }
        if (query.contains("source_city")) {
            position.setCityName(uri.getQueryParameter("source_city"));
        }
        if (query.contains("source_lat")) {
            position.setLatitude(uri.getQueryParameter("source_lat"));
        }
        if (query.contains("source_lng")) {
            position.setLongitude(uri.getQueryParameter("source_lng"));
        }
        return position;
    }

    /**
     * Reads the destination_ fields. When maptype is present, this method also writes it into the
     * caller's source Position, so both ends of a route share one map type.
     */
    private Position getTaxiDestinationPosition(Uri uri, String query, Position sourcePosition) {
        Position position = new Position();
        if (query.contains("destination_name")) {
            position.setName(uri.getQueryParameter("destination_name"));
        }
        if (query.contains("destination_address")) {
            position.setAddress(uri.getQueryParameter("destination_address"));
        }
        if (query.contains("destination_city")) {
            position.setCityName(uri.getQueryParameter("destination_city"));
        }
        if (query.contains("destination_lat")) {
            position.setLatitude(uri.getQueryParameter("destination_lat"));
        }
        if (query.contains("destination_lng")) {
            position.setLongitude(uri.getQueryParameter("destination_lng"));
        }
        if (query.contains("maptype")) {
            String maptype = uri.getQueryParameter("maptype");
            // This changes a Position the caller already built, which is why the source must exist
            // before this method is called.
            sourcePosition.setMapType(maptype);
            position.setMapType(maptype);
        }
        return position;
    }

    /**
     * Map counterpart of getTaxiDestinationPosition, with the same side effect on sourcePosition
     * when maptype is present.
     */
    private Position getPosition(Uri uri, String query, Position sourcePosition) {
        Position position = new Position();
        if (query.contains("destination_name")) {
            position.setName(uri.getQueryParameter("destination_name"));
        }
        if (query.contains("destination_address")) {
            position.setAddress(uri.getQueryParameter("destination_address"));
        }
        if (query.contains("destination_city")) {
            position.setCityName(uri.getQueryParameter("destination_city"));
        }
        if (query.contains("destination_lat")) {
            position.setLatitude(uri.getQueryParameter("destination_lat"));
        }
        if (query.contains("destination_lng")) {
            position.setLongitude(uri.getQueryParameter("destination_lng"));
        }
        if (query.contains("maptype")) {
            String maptype = uri.getQueryParameter("maptype");
            // For ?maptype=2 both the source and the destination end up with map type "2", even
            // though only this destination parser reads the key.
            sourcePosition.setMapType(maptype);
            position.setMapType(maptype);
        }
        return position;
    }
}
