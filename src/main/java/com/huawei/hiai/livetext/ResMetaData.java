package com.huawei.hiai.livetext;

/**
 *  资源文件信息对象
 *
 */
public class ResMetaData {
    /**
     * A plain holder. Every field, including the hex-style ids and versions, is a String and stays
     * null until set.
     */
    private String originId;
    private String resValue;
    /**
     * Built as resId plus File.separator plus the file name, e.g.
     * "HiVision_LiveText_v26.0_group/libc++_shared.so".
     */
    private String resPath;
    private String dataVersion;
    private String encryptMode;
    private String domain;

    /**
     * 获取资源包数据版本号
     *
     * @return 资源包数据版本号
     */
    public String getDataVersion() {
        return dataVersion;
    }

    /**
     * 获取应用域
     *
     * @return 应用域
     */
    public String getDomain() {
        return domain;
    }

    /**
     * 获取加密模式
     *
     * @return 加密模式
     */
    public String getEncryptMode() {
        return encryptMode;
    }

    /**
     * 获取资源包原始应用类型
     *
     * @return 资源包原始应用类型
     */
    public String getOriginId() {
        return originId;
    }

    /**
     * 获取资源包路径 资源包路径格式：${ResId}/${ResFileName}
     *
     * @return 资源包路径 资源包路径格式：${ResId}/${ResFileName}
     */
    public String getResPath() {
        return resPath;
    }

    /**
     * 获取资源属性
     *
     * @return 资源属性
     */
    public String getResValue() {
        return resValue;
    }

    /**
     * 设置资源包数据版本号
     *
     * @param dataVersion 资源包数据版本号
     */
    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    /**
     * 设置应用域
     *
     * @param domain 应用域
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * 设置加密模式
     *
     * @param encryptMode 加密模式
     */
    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    /**
     * 设置资源包原始应用类型
     *
     * @param originId 资源包原始应用类型
     */
    public void setOriginId(String originId) {
        this.originId = originId;
    }

    /**
     * 设置资源包路径，资源包路径格式：${ResId}/${ResFileName}
     *
     * @param resPath 资源包路径
     */
    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    /**
     * 设置资源属性
     *
     * @param resValue 资源属性
     */
    public void setResValue(String resValue) {
        this.resValue = resValue;
    }

}
