package com.huawei.hiai.ocridcard;

/**
 * ResMetaData
 *
 */
public class ResMetaData {
    // model domain
    private String domain;

    /**
     * All fields start as null, and the getters return null until the matching setter runs.
     * Setters store any value, null included, without checks.
     */
    private String originId;

    private String resValue;

    private String resPath;

    private String dataVersion;

    /**
     * Kept as a string, as ResPackInfo passes it ("0"); nothing here parses it.
     */
    private String encryptMode;

    /**
     * getDataVersion
     *
     * @return string
     */
    public String getDataVersion() {
        return dataVersion;
    }

    /**
     * get Domain
     *
     * @return domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * getEncryptMode
     *
     * @return encryptMode
     */
    public String getEncryptMode() {
        return encryptMode;
    }

    /**
     * get Origin ID
     *
     * @return originId
     */
    public String getOriginId() {
        return originId;
    }

    /**
     * resPath
     *
     * @return resPath
     */
    public String getResPath() {
        return resPath;
    }

    /**
     * resValue
     *
     * @return resValue
     */
    public String getResValue() {
        return resValue;
    }

    /**
     * setDataVersion
     *
     * @param dataVersion dataVersion
     */
    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    /**
     * setDomain
     *
     * @param domain domain
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * setEncryptMode
     *
     * @param encryptMode encryptMode
     */
    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    /**
     * setOriginId
     *
     * @param originId originId
     */
    public void setOriginId(String originId) {
        this.originId = originId;
    }

    /**
     * setResPath
     *
     * @param resPath resPath
     */
    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    /**
     *  setResValue
     *
     * @param resValue resValue
     */
    public void setResValue(String resValue) {
        this.resValue = resValue;
    }

}
