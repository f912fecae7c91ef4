// Stand-in for the digest module's cloud sync: no account is signed in here, so nothing syncs.
package com.huawei.hitouch.digestmodule.cloudsync.sync;

public final class CloudSyncController {
    public void onStartSync() {
    }
}
