/*
 * Maps the numeric card entry types 1 to 14 to their string names through a fixed table filled
 * once in the static block. The class cannot be instantiated and is used only through its static
 * lookups.
 */
package com.huawei.hitouch.cardprocessmodule.properties;

import java.util.HashMap;
import java.util.Map;

public class CardEntryType {
    private static final String TAG = "CardEntryType";
    private static Map<Integer, String> sCardEntryTypeMap;

    static {
        sCardEntryTypeMap = new HashMap<>();
        sCardEntryTypeMap.put(1, "express");
        sCardEntryTypeMap.put(2, "digest");
        sCardEntryTypeMap.put(3, "goods");
        sCardEntryTypeMap.put(4, "famous");
        sCardEntryTypeMap.put(5, "album");
        sCardEntryTypeMap.put(6, "music");
        sCardEntryTypeMap.put(7, "movie");
        sCardEntryTypeMap.put(8, "video");
        sCardEntryTypeMap.put(9, "team");
        sCardEntryTypeMap.put(10, "tourist");
        sCardEntryTypeMap.put(11, "restaurant");
        sCardEntryTypeMap.put(12, "hotel");
        sCardEntryTypeMap.put(13, "book");
        sCardEntryTypeMap.put(14, "taobao");
    }

    private CardEntryType() {
    }

    /**
     * Unknown codes give the empty string, never null: 2 gives "digest", while 15 or 0 gives "".
     */
    public static String getCardType(int type) {
        return sCardEntryTypeMap.containsKey(type) ? sCardEntryTypeMap.get(type) : "";
    }

    public static boolean isDigestCard(int type) {
        return "digest".equals(getCardType(type));
    }
}
