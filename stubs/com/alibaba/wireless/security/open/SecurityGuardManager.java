// Stand-in for the secure-storage SDK: there is no secure store, so every component call throws
// a SecException.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.safetoken.ISafeTokenComponent;

public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() throws SecException {
        throw new SecException("secure store not available");
    }

    public ISafeTokenComponent getSafeTokenComp() throws SecException {
        throw new SecException("secure store not available");
    }
}
