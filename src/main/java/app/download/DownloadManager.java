/*
 * Process-wide singleton entry point for downloads. start stores the caller's context and request
 * in ContextHolder, and getStrategy returns the ResourceOperator instance.
 */
package app.download;

import android.content.Context;

import d.b.q.a.resource.ResourceOperator;
import app.util.ContextHolder;

public class DownloadManager {

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ResourceOperator getStrategy() {
        return ResourceOperator.getInstance();
    }

    public void start(DownloadRequest downloadRequest, Context context) {
        ContextHolder.setContext(context);
        ContextHolder.setProvider(downloadRequest);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when InstanceHolder is first used, which gives
     * thread-safe lazy creation without locking.
     */
    private static class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }
}
