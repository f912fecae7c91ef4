/*
 * Base for binder callbacks given to the remote service. mResultCallback is an optional second
 * callback a subclass may forward results to, and onTimeout only logs unless it is overridden.
 */
package com.huawei.dis;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.dis.ipc.DisCallback;

public abstract class DisResultCallback extends DisCallback.Stub {
    protected DisResultCallback mResultCallback;

    @Override
    public abstract void onResult(int sceneCode,int result,String data)
            throws RemoteException;
    
    public void onTimeout() {
        Log.e("DisCallback","onTimeout");
    }

    public DisResultCallback setResultCallback(DisResultCallback resultCallback) {
        mResultCallback = resultCallback;
        return this;
    }
    
    public void clearResultCallback() {
        setResultCallback(null);
    }
}
