/*
 * Downloads the QR code rule list from the cloud in pages and stores it in a local JSON cache when
 * the cloud version is newer. onReport applies the gating checks. startUpdateCheck then reads the
 * local version and the last update hour, and starts a query only when enough time has passed and
 * no newer version was saved in this process. queryPage follows nextIdx recursively, appending
 * each page's rules to the shared ruleList. It ends with the last page, with an empty Optional
 * when nothing is newer, or with an exception for error result codes. handleQueryResult writes the
 * cache and stamps the hour; errors go to RetryErrorConsumer, which restarts from page 0.
 */
package com.huawei.scanner.qrcodemodule.rules.update;

import com.google.gson.Gson;
import com.huawei.base.log.Logger;
import com.huawei.base.log.ThrowableMessageUtil;
import com.huawei.base.util.SafeLabelUtil;
import com.huawei.base.util.Switches;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.NetworkUtil2;
import com.huawei.scanner.commonutil.ScanConfig;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;
import com.huawei.scanner.reporting.AbilityReporter;
import com.huawei.scanner.reporting.BasicReporter;
import com.huawei.scanner.reporting.OpsReporter;
import com.huawei.scanner.qrcodemodule.cloudserver.bean.basebean.Rule;
import com.huawei.scanner.qrcodemodule.cloudserver.bean.response.CacheQueryResp;
import com.huawei.scanner.qrcodemodule.cloudserver.httpconnect.CloudRulesQuery;
import com.huawei.scanner.qrcodemodule.presenter.actions.AlipayCodeUtil;
import com.huawei.scanner.qrcodemodule.result.CacheFileUtil;
import com.huawei.scanner.qrcodemodule.report2.ReportListener;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;
import org.koin.java.KoinJavaComponent;

/**
 * This class is the controller of the update of QR code feature library from cloud side.
 * Check whether there is something to be updated, if so, start the update request.
 *
 */
public class CloudRulesUpdater implements ReportListener {
    private static final String TAG = "CloudRulesUpdate";
    /**
     * Static, so once set it blocks checks from every instance in the process; only
     * handleQueryResult sets it, and nothing here resets it.
     */
    private static volatile Boolean updating = false;
    /**
     * Used only to report query durations and error codes under the qr_code_rule key.
     */
    private AbilityReporter cacheStore = KoinJavaComponent.get(AbilityReporter.class);
    /**
     * Version read from the cache file at the last check; 0 when no readable cache exists, so any
     * positive cloud version counts as newer.
     */
    private int localCacheVersion = 0;
    private long lastRecordHours = 0;
    private CloudRulesQuery cloudRulesQuery;
    /**
     * Collects rules across all pages of one query; cleared at the start of every attempt, retries
     * included, so pages from a failed attempt are not kept.
     */
    private ArrayList<Rule> ruleList = new ArrayList<>(1000);

    /**
     * Construction method.
     *
     * @param cloudRulesQuery Specified request
     */
    public CloudRulesUpdater(CloudRulesQuery cloudRulesQuery) {
        this.cloudRulesQuery = cloudRulesQuery;
    }

    private void saveRuleCache(CacheQueryResp res, ArrayList<Rule> ruleList) {
        // The response passed in is the last page, so its rule list is replaced with the rules
        // gathered from every page before serializing.
        res.setRuleList(ruleList);
        CacheFileUtil.writeCache("query_cache.json", new Gson().toJson(res));
        String filePath = BaseAppUtil.getAppContext().getFilesDir().getPath() + File.separator + "query_cache.json";
        SafeLabelUtil.applyS2Label(BaseAppUtil.getAppContext(), filePath);
        recordUpdateHours();
    }

    /**
     * Read the cache version from the local json cache file.
     *
     * @return the version read from the json cache file.
     */
    private int readLocalCacheVersion() {
        int version = 0;
        Optional<CacheQueryResp> res = CacheFileUtil.readCache("query_cache.json");
        if (res.isPresent()) {
            // A cache file without a version is treated like a missing one and leaves the version
            // at 0.
            if (res.get().getCacheVersion() != null) {
                version = res.get().getCacheVersion();
            } else {
                Logger.logInfo(CloudRulesUpdater.TAG, "json file have an exception occurs");
            }
        }
        return version;
    }

    private Flowable<Optional<CacheQueryResp>> queryFromStart() {
        return queryPage(0);
    }

