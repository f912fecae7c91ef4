// Stand-in for the ROM content-resolver extension: registers the observer for the current user.
package com.huawei.android.content;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

public class ContentResolverEx {
    public static void registerContentObserver(ContentResolver resolver, Uri uri, boolean notifyForDescendants,
            ContentObserver observer, int userHandle) {
        resolver.registerContentObserver(uri, notifyForDescendants, observer);
    }
}
