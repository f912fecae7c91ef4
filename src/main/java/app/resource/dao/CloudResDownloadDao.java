/*
 * Downloads one cloud resource package, unpacks it and records its contents in the local provider
 * tables. executeDownload validates the request, and prepareDownload builds the download task with
 * its file name, expected size and target directory. FileDownloader reports back through a
 * callback that forwards to notifyListener. On success the archive is hash-checked and the outer
 * zip is unpacked. The package json is then read and matched against the request, the inner zip is
 * unpacked, and the pack and single-resource records are rewritten. stop() sets a flag that is
 * exposed to FileDownloader through isCancelled.
 */
package app.resource.dao;

import android.text.TextUtils;

import d.b.q.a.resource.DownloadCallback;
import app.download.worker.FileDownloader;
import cloud.zalroren.model.CloudResDetail;
import cloud.zalroren.model.CloudResMetaData;
import cloud.zalroren.model.CloudResPackJsonInfo;
import local.res.cache.LocalResPackInfo;
import local.res.cache.LocalSingleResInfo;
import app.resource.sdk.core.util.FileUtil;
import app.resource.sdk.core.util.GsonUtil;
import app.resource.sdk.core.util.LogUtil;
import app.util.ZipUtil;

import com.huawei.hiai.cloudpdk.utils.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Downloads a cloud resource package and stores its data in the local database.
 */
public class CloudResDownloadDao implements FileDownloader.DownloadControl {

    /**
     * Built by prepareDownload. Its directory is where the package is unpacked, and every later
     * step and the success callback read it, so it must be set before those run.
     */
    private FileDownloader.DownloadTask downloadTask;

    /**
     * Set by stop() and returned by isCancelled.
     */
    private boolean stopped = false;

    private boolean finished = false;

    private final DownloadCallback listener;

    /**
     * Request copied from the cloud detail. Its resId and version must match the downloaded json.
     */
    private final DownloadRequest resourceInfo;

    /**
     * Download request built from a cloud resource detail.
     */
    public static class DownloadRequest extends CloudResDetail {
        private String targetDir;

        private String sourceDir;


        /**
         * DownloadRequest
         *
         * @param resource the resource detail to copy
         */
        public DownloadRequest(CloudResDetail resource) {
            // A null detail leaves all copied fields unset. targetDir and sourceDir are never
            // copied and must be set through the setters before prepareDownload reads them.
            if (resource != null) {
                resId = resource.getResId();
                resVersion = resource.getResVersion();
                domain = resource.getDomain();
                resSize = resource.getResSize();
                resUrl = resource.getResUrl();
                resDigest = resource.getResDigest();
                appCustom = resource.getAppCustom();
                supportSubRes = resource.isSupportSubRes();
                subResName = resource.getSubResName();
                subResVersion = resource.getSubResVersion();
            }
        }

        public String getTargetDir() {
            return targetDir;
        }

        public String getSourceDir() {
            return sourceDir;
        }

        public void setTargetDir(String targetDir) {
            this.targetDir = targetDir;
        }

        public void setSourceDir(String sourceDir) {
            this.sourceDir = sourceDir;
        }
    }

    /**
     * constructor
     *
     * @param resourceInfo resinfo
     * @param listener listener
     */
    public CloudResDownloadDao(DownloadRequest resourceInfo, DownloadCallback listener) {
        this.resourceInfo = resourceInfo;
        this.listener = listener;
    }

    // resultValue: 0 success, 1 failure, otherwise progress
    private void notifyListener(int resultValue, int successValue, String errorMsg) {
        if (listener == null) {
            LogUtil.warn("CloudResDownloadDao", "dispatcherListener is null,no need to callback.");
            return;
        }

        // resultValue selects the callback. successValue carries the error code on failure (e.g.
        // -405) or the progress value while downloading. Success reports downloadTask's directory,
        // so it relies on prepareDownload having run.
        if (resultValue == 0) {
            // Download Success
            listener.onDownloadSuccess(resourceInfo.getResId(), downloadTask.getDir());
        } else if (resultValue == 1) {
            // Download Failed
            listener.onDownloadFailed(successValue, errorMsg);
        } else {
            listener.onDownloading(successValue);
        }
    }

    private boolean isSameResource(CloudResPackJsonInfo info) {
        // resId is non-empty here because prepareDownload rejects an empty id before any download.
        // A json for another id or another version fails the check.
        if (!resourceInfo.getResId().equals(info.getResId())) {
            return false;
        }
        return (resourceInfo.getResVersion().equals((info.getVersion())));
    }

