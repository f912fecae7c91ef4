/*
 * Answers queries about cloud resource packs and downloads or deletes them, using a local store of
 * pack records as shared state. queryCloudResPackInfo checks each request and either reuses cloud
 * details already stored on an unexpired record or queues the record for a cloud query. It then
 * sends the queued records in batches and compares each returned version with the version recorded
 * per resId in a map, updating records that need it and building the result list. A download works
 * only after a query has stored cloud details for that resId. Running downloads are tracked per
 * resId in a concurrent map and run on a thread pool.
 */
package app.resource.service;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.utils.ThreadPoolManager;

import app.resource.dao.CloudDataDao;
import app.resource.dao.CloudResDownloadDao;
import app.resource.dao.LocalResPackInfoDao;
import app.resource.dao.LocalSingleResInfoDao;
import d.b.q.a.resource.DownloadCallback;
import d.b.q.a.resource.ResourceQueryResult;
import cloud.zalroren.model.CloudResDetail;
import cloud.zalroren.model.CloudResPackBatchRequest;
import cloud.zalroren.model.CloudResQueryResponse;
import d.b.q.a.model.CloudResInfo;
import local.res.cache.LocalResPackInfo;
import app.util.ContextHolder;
import app.util.FileUtil2;
import app.util.GsonUtil2;
import app.util.HexUtil;
import app.util.LogUtil2;
import app.util.RequestUtil;
import app.util.ResourceVersionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceService {
    /**
     * Downloads in progress, keyed by resId. doDownload adds an entry just before starting, and
     * the entry is removed on success, on failure or by stopDownload, so each resId can have at
     * most one running download.
     */
    private final ConcurrentHashMap<String, CloudResDownloadDao> downloadTasks = new ConcurrentHashMap<>(16);
    /**
     * Root for resource files; while null, paths fall back to the app files directory from
     * getFilesDirPath.
     */
    private String customResPath;
    private final LocalSingleResInfoDao fileManager = LocalSingleResInfoDao.getInstance();
    private final LocalResPackInfoDao resInfoStore = LocalResPackInfoDao.getInstance();

    /**
     * The Holder class creates the single instance once, through JVM class initialization on the
     * first call.
     */
    public static ResourceService getInstance() {
        return ResourceService.Holder.instance;
    }

    /**
     * Empty when no context is held, so a caller can tell that there is no default root; otherwise
     * it is the files directory plus "/idsResources/".
     */
    private Optional<String> getFilesDirPath() {
        if (ContextHolder.getContext() == null) {
            return Optional.empty();
        }
        return Optional.of(ContextHolder.getContext().getFilesDir() + "/idsResources/");
    }

    /**
     * Requests with a null resId, an empty domain or a version that is not valid hex are logged
     * and dropped, so they add nothing to the query or the result. Valid requests go to
     * handleExistingInfo if the store already has a record, and to addNewQueryInfo if not.
     */
    private void collectQueryInfo(List<LocalResPackInfo> infoList, CloudResInfo requestInfo, Map<String, String> currentSubVersionMap, List<CloudResInfo> infoListNeedAddInResult) {
        if (requestInfo == null || requestInfo.getResId() == null) {
            LogUtil2.error("ResourceService", "requestInfo or ResId is null");
            return;
        }
        if (TextUtils.isEmpty(requestInfo.getDomain())) {
            LogUtil2.error("ResourceService", "requestInfo's domain is empty");
            return;
        }
        if (!HexUtil.isValidHex(requestInfo.getResVersion())) {
            LogUtil2.error("ResourceService", "requestInfo's version is not valid");
            return;
        }
        Optional<LocalResPackInfo> currentLocalInfo = resInfoStore.queryResPackInfo(requestInfo.getResId());
        if (currentLocalInfo.isPresent()) {
            handleExistingInfo(infoList, requestInfo, currentSubVersionMap, currentLocalInfo.get(), infoListNeedAddInResult);
        } else {
            addNewQueryInfo(infoList, requestInfo, currentSubVersionMap);
        }
    }

    /**
     * The scope from the request is merged and saved even when no cloud query follows. An
     * unexpired record is never queued, and it adds a result only if it already holds cloud JSON.
     * An expired record is queued, and its version is recorded in the map for a later comparison.
     */
    private void handleExistingInfo(List<LocalResPackInfo> infoList, CloudResInfo requestInfo, Map<String, String> currentSubVersionMap, LocalResPackInfo currentLocalInfo, List<CloudResInfo> infoListNeedAddInResult) {
        // A request that does not match the stored pack is skipped completely, so the record is
        // left unchanged.
        if (!currentLocalInfo.matchesResPack(requestInfo)) {
            LogUtil2.error("ResourceService", "new requestInfo is not valid with local info, skip it");
            return;
        }
        currentLocalInfo.updateScope(requestInfo);
        resInfoStore.updateResPackInfo(currentLocalInfo);
        if (!currentLocalInfo.isExpired()) {
            // Recently queried: reuse the stored cloud info instead of asking the cloud again
            String cloudJsonInfo = currentLocalInfo.getCloudJsonInfo();
            if (TextUtils.isEmpty(cloudJsonInfo)) {
                LogUtil2.info("ResourceService", "queried within 24 hours and no new version, skip");
            } else {
                LogUtil2.info("ResourceService", "have new version info in local");
                parseCloudJson(currentLocalInfo, cloudJsonInfo).ifPresent(infoListNeedAddInResult::add);
            }
        } else {
            // The request version replaces the stored one only when their top versions differ, so
            // a request that differs only in sub-version keeps the stored version.
            if (!ResourceVersionUtil.isSameTopVersion(currentLocalInfo.getResVersion(), requestInfo.getResVersion())) {
                currentLocalInfo.setResVersion(requestInfo.getResVersion());
            }
            // The version recorded here is what needsUpdate later compares against the cloud
            // version for this resId.
            currentSubVersionMap.put(requestInfo.getResId(), currentLocalInfo.getResVersion());
            infoList.add(currentLocalInfo);
        }
    }

    /**
     * The new record is inserted before any cloud query, so updateLocalInfos can find it by resId
     * and a later downloadResource can find it too.
     */
    private void addNewQueryInfo(List<LocalResPackInfo> infoList, CloudResInfo requestInfo, Map<String, String> currentSubVersionMap) {
        LogUtil2.debug("ResourceService", "addQueryInfoWithReqInfo");
        Optional<LocalResPackInfo> parseRequestResource = parseFromRequestInfo(requestInfo);
        if (!parseRequestResource.isPresent()) {
            LogUtil2.error("ResourceService", "parseFromRequestInfo get empty");
            return;
        }
        LocalResPackInfo parsedInfo = parseRequestResource.get();
        resInfoStore.insertResPackInfo(parsedInfo);
        currentSubVersionMap.put(parsedInfo.getResId(), parsedInfo.getResVersion());
        infoList.add(parsedInfo);
    }

    private List<LocalResPackInfo> getInfoListForCloudQuery(List<CloudResInfo> requestInfoList, Map<String, String> currentSubVersionMap, List<CloudResInfo> infoListNeedAddInResult) {
        LogUtil2.debug("ResourceService", "getInfoListForCloudQuery");
        List<LocalResPackInfo> infoListForQuery = new ArrayList<>();
        for (CloudResInfo requestInfo : requestInfoList) {
            collectQueryInfo(infoListForQuery, requestInfo, currentSubVersionMap, infoListNeedAddInResult);
        }
        LogUtil2.info("ResourceService", "infoListForQuery size: " + infoListForQuery.size());
        return infoListForQuery;
    }

    /**
     * Returns -1 if no request list could be built and 0 if there is nothing to send. Otherwise it
     * returns the code of the last batch sent. It stops at the first failed batch, but details
     * from earlier batches stay in resDetailListResponse. Example: with three batches where the
     * second returns -3, the first batch's details are kept, the third is never sent, and the
     * method returns -3.
     */
    private int queryCloudBatches(List<LocalResPackInfo> infoListForQuery, List<CloudResDetail> resDetailListResponse) {
        List<CloudResPackBatchRequest> cloudResPackBatchReqList = RequestUtil.getResPackRequests(infoListForQuery);
        if (cloudResPackBatchReqList == null) {
            LogUtil2.error("ResourceService", "cloudResPackBatchReqList is null");
            return -1;
        }
        if (cloudResPackBatchReqList.isEmpty()) {
            LogUtil2.info("ResourceService", "no need to query cloud");
            return 0;
        }
        // The isEmpty check above means the loop runs at least once, so a batch result always
        // replaces this -1.
        int retCode = -1;
        for (CloudResPackBatchRequest resPackageRequest : cloudResPackBatchReqList) {
            retCode = queryOneBatch(resPackageRequest, resDetailListResponse);
            if (retCode != 0) {
                LogUtil2.error("ResourceService", "query res pack one batch failed, retCode is: " + retCode);
                break;
            }
        }
        return retCode;
    }

    /**
     * Returns -1 for a null request and -3 for a missing or empty response. Any other response
     * gives 0, even when parseBatchResponse then fails to parse it or finds no details.
     */
    private int queryOneBatch(CloudResPackBatchRequest resPackageRequest, List<CloudResDetail> resDetailListResponse) {
        if (resPackageRequest == null) {
            LogUtil2.error("ResourceService", "resPackageRequest is null");
            return -1;
        }
        Optional<String> responseOptional = CloudDataDao.getInstance().queryCloudData(resPackageRequest);
        if (!responseOptional.isPresent() || TextUtils.isEmpty(responseOptional.get())) {
            LogUtil2.error("ResourceService", "responseOptional is empty");
            return -3;
        }
        parseBatchResponse(resDetailListResponse, responseOptional.get());
        return 0;
    }

    /**
     * Appends to the shared list instead of replacing it, so details from all batches build up.
     * The response's own code is only logged, never checked.
     */
    private void parseBatchResponse(List<CloudResDetail> resDetailListResponse, String responseJson) {
        Optional<CloudResQueryResponse> resPackageResponseOptional = GsonUtil2.fromJson(responseJson, CloudResQueryResponse.class);
        if (!resPackageResponseOptional.isPresent()) {
            LogUtil2.error("ResourceService", "resPackageResponseOptional is null");
            return;
        }
        LogUtil2.info("ResourceService", "cloud batch response retCode: " + resPackageResponseOptional.get().getCode());
        List<CloudResDetail> resDetails = resPackageResponseOptional.get().getResDetails();
        if (HexUtil.isNullOrEmpty(resDetails)) {
            LogUtil2.error("ResourceService", "getResDetails is empty");
            return;
        }
        LogUtil2.info("ResourceService", "queryResPackOneBatch getResDetails size: " + resDetails.size());
        resDetailListResponse.addAll(resDetails);
    }

    /**
     * Stamps the current time on each queried record; callers do this only when every batch
     * returned 0, so records from a failed query keep their old query time.
     */
    private void markQueried(List<LocalResPackInfo> infoListForQuery) {
        infoListForQuery.forEach(this::updateLastQueryTime);
    }

    /**
     * A detail whose resId has no local record is skipped. For each detail that passes
     * needsUpdate, the cloud fields are applied to the record, the record is saved, and a result
     * entry is added.
     */
    private void updateLocalInfos(List<CloudResDetail> resDetailListResponse, Map<String, String> currentSubVersionMap, List<CloudResInfo> infoListNeedAddInResult) {
        for (CloudResDetail cloudResDetail : resDetailListResponse) {
            Optional<LocalResPackInfo> localResPackInfoOptional = resInfoStore.queryResPackInfo(cloudResDetail.getResId());
            if (!localResPackInfoOptional.isPresent()) {
                LogUtil2.error("ResourceService", "updateLocalResPackInfoList local info not found");
                continue;
            }
            LocalResPackInfo currentLocalInfo = localResPackInfoOptional.get();
            if (!needsUpdate(currentLocalInfo, cloudResDetail, currentSubVersionMap)) {
                LogUtil2.info("ResourceService", "no need update");
                continue;
            }
            LocalResPackInfo.applyCloudResDetail(currentLocalInfo, cloudResDetail);
            resInfoStore.updateResPackInfo(currentLocalInfo);
            Optional<CloudResInfo> queryResult = parseLocalResPackInfo(currentLocalInfo, cloudResDetail);
            queryResult.ifPresent(infoListNeedAddInResult::add);
        }
    }

    /**
     * Compares the cloud version with the version recorded in the map during collection. A higher
     * version returns true, while a top-version mismatch or an ERROR returns false. Any other
     * comparison result falls through to the sub-resource check below.
     */
    private boolean needsUpdate(LocalResPackInfo currentLocalInfo, CloudResDetail cloudResDetail, Map<String, String> currentSubVersionMap) {
        LogUtil2.debug("ResourceService", "checkNeedUpdateResource");
        String currentVersion = currentSubVersionMap.get(currentLocalInfo.getResId());
        switch (ResourceVersionUtil.compareVersion(cloudResDetail.getResVersion(), currentVersion)) {
            case HIGHER_VERSION: {
                LogUtil2.info("ResourceService", "version higher");
                return true;
            }
            case TOP_VERSION_NOT_EQUAL: {
                LogUtil2.info("ResourceService", "top version not equal");
                return false;
            }
            case ERROR: {
                LogUtil2.error("ResourceService", "check version error");
                return false;
            }
        }
        // Same main version: only sub-resource changes can require an update
        if (!cloudResDetail.isSupportSubRes()) {
            return false;
        }
        return ResourceVersionUtil.isVersionChanged(currentLocalInfo.getSubResName(), currentLocalInfo.getSubResVersion(), cloudResDetail.getSubResName(), cloudResDetail.getSubResVersion());
    }

    /**
     * Returns code -2 for a null or empty list. Results reused from unexpired records come first
     * in the list, followed by results from the cloud query. Results that were collected are still
     * returned when a batch failed, but with the non-zero code.
     */
    public ResourceQueryResult queryCloudResPackInfo(List<CloudResInfo> requestInfoList) {
        LogUtil2.info("ResourceService", "queryCloudResPackInfo");
        if (HexUtil.isNullOrEmpty(requestInfoList)) {
            LogUtil2.error("ResourceService", "requestInfoList is empty");
            return new ResourceQueryResult(-2, "input list is empty");
        }
        ArrayMap<String, String> currentSubVersionMap = new ArrayMap<>();
        List<CloudResInfo> infoListNeedAddInResult = new ArrayList<>();
        List<LocalResPackInfo> infoListForQuery = getInfoListForCloudQuery(requestInfoList, currentSubVersionMap, infoListNeedAddInResult);
        ArrayList<CloudResDetail> resDetailListResponse = new ArrayList<>();
        int retCodeFinal = queryCloudBatches(infoListForQuery, resDetailListResponse);
        // When both lists are empty, only a message is returned. Records are still stamped if the
        // query succeeded, so the same resources are not queried again right away.
        if (HexUtil.isNullOrEmpty(resDetailListResponse) && HexUtil.isNullOrEmpty(infoListNeedAddInResult)) {
            if (retCodeFinal == 0) {
                markQueried(infoListForQuery);
            }
            return new ResourceQueryResult(retCodeFinal, "query result is empty or too quick to query same resource again");
        }
        updateLocalInfos(resDetailListResponse, currentSubVersionMap, infoListNeedAddInResult);
        if (retCodeFinal == 0) {
            markQueried(infoListForQuery);
        }
        return new ResourceQueryResult(retCodeFinal, infoListNeedAddInResult);
    }

    /**
     * The stored JSON is parsed as a CloudResDetail and turned into a result in the same way as a
     * live cloud detail.
     */
    private Optional<CloudResInfo> parseCloudJson(LocalResPackInfo currentLocalInfo, String cloudJsonInfo) {
        Optional<CloudResDetail> optionalCloudResDetail = GsonUtil2.fromJson(cloudJsonInfo, CloudResDetail.class);
        if (!optionalCloudResDetail.isPresent()) {
            LogUtil2.error("ResourceService", "parse cloudJsonInfo get null");
            return Optional.empty();
        }
        return parseLocalResPackInfo(currentLocalInfo, optionalCloudResDetail.get());
    }

    /**
     * The local record is converted into a CloudResInfo by a JSON round trip, so fields with
     * matching names carry over. The cloud values are then written on top of them.
     */
    private Optional<CloudResInfo> parseLocalResPackInfo(LocalResPackInfo currentLocalInfo, CloudResDetail cloudResDetail) {
        Optional<CloudResInfo> originCloudResInfo = GsonUtil2.fromJson(GsonUtil2.toJson5(currentLocalInfo).get(), CloudResInfo.class);
        if (!originCloudResInfo.isPresent()) {
            LogUtil2.error("ResourceService", "parse resPackInfo from local get null");
            return Optional.empty();
        }
        CloudResInfo cloudResInfo = originCloudResInfo.get();
        copyCloudInfo(cloudResInfo, cloudResDetail);
        return Optional.of(cloudResInfo);
    }

    /**
     * The cache size comes from the zip on disk, not from the cloud detail; it is 0 when no root
     * path can be found.
     */
    private void copyCloudInfo(CloudResInfo cloudResInfo, CloudResDetail cloudResDetail) {
        cloudResInfo.setResVersion(cloudResDetail.getResVersion());
        cloudResInfo.setSubResName(cloudResDetail.getSubResName());
        cloudResInfo.setSubResVersion(cloudResDetail.getSubResVersion());
        cloudResInfo.setResSize(cloudResDetail.getResSize());
        int cacheFileSize = getCacheFileSize(cloudResInfo.getResId());
        cloudResInfo.setCacheSize(cacheFileSize);
    }

    /**
     * Takes effect for later path building and downloads; setting null goes back to the
     * files-directory root.
     */
    public void setCustomResPath(String path) {
        this.customResPath = path;
    }

    /**
     * An unknown resId does nothing; a known task is stopped and then removed, which lets the
     * resId be downloaded again.
     */
    public void stopDownload(String resId) {
        if (TextUtils.isEmpty(resId)) {
            LogUtil2.error("ResourceService", "stopDownload input res id is empty");
            return;
        }
        LogUtil2.info("ResourceService", "stopDownload:" + resId);
        CloudResDownloadDao task = downloadTasks.get(resId);
        if (task != null) {
            task.stop();
            downloadTasks.remove(resId);
        }
    }

    /**
     * Returns 0 for an empty id or a missing record, and otherwise the store's delete code. Cached
     * zips are deleted first, even if no record exists. The single-resource info and the pack
     * files are removed only when the store reports 1, and the pack path is read before its record
     * is deleted.
     */
    public int deleteResource(String resId) {
        if (TextUtils.isEmpty(resId)) {
            LogUtil2.error("ResourceService", "empty resId");
            return 0;
        }
        deleteCacheData(resId);
        Optional<LocalResPackInfo> resPackInfoOptional = resInfoStore.queryResPackInfo(resId);
        if (!resPackInfoOptional.isPresent()) {
            LogUtil2.info("ResourceService", "delete failed or no record");
            return 0;
        }
        String resPackPath = resPackInfoOptional.get().getResPackagePath();
        int retCode = resInfoStore.deleteResPackInfo(resId);
        if (retCode == 1) {
            LogUtil2.info("ResourceService", "delete res dir");
            fileManager.deleteSingleResInfo(resId);
            FileUtil2.deleteFile(resPackPath);
        }
        return retCode;
    }

    /**
     * Valid when either a custom root is set or a context provides the files directory;
     * buildResPath depends on this holding.
     */
    private boolean isPathValid() {
        if (customResPath == null && !getFilesDirPath().isPresent()) {
            LogUtil2.warn("ResourceService", "path invalid");
            return false;
        }
        return true;
    }

    /**
     * Both candidate zip locations are deleted, because a cached file may be in either.
     */
    private void deleteCacheData(String resId) {
        LogUtil2.info("ResourceService", "deleteCacheData:" + resId);
        if (!isPathValid()) {
            return;
        }
        String pathCustomer = buildResPath("path1/", resId);
        String pathDefault = buildResPath("path2/", resId);
        FileUtil2.deleteFile(pathCustomer);
        FileUtil2.deleteFile(pathDefault);
    }

    /**
     * Checks run in this order and report the first failure: -301 empty id, -502 already
     * downloading, -500 no record, -501 no stored cloud detail, -302 no root path.
     */
    public void downloadResource(String resId, DownloadCallback dispatcherListener) {
        LogUtil2.info("ResourceService", "downloadResource");
        if (TextUtils.isEmpty(resId)) {
            notifyDownloadFailed(-301, "This resource id cannot be empty", dispatcherListener);
            return;
        }
        // This check can race with another caller, so doDownload checks again with putIfAbsent
        // before it starts.
        if (downloadTasks.containsKey(resId)) {
            notifyDownloadFailed(-502, "This resource is being downloaded", dispatcherListener);
            return;
        }
        Optional<LocalResPackInfo> localResPackInfo = resInfoStore.queryResPackInfo(resId);
        if (!localResPackInfo.isPresent()) {
            notifyDownloadFailed(-500, "You need to query this resource information before downloading", dispatcherListener);
            return;
        }
        Optional<CloudResDetail> resDetailOptional = localResPackInfo.get().parseCloudResDetail();
        if (!resDetailOptional.isPresent()) {
            notifyDownloadFailed(-501, "There is no new version of the resource on the cloud", dispatcherListener);
            return;
        }
        Optional<String> filePath = getFilesDirPath();
        if (customResPath == null && !filePath.isPresent()) {
            notifyDownloadFailed(-302, "Context is not initialized, resulting in exception of resource path acquisition", dispatcherListener);
            return;
        }
        // The empty-string fallback is reached only when customResPath is set, and
        // buildDownloadRequest then uses customResPath, so the empty path is never used.
        startDownload(buildDownloadRequest(resDetailOptional.get(), filePath.orElse(""), localResPackInfo.get().getResPackagePath()), dispatcherListener);
    }

    private void startDownload(CloudResDownloadDao.DownloadRequest request, DownloadCallback dispatcherListener) {
        // Runs asynchronously and returns at once, so the listener's callbacks arrive on a pool
        // thread.
        ThreadPoolManager.getInstance().fixedExecute(() -> doDownload(request, dispatcherListener));
    }

    /**
     * With a null listener a failure is only logged.
     */
    private void notifyDownloadFailed(int errorCode, String description, DownloadCallback dispatcherListener) {
        if (dispatcherListener == null) {
            LogUtil2.info("ResourceService", "dispatcherListener is null,no need to callback.");
            return;
        }
        LogUtil2.info("ResourceService", "download is error. errorCode:" + errorCode + "description:" + description);
        dispatcherListener.onDownloadFailed(errorCode, description);
    }

    /**
     * An empty resId gives "". Otherwise callers must first pass isPathValid, since with no custom
     * root this reads the files-directory Optional directly.
     */
    private String buildResPath(String dir, String resId) {
        if (TextUtils.isEmpty(resId)) {
            LogUtil2.error("ResourceService", "path invalid");
            return "";
        }
        // Custom path takes precedence over the app files directory
        String parent = customResPath == null ? getFilesDirPath().get() : customResPath;
        // Example: with resId "abc" and dir "path1/", the result is parent +
        // "path1/abc/96354.zip", because "abc".hashCode() is 96354; a negative hash puts a minus
        // sign in the file name.
        return parent + dir + resId + "/" + resId.hashCode() + ".zip";
    }

    /**
     * The target directory is the custom root if one is set, otherwise the files directory; the
     * source directory is the pack path from the local record.
     */
    private CloudResDownloadDao.DownloadRequest buildDownloadRequest(CloudResDetail resDetail, String filePath, String resPackagePath) {
        CloudResDownloadDao.DownloadRequest request = new CloudResDownloadDao.DownloadRequest(resDetail);
        String dir = customResPath != null ? customResPath : filePath;
        request.setTargetDir(dir);
        request.setSourceDir(resPackagePath);
        return request;
    }

    /**
     * Wraps the caller's listener so that success and failure both remove the task entry before
     * passing the event on.
     */
    private void doDownload(CloudResDownloadDao.DownloadRequest request, DownloadCallback dispatcherListener) {
        CloudResDownloadDao cloudResDownloadDao = new CloudResDownloadDao(request, new DownloadCallback() {
            @Override
            public void onDownloadSuccess(String resId, String resPackagePath) {
                LogUtil2.info("ResourceService", "onDownloadSuccess, resId:" + resId);
                // Removes the entry using the resId the download reports, while the failure path
                // uses the request's resId.
                downloadTasks.remove(resId);
                if (dispatcherListener != null) {
                    dispatcherListener.onDownloadSuccess(resId, resPackagePath);
                }
            }

            @Override
            public void onDownloadFailed(int errorCode, String description) {
                LogUtil2.info("ResourceService", "onDownloadFailed");
                downloadTasks.remove(request.getResId());
                notifyDownloadFailed(errorCode, description, dispatcherListener);
            }

            @Override
            public void onDownloading(int percent) {
                LogUtil2.info("ResourceService", "onDownloading:" + percent);
                if (dispatcherListener != null) {
                    dispatcherListener.onDownloading(percent);
                }
            }
        });
        // Registering atomically, before execution starts, means only one thread runs a given
        // resId, and stopDownload can find the task while it is running.
        if (downloadTasks.putIfAbsent(request.getResId(), cloudResDownloadDao) != null) {
            notifyDownloadFailed(-502, "This resource is being downloaded", dispatcherListener);
            return;
        }
        cloudResDownloadDao.executeDownload();
    }

    /**
     * Checks the first candidate zip and uses the second only if the first gives 0; returns 0 when
     * no root path is available.
     */
    private int getCacheFileSize(String resId) {
        LogUtil2.info("ResourceService", "getCacheFileSize:" + resId);
        if (!isPathValid()) {
            return 0;
        }
        String fileIntelligentDir = buildResPath("path1/", resId);
        String fileCloudDir = buildResPath("path2/", resId);
        int fileSize = FileUtil2.getFileSize(fileIntelligentDir);
        if (fileSize == 0) {
            fileSize = FileUtil2.getFileSize(fileCloudDir);
        }
        return fileSize;
    }

    /**
     * Reads the record again from the store instead of trusting the passed object, so the newest
     * stored state is saved with the new timestamp; a missing record is left alone.
     */
    private void updateLastQueryTime(LocalResPackInfo resPackInfo) {
        Optional<LocalResPackInfo> optionalLocalResPackInfo = resInfoStore.queryResPackInfo(resPackInfo.getResId());
        if (optionalLocalResPackInfo.isPresent()) {
            optionalLocalResPackInfo.get().setLastQueryTime(System.currentTimeMillis());
            resInfoStore.updateResPackInfo(optionalLocalResPackInfo.get());
        }
    }

    /**
     * Builds a local record from a request through a JSON round trip, then fills defaults for
     * fields the request left unset. Returns empty for a null request, an empty resId or a failure
     * in either conversion.
     */
    private Optional<LocalResPackInfo> parseFromRequestInfo(CloudResInfo requestInfo) {
        if (requestInfo == null || TextUtils.isEmpty(requestInfo.getResId())) {
            return Optional.empty();
        }
        Optional<String> requestJsonOptional = GsonUtil2.toJson5(requestInfo);
        LogUtil2.debug("ResourceService", "request json:" + requestJsonOptional);
        if (!requestJsonOptional.isPresent()) {
            return Optional.empty();
        }
        Optional<LocalResPackInfo> localInfoOpt = GsonUtil2.fromJson(requestJsonOptional.get(), LocalResPackInfo.class);
        if (!localInfoOpt.isPresent()) {
            return Optional.empty();
        }
        LogUtil2.debug("ResourceService", "localInfoOpt:" + localInfoOpt.get().toCloudJson());
        localInfoOpt.get().fillDefaults();
        return localInfoOpt;
    }

    private ResourceService() {
    }

    private static class Holder {
        private static final ResourceService instance = new ResourceService();
    }
}
