// Stand-in for the homework-search SDK's pending request.
package com.baidu.homework.network;

public class Request {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