    /**
     * Converts the resource json to an object.
     *
     * @param stringBuffer the json content
     * @return CloudResPackJsonInfo
     */
    public static Optional<CloudResPackJsonInfo> parseResJson(StringBuffer stringBuffer) {
        LogUtil.info("CloudResDownloadDao", "convertResJsonToResObject");
        // A null buffer yields empty without parsing.
        if (stringBuffer == null) {
            LogUtil.error("CloudResDownloadDao", "stringBuffer is null");
            return Optional.empty();
        }
        return GsonUtil.fromJson(stringBuffer.toString(), CloudResPackJsonInfo.class);
    }

    private void deleteSurplusResources(List<LocalSingleResInfo> remainCloudResMetaData) {
        LogUtil.info("CloudResDownloadDao", "deleteSurplus:" + remainCloudResMetaData.size());
        // Each leftover record is deleted by its resId and originId pair, so the package's other
        // records stay.
        for (LocalSingleResInfo item : remainCloudResMetaData) {
            LocalSingleResInfoDao.getInstance().deleteByResIdAndOriginId(item.getResId(), item.getOriginId());
        }
    }

    private void handleDownloadSuccess(File file) {
        LogUtil.info("CloudResDownloadDao", "handleDownloadSuccess");
        // The order matters: each stage reads what the earlier one wrote into downloadTask's
        // directory, where the outer archive yields resId.json and resId.zip. A null file or a
        // digest mismatch fails with -405.
        if (file == null || !FileUtil.verifyFileHash(file.getPath(), resourceInfo.getResDigest())) {
            notifyListener(1, -405, "File digest check error");
            return;
        }
        if (!unzipOuterFile(file)) {
            notifyListener(1, -406, "Unzip outer file error");
            return;
        }
        Optional<CloudResPackJsonInfo> jsonObjectOptional = parseCloudJson();
        if (!jsonObjectOptional.isPresent()) {
            // parseCloudJson has already reported the failure, so this returns without a second
            // callback.
            return;
        }
        if (!unzipInnerFile()) {
            notifyListener(1, -406, "Unzip inner file error");
            return;
        }
        //update to db
        if (updateResInfoToDb(jsonObjectOptional.get())) {
            notifyListener(0, 0, null);
            return;
        } else {
            notifyListener(1, -601, "Update the database data error");
            return;
        }
    }

    private Optional<CloudResPackJsonInfo> parseCloudJson() {
        LogUtil.info("CloudResDownloadDao", "parseCloudJson");
        Optional<CloudResPackJsonInfo> jsonObjectOptional = parseJsonFile();
        if (!jsonObjectOptional.isPresent()) {
            // Every json problem (missing file, invalid content, other id or version) is reported
            // with -407.
            notifyListener(1, -407, "Cloud Json file is not present");
            return Optional.empty();
        }
        CloudResPackJsonInfo jsonObject = jsonObjectOptional.get();
        if (!jsonObject.isValid()) {
            notifyListener(1, -407, "check the json content invalid");
            return Optional.empty();
        }
        if (!isSameResource(jsonObject)) {
            // A valid json for another resId or version is dropped here, so no records are updated
            // from it.
            jsonObjectOptional = Optional.empty();
            notifyListener(1, -407, "ResId is not the same an request");
        }
        return jsonObjectOptional;
    }

    // Builds the download task from the resource info
    private boolean prepareDownload() {
        String resId = resourceInfo.getResId();
        // An empty id, or one containing "../", is refused because the id is joined into the
        // download directory and file paths.
        if (TextUtils.isEmpty(resId) || resId.contains("../")) {
            return false;
        }

        downloadTask = new FileDownloader.DownloadTask();
        // The archive is named after the id's hash code, e.g. "-1234.zip"; a negative hash keeps
        // its minus sign.
        downloadTask.setFileName(resId.hashCode() + ".zip");
        downloadTask.setUrl(resourceInfo.getResUrl());
        // The size is read as an int and doubled for the expected size. Any size up to 1073741823
        // doubles to at most 2147483646, which still fits an int, and larger sizes are capped.
        // E.g. 10485760 bytes gives 20971520.
        long size = resourceInfo.getResSize().intValue();
        // Expected size is twice the resource size, capped at Integer.MAX_VALUE
        if (size <= 1024 * 1024 * 1024 - 1) {
            downloadTask.setExpectedSize(size * 2);
        } else {
            downloadTask.setExpectedSize(Integer.MAX_VALUE);
        }

        // E.g. sourceDir ".../path2/abc/" with resId abc gives targetDir + "path1/abc/". An empty
        // sourceDir falls to path2, so the new package lands in the slot the current source does
        // not name.
        String sourceDir = resourceInfo.getSourceDir();
        // Use path1 when the current source lies in path2, otherwise path2
        if (!TextUtils.isEmpty(sourceDir) && sourceDir.contains("path2/")) {
            downloadTask.setDir(resourceInfo.getTargetDir() + "path1/" + resId + "/");
        } else {
            downloadTask.setDir(resourceInfo.getTargetDir() + "path2/" + resId + "/");
        }
        return true;
    }

