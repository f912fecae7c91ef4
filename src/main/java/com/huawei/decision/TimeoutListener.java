package com.huawei.decision;

/**
 * callback timeout intercept
 */
public interface TimeoutListener {
    /**
     * on timeout to be implemented
     */
    default void onTimeout() {
        // DecisionCallback inherits this default, so by default a timeout is only logged.
        DecisionLog.logError("DecisionCallback", "onTimeout");
    }
}
