/*
 * Describes a fixed resource package: constant identification strings plus one ResMetaData entry
 * for each native library, the C++ runtime first and the vision library second. Each entry's path
 * is built as resId, the platform file separator and the file name. Every value is set by field
 * initializers, and only getters are exposed.
 */
package com.huawei.hiai.livetext;

import java.io.File;

/**
 * 资源文件信息
 *
 */

public class ResPackInfo {
    private String resId = "HiVision_LiveText_v26.0_group";
    private String domain = "Hivision";
    private String district = "china";
    private String deviceType = "common";
    private String productName = "common";
    private String romVersion = "common";
    private String osVersion = "common";
    private String version = "0x01010002";
    private String digest = "857d3dc4c0e70ab167a6072f4ddb00273a315ef8fb74aad071cb83f5ef4527e1";
    /**
     * Initialised after resId and domain because field initializers run in declaration order;
     * moved above them, the builders would read null and produce paths such as
     * null/libc++_shared.so.
     */
    private ResMetaData[] resMetaData = new ResMetaData[] {buildShardSoConfig(),
                                                           buildLiveTextVisionConfig()};

    private ResMetaData buildLiveTextVisionConfig() {
        ResMetaData visionResConfig = new ResMetaData();
        visionResConfig.setOriginId("0x000000000e003002");
        visionResConfig.setResValue("");
        // With the default resId this gives the package id, the separator, then
        // liblive_text_vision.so, the same name LiveTextEngine loads.
        visionResConfig.setResPath(resId + File.separator + "liblive_text_vision.so");
        visionResConfig.setDataVersion("0x01010002");
        visionResConfig.setEncryptMode("0");
        visionResConfig.setDomain(domain);
        return visionResConfig;
    }

    private ResMetaData buildShardSoConfig() {
        ResMetaData resConfig = new ResMetaData();
        resConfig.setOriginId("0x000000000e003001");
        resConfig.setResValue("");
        resConfig.setResPath(resId + File.separator + "libc++_shared.so");
        resConfig.setDataVersion("0x01010002");
        resConfig.setEncryptMode("0");
        resConfig.setDomain(domain);
        return resConfig;
    }

    /**
     * 获取硬件类型
     *
     * @return 硬件类型
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * 获取资源包描述
     *
     * @return 资源包描述
     */
    public String getDigest() {
        return digest;
    }

    /**
     * 获取区域
     *
     * @return 区域
     */
    public String getDistrict() {
        return district;
    }

    /**
     * 获取资源域
     *
     * @return 资源应用域
     */
    public String getDomain() {
        return domain;
    }

    /**
     * 获取操作系统
     *
     * @return 操作系统
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * 获取产品名称
     *
     * @return 产品名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 获取模型id
     *
     * @return 模型id
     */
    public String getResId() {
        return resId;
    }

    /**
     * 获取资源包文件信息
     *
     * @return 资源包信息prop文件内容
     */
    public ResMetaData[] getResMetaData() {
        // Returns the array held by this instance, not a copy.
        return resMetaData;
    }

    /**
     * 获取机型
     *
     * @return 机型
     */
    public String getRomVersion() {
        return romVersion;
    }

    /**
     * 获取资源包版本
     *
     * @return 版本号
     */
    public String getVersion() {
        return version;
    }
}