    private Optional<CloudResPackJsonInfo> parseJsonFile() {
        LogUtil.info("CloudResDownloadDao", "parseJsonFile");
        // The json is expected at dir + resId + ".json" once the outer zip is unpacked.
        String jsonFilePath = downloadTask.getDir() + resourceInfo.getResId() + ".json";
        File jsonFile = new File(jsonFilePath);
        if (!jsonFile.exists()) {
            LogUtil.error("CloudResDownloadDao", "jsonFile not exist");
            return Optional.empty();
        }
        Optional<String> jsonFileContentOptional = FileUtil.readJsonFile(jsonFile);
        if (!jsonFileContentOptional.isPresent()) {
            LogUtil.error("CloudResDownloadDao", "jsonFileContentOptional is null");
            return Optional.empty();
        }
        StringBuffer stringBuffer = new StringBuffer(jsonFileContentOptional.get());
        // The file is deleted after reading and before parsing, so a later call finds no file and
        // returns empty.
        boolean result = jsonFile.delete();
        LogUtil.info("CloudResDownloadDao", "delete json file result:" + result);
        return parseResJson(stringBuffer);
    }

    /**
     * Rewrites each saved original record and deletes each originId inserted during the failed
     * update. The results of these calls are not checked.
     */
    private void recoverData(List<LocalSingleResInfo> remainLocalSingleResInfos, List<String> newLocalSingleResInfo, String resId) {
        LogUtil.info("CloudResDownloadDao", "recoverData");
        for (LocalSingleResInfo item : remainLocalSingleResInfos) {
            LocalSingleResInfoDao.getInstance().updateSingleResInfo(item);
        }
        for (String originId : newLocalSingleResInfo) {
            LocalSingleResInfoDao.getInstance().deleteByResIdAndOriginId(resId, originId);
        }
    }