    private Flowable<Optional<CacheQueryResp>> queryPage(int targetIndex) {
        // Captured per page when the request Flowable is built, so each reported duration covers a
        // single page.
        final long start = System.currentTimeMillis();
        return requestCacheQuery(targetIndex).flatMap((Function<CacheQueryResp, Publisher<Optional<CacheQueryResp>>>)
            cacheQueryResp -> {
                cacheStore.reportDuration("qr_code_rule", System.currentTimeMillis() - start);
                String resultCode = cacheQueryResp.getResultCode();
                // The three codes listed here take the error branch below; every other code is
                // treated as a usable response.
                if (!"00201001".equals(resultCode) && !"00201002".equals(resultCode)
                    && !"00202001".equals(resultCode)) {
                    int version = 0;
                    if (cacheQueryResp.getCacheVersion() != null) {
                        version = cacheQueryResp.getCacheVersion();
                    }
                    // Checked on every page: with local 5 and cloud 5 the query stops with an
                    // empty Optional and nothing is saved; code 00203001 stops it whatever the
                    // version.
                    if ("00203001".equals(resultCode) || version <= localCacheVersion) {
                        Logger.logInfo(TAG, "version not update: local=" + localCacheVersion + " cloud=" + version);
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", resultCode);
                            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                                ScanConfig.ReportEventId.CODE_CLOUD_ERROR.getCode(), obj);
                        } catch (JSONException e) {
                            Logger.logInfo(TAG, "getResult JSONException");
                        }
                        return Flowable.just(Optional.empty());
                    }
                    // A non-null nextIdx means more pages follow, so this page's rules are kept
                    // and the result is the Flowable of the next page; the chain emits only once
                    // the last page arrives.
                    if (cacheQueryResp.getNextIdx() != null) {
                        Logger.logInfo(TAG, "current index: " + cacheQueryResp.getNextIdx());
                        ruleList.addAll(cacheQueryResp.getRuleList());
                        Logger.logInfo(TAG, "current size: " + ruleList.size());

                        return queryPage(cacheQueryResp.getNextIdx());
                    } else {
                        // Last page: its version is what handleQueryResult compares against the
                        // local one.
                        ruleList.addAll(cacheQueryResp.getRuleList());
                        return Flowable.just(Optional.of(cacheQueryResp));
                    }
                } else {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("type", resultCode);
                        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                            ScanConfig.ReportEventId.CODE_CLOUD_ERROR.getCode(), obj);
                    } catch (JSONException e) {
                        Logger.logInfo(TAG, "startQueryCacheRequest JSONException");
                    }
                    // Reports the gap between the stored update hour and this check's hour, with 0
                    // as the last argument; a successful save passes -1 instead.
                    OpsReporter.reportInterval(PreferenceUtil.readLong("cloud_code_data", 0),
                        lastRecordHours, 0);
                    cacheStore.reportError("qr_code_rule", resultCode);
                    // Throwing inside flatMap turns into an onError, which RetryErrorConsumer
                    // handles.
                    throw new IllegalArgumentException("IllegalArgumentException");
                }
            });
    }

    /**
     * Get the result form cloud, and process with it.
     *
     * @param optional the result we receive from server
     * @throws Throwable any error occur
     */
    private void handleQueryResult(Optional<CacheQueryResp> optional) throws Throwable {
        if (!optional.isPresent()) {
            return;
        }
        Logger.logInfo(TAG, "startQueryCacheRequest finish");
        // Rechecks the version before saving; an empty Optional has already returned above.
        if (optional.get().getCacheVersion() > localCacheVersion) {
            Logger.logInfo(TAG, "cloud side cacheVerison is: " + optional.get().getCacheVersion());
            // The cloud version is newer than the local one: no further update checks are started.
            updating = true;
            saveRuleCache(optional.get(), ruleList);
        }
    }

    private Flowable<CacheQueryResp> requestCacheQuery(int nextIndex) {
        return cloudRulesQuery.queryCacheReq(nextIndex);
    }

    private void recordUpdateHours() {
        // Hours since the epoch, e.g. 1,000,000,000,000 ms / 3,600,000 gives 277,777.
        long currentHours = System.currentTimeMillis() / (3600000L);
        long recordHours = PreferenceUtil.readLong("cloud_code_data", 0);
        Logger.logInfo(TAG, "current hours: " + currentHours);
        PreferenceUtil.writeLong("cloud_code_data", currentHours);
        OpsReporter.reportInterval(recordHours, lastRecordHours, -1);
    }

    private void queryWithRetry(int mTestCount) {
        ruleList.clear();
        // Success goes to handleQueryResult on the io scheduler; errors go to a new
        // RetryErrorConsumer that carries this attempt's number.
        queryFromStart().subscribeOn(Schedulers.io())
            .subscribe(optional -> handleQueryResult(optional), new RetryErrorConsumer(mTestCount));
    }

    @Override
    public void onReport() {
        Logger.logInfo(TAG, "enter doCheckForRuleListUpdate");
        // Skips the check when the switch is off, AlipayCodeUtil reports active, or the network is
        // not connected.
        if (!Switches.alwaysTrue() || AlipayCodeUtil.isActive() || !NetworkUtil2.isNetworkConnected()) {
            return;
        }
        Logger.logInfo(TAG, "rule list update check pass");
        startUpdateCheck();
    }

    /**
     * Start update check logic.
     */
    public void startUpdateCheck() {
        localCacheVersion = readLocalCacheVersion();
        Logger.logInfo(TAG, "cacheVersion is :" + localCacheVersion);
        long recordHours = PreferenceUtil.readLong("cloud_code_data", 0);
        long currentHours = System.currentTimeMillis() / (3600000L);
        Logger.logInfo(TAG, "recordHours:" + recordHours + " currentHours:" + currentHours);
        // Query again only when more than 168 hours have passed since the last recorded update.
        if (currentHours - recordHours > 168L && !updating) {
            // Kept for the interval reports sent when this query fails or saves.
            lastRecordHours = currentHours;
            queryWithRetry(0);
        }
    }

    private class RetryErrorConsumer implements Consumer<Throwable> {
        /**
         * Attempt number of the query this consumer belongs to; 0 for the first attempt.
         */
        private int mFailCount = 0;

        RetryErrorConsumer(int mTestCount) {
            mFailCount = mTestCount;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            // To retry when an error occurs for several times.
            if (mFailCount < 3) {
                Logger.logError(TAG, "mFailCount:" + mFailCount);
                Logger.logError(TAG, "performance Throwable:" +
                    ThrowableMessageUtil.formatMessage(throwable.getMessage()));
                // Pre-increment, so the retry's consumer starts from the next count.
                queryWithRetry(++mFailCount);
            }
        }
    }
}
