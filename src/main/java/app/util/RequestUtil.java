/*
 * Builds cloud request bodies from local resource-package records and masks device ids for logs.
 * getResPackRequests fixes the batch size at 500, and getResPackRequestsBatched loops over batch
 * numbers, calling buildResPackBatchRequest once per slice. toResourceItem copies one record's
 * fields into a CloudResAppInfo. Each request gets a fresh random request id and a calling uid
 * from ContextHolder, and each item takes its app version from ContextHolder when it is built.
 */
package app.util;

import android.text.TextUtils;

import local.res.cache.LocalResPackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * 发送请求相关的util 类
 */
public class RequestUtil {
    /**
     * deviceId mask 后中间部分字符以星号方式呈现，供日志打印输出使用
     */
    public static Optional<String> maskDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil2.error("RequestUtil", "deviceId is null or empty");
            return Optional.empty();
        }

        // 保留前3位和后5位，中间的字符用*代替
        int len = deviceId.length();
        // Eight characters are kept in clear (3 in front, 5 at the back), so at least nine are
        // needed to hide one; "ABCDEFGHIJ" becomes "ABC**FGHIJ".
        if (len <= 8) {
            LogUtil2.error("RequestUtil", "deviceId is illegal");
            return Optional.empty();
        }

        String prefix = deviceId.substring(0, 3);
        String middleMask = String.join("", Collections.nCopies(len - 3 - 5, "*"));
        String suffix = deviceId.substring(len - 5);

        return Optional.of(prefix + middleMask + suffix);
    }

    /**
     * 构造数据请求体
     *
     * @param resPackageList 本地资源实例列表
     * @param batchSize      每次发送的资源数量
     * @param batch          第几次发送批量请求
     */
    private static Optional<cloud.zalroren.model.CloudResPackBatchRequest> buildResPackBatchRequest(
            List<LocalResPackInfo> resPackageList, int batchSize, int batch) {
        LogUtil2.info("RequestUtil", "RequestUtil getResPackBatchRequest size " + batchSize + " batch " + batch);
        if (resPackageList == null || resPackageList.isEmpty()) {
            LogUtil2.error("RequestUtil", new StringBuilder()
                    .append("resPackageList is ")
                    .append(resPackageList == null ? "null" : "empty")
                    .toString());
            return Optional.empty();
        }

        if (batchSize <= 0 || batch < 0) {
            LogUtil2.error("RequestUtil", "batch < 0 or batchSize <= 0");
            return Optional.empty();
        }

        cloud.zalroren.model.CloudResPackBatchRequest resPackBatchRequest = new cloud.zalroren.model.CloudResPackBatchRequest();
        resPackBatchRequest.setRequestId(UUID.randomUUID().toString());
        // ContextHolder.getPackageName falls back to the provider value, or to "" when nothing is
        // set, so the calling uid can be empty.
        resPackBatchRequest.setCallingUid(ContextHolder.getPackageName());

        List<cloud.zalroren.model.CloudResAppInfo> resourceList = new ArrayList<>();
        // The slice is [batch*batchSize, min(size, (batch+1)*batchSize)), so with 1201 packages
        // and batchSize 500, batch 2 covers indices 1000 to 1200. A start index at or past the
        // list end gives an empty range.
        for (int index = (batch * batchSize), end = Math.min(resPackageList.size(), (batch + 1) * batchSize); index < end; ++index) {
            LocalResPackInfo resPackage = resPackageList.get(index);
            // Null entries are skipped instead of failing the batch, so a request can hold fewer
            // than batchSize items.
            if (resPackage == null) {
                LogUtil2.error("RequestUtil", "resPackage is null");
                continue;
            }
            cloud.zalroren.model.CloudResAppInfo resource = RequestUtil.toResourceItem(resPackage);
            resourceList.add(resource);
        }

        // A slice made only of null entries yields no request at all.
        if (resourceList.isEmpty()) {
            LogUtil2.error("RequestUtil", "resourceList is empty");
            return Optional.empty();
        }

        resPackBatchRequest.setResources(resourceList);
        return Optional.of(resPackBatchRequest);
    }

    /**
     * 将本地资源包描述对象转化成请求体
     * 此处将每次批量请求的数据量默认设为 500
     */
    public static List<cloud.zalroren.model.CloudResPackBatchRequest> getResPackRequests(List<LocalResPackInfo> resPackageList) {
        return RequestUtil.getResPackRequestsBatched(resPackageList, 500);
    }


    /**
     * 将资源包描述列表进行切分并形成列表
     */
    public static List<cloud.zalroren.model.CloudResPackBatchRequest> getResPackRequestsBatched(List<LocalResPackInfo> resPackageList, int batchSize) {
        LogUtil2.info("RequestUtil", "getResPackRequestByResPackInfoList called with batchSize " + batchSize);
        if (batchSize <= 0) {
            LogUtil2.error("RequestUtil", "batchSize <= 0");
            return Collections.emptyList();
        }

        if (resPackageList == null || resPackageList.isEmpty()) {
            LogUtil2.error("RequestUtil", new StringBuilder()
                    .append("resPackageList is ")
                    .append(resPackageList == null ? "null" : "empty")
                    .toString());
            return Collections.emptyList();
        }

        // resPackageList.size() / batchSize + isMatch，如果 resPackage 的数量
        // 能被 batchSize 整除，则 isMatch 为 0，否则，isMatch 为 1
        boolean isMatch = resPackageList.size() % batchSize == 0;
        // This is ceiling division: 1201 packages with batchSize 500 gives 1201/500 = 2, plus 1
        // for the remainder, making 3 batches, while 1000 packages gives exactly 2.
        int batchCount = resPackageList.size() / batchSize + (isMatch ? 0 : 1);
        List<cloud.zalroren.model.CloudResPackBatchRequest> resPackRequestList = new ArrayList<>();
        for (int batch = 0; batch < batchCount; ++batch) {
            Optional<cloud.zalroren.model.CloudResPackBatchRequest> resPackRequestOptional
                    = RequestUtil.buildResPackBatchRequest(resPackageList, batchSize, batch);
            // Batches that build nothing are left out, so the returned list can be shorter than
            // batchCount, and its positions do not always match batch numbers.
            resPackRequestOptional.ifPresent(resPackRequestList::add);
        }

        return resPackRequestList;
    }


    /**
     * 将单个资源信息转化为请求体
     */
    private static cloud.zalroren.model.CloudResAppInfo toResourceItem(LocalResPackInfo resPackage) {
        cloud.zalroren.model.CloudResAppInfo resourceItem = new cloud.zalroren.model.CloudResAppInfo();
        resourceItem.setResId(resPackage.getResId());
        resourceItem.setResVersion(resPackage.getResVersion());
        resourceItem.setDomain(resPackage.getDomain());
        resourceItem.setDeviceType(resPackage.getDeviceType());
        resourceItem.setProductName(resPackage.getProductName());
        resourceItem.setRomVersion(resPackage.getRomVersion());
        resourceItem.setOsVersion(resPackage.getOsVersion());
        // The app version is read from ContextHolder.getAppName for each item, not from the
        // package record, so items carry the host's version name rather than a per-resource value.
        resourceItem.setAppVersion(ContextHolder.getAppName());
        return resourceItem;
    }
}
