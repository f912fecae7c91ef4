package com.huawei.decision;

import android.os.RemoteException;

import java.util.Map;

/**
 * Deprecated decision callback used for callback timeout
 */
public abstract class DecisionCallback extends decision.ipc.DecisionCallback.DecisionCallbackStub implements TimeoutListener  {
    /**
     * next callback
     */
    protected DecisionCallback mNext;

    /**
     * clear next callback
     *
     * @return this callback
     */
    public DecisionCallback reset() {
        // Cutting the chain stops a result that arrives after a timeout from reaching the caller.
        setNext(null);
        return this;
    }

    /**
     * set next callback
     *
     * @param next callback
     * @return this callback
     */
    public DecisionCallback setNext(DecisionCallback next) {
        // Results are forwarded to next only if it is non-null.
        this.mNext = next;
        return this;
    }

    /**
     * decision result
     *
     * @param decisions decision result
     */
    @Override
    public abstract void onDecisionResult(Map decisions) throws RemoteException;
}
