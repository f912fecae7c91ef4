/*
 * Binds a context to one ServerBuilder and runs its provider flow on demand; the result arrives
 * only through the callback passed to server.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid;

import android.content.Context;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.properties.servercps.ServerCps;

public class ServerDirector {
    private static final String TAG = "ServerDirector";


    /**
     * Select card callback
     */
    public interface IServerProcessCallback {
        /**
         * serverCp is the chosen provider or null; success is true when a provider was picked, and
         * also in builders that report null with true.
         */
        void process(ServerCps.ServerCp serverCp, boolean success);
    }


    private ServerBuilder mServerBuilder;

    private Context mContext;

    public ServerDirector(Context context, ServerBuilder serverBuilder) {
        mContext = context;
        mServerBuilder = serverBuilder;
    }

    /**
     * Runs the builder's server process
     */
    public void server(IServerProcessCallback callback) {
        // With no builder the call returns and the callback is never invoked.
        if (Logger.checkNull(TAG, mServerBuilder)) {
            return;
        }

        mServerBuilder.processServer(mContext, callback);
    }

}
