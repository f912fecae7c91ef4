/*
 * Loads a configuration directory in two steps: the manifest resourcemanifest.json is read first
 * for version fields and a filename-to-SHA-256 map, then the digest it lists for
 * touchinformation.json is handed to the block-list loader. That loader parses the "packagename"
 * and "activity" arrays only when a digest is given and matches the file. The constructor must
 * build the manifest before the block list because the second needs the first's digest.
 * copyConfigFiles copies both files to another directory. Paths are formed by plain concatenation,
 * so every directory argument must already end with a separator.
 */
package com.huawei.hitouch.hiactionability.central.configuration.centralconfig;

import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.util.Encrypt;
import com.huawei.hitouch.hitouchcommon.common.util.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigrationParse {
    private static final String TAG = "ConfigrationParse";
    private BlackListInfo mBlackListInfo;
    private CentralManifest mManifestInfo;

    private static final class BlackListInfo {
        private List<String> blackActivityList;
        private List<String> blackList;
        private String mFilePath;

        /**
         * Both lists start empty and stay empty unless the hash check passes; mFilePath is set
         * only on that path, so a missing manifest digest leaves it null.
         */
        BlackListInfo(String dirPath, String expectedHash) {
            this.blackList = new ArrayList();
            this.blackActivityList = new ArrayList();
            String filePath = dirPath + "touchinformation.json";
            if (dirPath != null && expectedHash != null && checkHash(filePath, expectedHash)) {
                blackListParse(filePath);
                this.mFilePath = filePath;
                return;
            }
            // This log call runs checkHash again, recomputing the file's SHA-256 just for the
            // message.
            Logger.logWarn(ConfigrationParse.TAG, "BlackListInfo ,path: " + filePath + ",hashCode:" + expectedHash + ",checkHash:" + checkHash(filePath, expectedHash));
        }

        /**
         * A JSONException from getString propagates to blackListParse, which then clears both
         * lists.
         */
        private void addBlackActivityList(JSONObject rootJson) throws JSONException {
            JSONArray activityArray = rootJson.optJSONArray("activity");
            if (activityArray != null) {
                for (int i = 0; i < activityArray.length(); i++) {
                    this.blackActivityList.add(activityArray.getString(i));
                }
                return;
            }
            Logger.logWarn(ConfigrationParse.TAG, "blackListParse activity null.");
        }

        /**
         * An unreadable or empty file leaves both lists empty; content is decoded as UTF-8.
         */
        private void blackListParse(String filePath) {
            byte[] content = StreamUtil.FileUtil.readFile(filePath);
            if (content == null || content.length == 0) {
                Logger.logWarn(ConfigrationParse.TAG, "blackListParse content null.");
                return;
            }
            String contentText = new String(content, StandardCharsets.UTF_8);
            try {
                JSONObject rootJson = new JSONObject(contentText);
                JSONArray packageArray = rootJson.optJSONArray("packagename");
                if (packageArray != null) {
                    for (int i = 0; i < packageArray.length(); i++) {
                        this.blackList.add(packageArray.getString(i));
                    }
                } else {
                    // A missing package array only logs; activities are still read afterwards.
                    Logger.logWarn(ConfigrationParse.TAG, "blackListParse packagename null.");
                }
                addBlackActivityList(rootJson);
            } catch (JSONException e) {
                Logger.logError(ConfigrationParse.TAG, "isTouchEffective JSONException");
                // Clearing both lists makes parsing all-or-nothing, so no partially filled list
                // survives a malformed file.
                this.blackList.clear();
                this.blackActivityList.clear();
            }
        }

        /**
         * A null or empty expected hash counts as a pass with no file read; otherwise the file's
         * SHA-256 string must equal it exactly, case included.
         */
        private boolean checkHash(String filePath, String expectedHash) {
            if (expectedHash == null || TextUtils.isEmpty(expectedHash)) {
                return true;
            }
            return expectedHash.equals(Encrypt.getFileSHA256(FileUtils.getFile(filePath)));
        }

        /**
         * A non-empty package list implies the hash check passed, which is the same branch that
         * sets mFilePath. Copy failures are logged, not thrown.
         */
        void copyBlackListFile(String targetDir) {
            if (this.blackList.isEmpty()) {
                Logger.logWarn(ConfigrationParse.TAG, " blackList is empty, do not copy.");
                return;
            }
            try {
                FileUtils.copyFile(FileUtils.getFile(this.mFilePath), FileUtils.getFile(targetDir + "touchinformation.json"));
            } catch (IOException e) {
                Logger.logError(ConfigrationParse.TAG, " updateTouchConfigFile is wrong");
            }
        }

        /**
         * Returns the internal list itself, so changes by callers alter this object's state.
         */
        List<String> getBlackActivityList() {
            return this.blackActivityList;
        }

        List<String> getBlackList() {
            return this.blackList;
        }
    }

    private static final class CentralManifest {
        private static final String TAG = "CentralManifest";
        private String mFilePath;
        private String packageName;
        private String resId;
        private Map<String, String> sha256FileMap = new HashMap();
        private int versionCode;
        private String versionName;

        /**
         * With a null dirPath, mFilePath stays null, fields keep defaults (null strings, version
         * 0) and the digest map stays empty.
         */
        CentralManifest(String dirPath) {
            if (dirPath != null) {
                this.mFilePath = dirPath + "resourcemanifest.json";
                getTouchManifestInfo(this.mFilePath);
            }
        }

        /**
         * Fields stay at defaults when the file is absent. Digest entries missing a filename or
         * hash are skipped, a repeated filename keeps its last hash, and a non-object entry throws
         * into the catch, keeping the entries already added.
         */
        private void getTouchManifestInfo(String filePath) {
            File file = FileUtils.getFile(filePath);
            if (!file.exists()) {
                Logger.logWarn(TAG, "file is not exists");
                return;
            }
            try {
                JSONObject manifestJson = new JSONObject(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
                setResId(manifestJson.optString("resid"));
                setVersionCode(manifestJson.optInt("versionCode"));
                setVersionName(manifestJson.optString("versionName"));
                setPackageName(manifestJson.optString("package"));
                JSONArray digestArray = manifestJson.optJSONArray("digests");
                if (digestArray != null) {
                    for (int i = 0; i < digestArray.length(); i++) {
                        JSONObject digestJson = digestArray.getJSONObject(i);
                        String fileName = digestJson.optString("filename");
                        String sha256 = digestJson.optString("sha256");
                        if (!(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(sha256))) {
                            putSha256FileMap(fileName, sha256);
                        }
                    }
                    return;
                }
                Logger.logWarn(TAG, "getTouchManifestInfo digests null!");
            } catch (IOException | JSONException e) {
                Logger.logError(TAG, "getTouchManifestInfo catch exception!");
            }
        }

        private void putSha256FileMap(String fileName, String sha256) {
            this.sha256FileMap.put(fileName, sha256);
        }

        /**
         * Copy failures are logged and not rethrown.
         */
        void copyCentralManifest(String targetDir) {
            try {
                FileUtils.copyFile(FileUtils.getFile(this.mFilePath), FileUtils.getFile(targetDir + "resourcemanifest.json"));
            } catch (IOException e) {
                Logger.logError(TAG, " updateTouchConfigFile is wrong");
            }
        }

        /**
         * The key set is a view of the current map, so it reflects later puts or removals.
         */
        public Set<String> getFileNames() {
            return this.sha256FileMap.keySet();
        }

        public String getPackageName() {
            return this.packageName;
        }

        public String getResId() {
            return this.resId;
        }

        public String getSha256ByFileName(String fileName) {
            return this.sha256FileMap.get(fileName);
        }

        public Map<String, String> getSha256FileMap() {
            return this.sha256FileMap;
        }

        public int getVersionCode() {
            return this.versionCode;
        }

        public String getVersionName() {
            return this.versionName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        /**
         * Replaces the map outright; later lookups use the new map.
         */
        public void setSha256FileMap(Map<String, String> sha256FileMap) {
            this.sha256FileMap = sha256FileMap;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    /**
     * Order matters: the block list needs the manifest's digest for touchinformation.json, and
     * gets null when the manifest lacks it, which skips loading.
     */
    public ConfigrationParse(String dirPath) {
        this.mManifestInfo = new CentralManifest(dirPath);
        this.mBlackListInfo = new BlackListInfo(dirPath, this.mManifestInfo.getSha256ByFileName("touchinformation.json"));
    }

    /**
     * Copies the manifest first, then the block-list file, which is skipped when its package list
     * is empty.
     */
    void copyConfigFiles(String targetDir) {
        this.mManifestInfo.copyCentralManifest(targetDir);
        this.mBlackListInfo.copyBlackListFile(targetDir);
    }

    public List<String> getBlackActivityList() {
        return this.mBlackListInfo.getBlackActivityList();
    }

    public List<String> getBlackListApps() {
        return this.mBlackListInfo.getBlackList();
    }

    /**
     * Returns the manifest's versionCode, 0 when the manifest or the field is missing.
     */
    public int getVersion() {
        return this.mManifestInfo.getVersionCode();
    }
}
