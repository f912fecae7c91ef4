package com.huawei.decision;

import android.content.Context;

/**
 * ServiceConnector
 */
public abstract class ServiceConnector {
    /**
     * ConnectionListener
     */
    public interface ConnectionListener {
        /**
         * to be implemented
         */
        void onConnect();

        /**
         * to be implemented
         */
        void onDisconnect();
    }

    /**
     * bind deicion service non-silently
     *
     * @param context         context
     * @param l               listner
     * @param connectlistener connect listener
     * @return true if bind succeeded
     */
    abstract boolean bind(Context context, DecisionListener l, ConnectionListener connectlistener);

    /**
     * bind deicion service silently
     *
     * @param context         context
     * @param connectlistener connect listener
     * @return true if bind succeeded
     */
    abstract boolean bindSilently(Context context, ConnectionListener connectlistener);

    /**
     * API to unbind
     *
     * @param context context
     * @return true if unbind succeeded
     */
    abstract boolean unbind(Context context);

    /**
     * get Interface API
     *
     * @return Interface API
     */
    abstract decision.ipc.DecisionService getApi();
}