    private boolean unzipInnerFile() {
        LogUtil.info("CloudResDownloadDao", "unZipInnerFile");
        // The inner archive dir + resId + ".zip" comes from the outer one. A missing file fails
        // before any unzip is tried.
        String zipFilePath = downloadTask.getDir() + resourceInfo.getResId() + ".zip";
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            LogUtil.error("CloudResDownloadDao", "zipFile not exist");
            return false;
        } else {
            if (!ZipUtil.unZipAndDelete(zipFilePath, downloadTask.getDir())) {
                LogUtil.error("CloudResDownloadDao", "handleDownloadSuccess, unzipFile is failed");
                return false;
            }
            return true;
        }
    }

    private boolean unzipOuterFile(File file) {
        LogUtil.info("CloudResDownloadDao", "unZipOuterFile");
        // The downloaded file is unpacked into the task directory, where the json and the inner
        // archive are then looked up.
        if (!ZipUtil.unZipAndDelete(file.getPath(), downloadTask.getDir())) {
            LogUtil.error("CloudResDownloadDao", "handleDownloadSuccess, unzipFile is failed");
            return false;
        }
        return true;
    }

    private boolean updateResInfoToDb(CloudResPackJsonInfo jsonObject) {
        LogUtil.info("CloudResDownloadDao", "updateResInfoToDb");
        // With no pack record for the id, nothing is changed and the caller reports -601.
        Optional<LocalResPackInfo> resPackageInfoOptional = LocalResPackInfoDao
                .getInstance().queryResPackInfo(jsonObject.getResId());

        if (!resPackageInfoOptional.isPresent()) {
            return false;
        }
        LocalResPackInfo localResPackInfo = resPackageInfoOptional.get();
        List<LocalSingleResInfo> remainLocalSingleResInfos = LocalSingleResInfoDao
                .getInstance().querySingleResInfoList(jsonObject.getResId());
        // Collections.copy needs a destination at least as long as the source, so the list is
        // pre-filled with nulls of the same size. The copy keeps the original records before
        // updateSingleResInfos removes matched ones from the live list. The elements are shared,
        // but updates build new records with fromCloudMeta instead of editing these.
        List<LocalSingleResInfo> cloneLocalSingleResInfos = new ArrayList<>(Arrays.asList(new LocalSingleResInfo[remainLocalSingleResInfos.size()]));
        Collections.copy(cloneLocalSingleResInfos, remainLocalSingleResInfos);
        List<String> newItemOriginIds = new ArrayList<>();

        // newItemOriginIds collects the ids inserted before the failure, so recoverData can delete
        // them.
        if (!updateSingleResInfos(remainLocalSingleResInfos, jsonObject, newItemOriginIds)) {
            // Restore the records changed before the failure
            recoverData(cloneLocalSingleResInfos, newItemOriginIds, jsonObject.getResId());
            return false;
        }

        LocalResPackInfo.fillFromCloudPack(localResPackInfo, jsonObject);
        localResPackInfo.setResPackagePath(downloadTask.getDir());
        LocalResPackInfoDao.getInstance().updateResPackInfo(localResPackInfo);
        // The pack record is written only after every single record succeeded. What remains had no
        // match in the new metadata and is deleted. E.g. local A,B and cloud B,C: B is updated, C
        // inserted and A deleted.
        deleteSurplusResources(remainLocalSingleResInfos);
        return true;
    }

    private boolean updateSingleResInfos(List<LocalSingleResInfo> remainLocalSingleResInfos,
                                         CloudResPackJsonInfo requestResPackInfo, List<String> newItemOriginIds) {
        LogUtil.info("CloudResDownloadDao", "updateSingleResInfoToDb");
        List<CloudResMetaData> requestResMetaDatas = requestResPackInfo.getResMetaData();
        // Each cloud item is matched against the remaining local records by originId. Every match
        // is removed, so after the loop the list holds only records absent from the cloud pack.
        for (int i = 0; i < requestResMetaDatas.size(); i++) {
            CloudResMetaData existedCloudResMetaData = null;
            CloudResMetaData newItem = requestResMetaDatas.get(i);
            Iterator<LocalSingleResInfo> iterator = remainLocalSingleResInfos.iterator();
            while (iterator.hasNext()) {
                if (newItem.getOriginId().equals(iterator.next().getOriginId())) {
                    iterator.remove();
                    existedCloudResMetaData = newItem;
                }
            }
            LocalSingleResInfo newLocalSingleResInfo = LocalSingleResInfo.fromCloudMeta(requestResPackInfo, newItem);
            // The record's path is the task directory joined with the item's relative path.
            newLocalSingleResInfo.setResPath(downloadTask.getDir() + newItem.getResPath());

            // A -1 from update or insert stops the loop with false. An update count of 0 is not
            // treated as a failure.
            long result = -1;
            if (existedCloudResMetaData != null) {
                LogUtil.debug("CloudResDownloadDao", "existedCloudResMetaData update:" + newItem.getOriginId());
                result = LocalSingleResInfoDao.getInstance().updateSingleResInfo(newLocalSingleResInfo);
            } else {
                LogUtil.debug("CloudResDownloadDao", "newCloudResMetaData update:" + newItem.getOriginId());
                result = LocalSingleResInfoDao.getInstance().insertSingleResInfo(newLocalSingleResInfo);
                // Inserted ids are tracked so a later failure can remove them.
                newItemOriginIds.add(newItem.getOriginId());
            }
            if (result == -1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isPaused() {
        return finished;
    }

    @Override
    public boolean isCancelled() {
        return stopped;
    }

    /**
     * Starts the download.
     */
    public void executeDownload() {
        LogUtil.info("CloudResDownloadDao", "executeDownload called");
        // Checks run in order: a missing request gives -408, a bad url -409, a bad resId -301.
        // prepareDownload also builds downloadTask, which the callbacks need.
        if (resourceInfo == null) {
            notifyListener(1, -408, "mResourceDownloadInfo is invalid.");
            return;
        } else if (!HttpUtil.urlBasicValid(resourceInfo.getResUrl())) {
            notifyListener(1, -409, "Url is invalid.");
            return;
        } else if (!prepareDownload()) {
            notifyListener(1, -301, "invalid resId");
            return;
        }

        // Maps FileDownloader events onto notifyListener. Success goes through the unpack and
        // database steps, failure passes the downloader's error type on, and progress uses
        // resultValue 2.
        FileDownloader.DownloadCallback callback = new FileDownloader.DownloadCallback() {
            @Override
            public void onDownloadSuccess(File file) {
                handleDownloadSuccess(file);
            }

            @Override
            public void onDownloadFailed(int errorType, String error) {
                notifyListener(1, errorType, error);
            }

            @Override
            public void onDownloading(int progress) {
                notifyListener(2, progress, null);
            }
        };

        // This object is passed as the DownloadControl, exposing the stop flag through
        // isCancelled.
        FileDownloader fileDownloader = new FileDownloader(downloadTask, callback, this);
        fileDownloader.download2();
    }

    /**
     * Stops the download.
     */
    public void stop() {
        LogUtil.info("CloudResDownloadDao", "stop is called.");
        // Only sets the flag that isCancelled returns; nothing here interrupts the download
        // directly.
        stopped = true;
    }
}
