package com.huawei.hitouch.privacycommon

interface PrivacyAreaInterface {
    /**
     * 获取隐私文件配置支持的地区
     *
     * @return 地区列表
     */
    fun getAllowedAreas(): List<String>

    /**
     * 根据地区获取协议界面类型
     *
     * @param area 地区
     * @return 协议界面类型
     */
    fun getUiTypeByArea(area: String): AgreementUiType

    /**
     * 用户使用扫一扫的地区在不在grs地区
     *
     * @return 在不在grs地区
     */
    suspend fun isNetworkAreaExist(): Boolean

    /**
     * 获取区域地址
     *
     * @return 区域地址
     */
    suspend fun getArea(): String

    /**
     * 获取区域地址
     *
     * @return 区域地址
     */
    fun getAreaByLocal(): String

    /**
     * 获取区域地址
     *
     * @return 区域地址
     */
    suspend fun getAreaByNetwork(): String

    /**
     * Has no parameters, so the answer cannot depend on an area passed in.
     */
    fun isDisplayImproveSwitch(): Boolean

    /**
     * Finds the area itself, unlike getUiTypeByArea, which takes the area as an argument.
     */
    suspend fun getAgreementUiTypeByArea(): AgreementUiType
}
