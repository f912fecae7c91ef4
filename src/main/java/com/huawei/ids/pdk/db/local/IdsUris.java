/*
 * Builds the provider authority and content URIs from the package name held by ContextHolder.
 * Without a stored context, the authority is empty and no URI is built, so context setup must come
 * first.
 */
package com.huawei.ids.pdk.db.local;

import android.net.Uri;
import android.text.TextUtils;

import app.util.ContextHolder;

import java.util.Optional;

public class IdsUris {
    public static String getAuthority() {
        if (ContextHolder.getContext() == null) {
            return "";
        }
        return ContextHolder.getContext().getPackageName() + ".provider.idsprovider";
    }

    public static Optional<Uri> buildContentUri(String tableName) {
        if (ContextHolder.getContext() == null || TextUtils.isEmpty(tableName)) {
            return Optional.empty();
        }
        return Optional.ofNullable(Uri.parse("content://" + ContextHolder.getContext().getPackageName()
            + ".provider.idsprovider" + tableName));
    }
}
