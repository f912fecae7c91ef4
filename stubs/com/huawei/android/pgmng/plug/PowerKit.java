// Stand-in for the ROM power-management client: no package type is known.
package com.huawei.android.pgmng.plug;

import android.content.Context;
import android.os.RemoteException;

public class PowerKit {
    private static final PowerKit INSTANCE = new PowerKit();

    public static PowerKit getInstance() {
        return INSTANCE;
    }

    public int getPkgType(Context context, String pkgName) throws RemoteException {
        return -1;
    }
}
