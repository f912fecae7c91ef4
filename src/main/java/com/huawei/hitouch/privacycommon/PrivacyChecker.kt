package com.huawei.hitouch.privacycommon

/**
 * 是否存在已经同意的地区设置记录
 * 是否升级隐私政策在同意地区遍历更新
 * 是否升级服务协议在同意地区遍历更新
 */
interface PrivacyChecker {

    /**
     * 是否同意隐私政策
     *
     * @return 是否同意
     */
    fun isUserAgreedLocalArea(): Int

    /**
     * 是否同意Grs地区隐私政策
     *
     * @return 是否同意
     */
    suspend fun isUserAgreedGrsArea(): Boolean

    /**
     * 根据本地存储判断是否为欧盟地区
     *
     * @return 是否为欧盟地区
     */
    fun isEuAreaBySp(): Boolean

    /**
     * 设置用户同意的地区
     *
     * @param area 地区
     */
    fun setAgreedByArea(area: String): Unit

    /**
     * 检查低版本同意记录并补充隐私记录
     */
    fun checkLowerAgreedAddPrivacyRecord(area: String)

    /**
     * 用户是否同意跨境地区弹窗
     *
     * @return 是否同意
     */
    fun isAgreeCrossBorderByLocal(): Boolean

    /**
     * 根据网络地区判断用户是否同意跨境
     */
    suspend fun isAgreeCrossBorderByNetwork(): Boolean

    /**
     * 是否存在已同意的地区
     *
     * @return 是否存在
     */
    fun isAgreeAreaExist(): Boolean

    /**
     * 是否已同意单区域协议
     *
     * @return 是否同意
     */
    fun isSingleAreaAgreementAgreed(): Boolean

    /**
     * Grs地区的用户协议是否更新
     *
     * @return 是否更新
     */
    suspend fun isAgreementUpdatedForGrsArea(): Boolean

    /**
     * Grs地区的隐私政策是否更新
     *
     * @return 是否更新
     */
    suspend fun isPrivacyUpdatedForGrsArea(): Boolean

    /**
     * 将最新地区保存到本地
     */
    fun saveLatestAreaInPref(area: String)

    /**
     * 设置用户不同意协议
     */
    fun setUserDisagreed(): Unit

    /**
     * 设置用户不同意跨境
     */
    fun setUserDisagreedCrossBorder(): Unit

    /**
     * 设置用户不同意本地地区
     */
    fun setUserDisagreedLocalArea(): Unit

    /**
     * 隐私政策启动检查
     *
     * @param listener 回调
     */
    suspend fun checkPrivacyPolicy(listener: AgreedAreaListener?): Unit

    /**
     * 设置用户默认同意
     */
    fun setUserAgreedDefault(): Unit

    /**
     * 按Grs地区设置用户同意
     */
    suspend fun setUserAgreedByGrsArea(): Unit

    /**
     * 设置用户同意跨境
     */
    fun setUserAgreedCrossBorder(): Unit

    /**
     * 是否显示跨境开关
     *
     * @return 是否显示
     */
    fun isShowCrossBorderSwitch(): Boolean

    /**
     * 用户同意增强服务
     *
     * @param area 地区
     */
    fun agreeOobeServiceEnhance(area: String): Unit

    /**
     * 用户不同意增强服务
     *
     * @param area 地区
     */
    fun disagreeOobeServiceEnhance(area: String): Unit

    /**
     * 用户同意体验改进
     */
    suspend fun agreeOobeImprovement(): Unit

    /**
     * 隐私政策检查结果回调
     *
     */
    interface AgreedAreaListener {
        /**
         * 是否同意
         *
         * @param agreed 是否被同意
         */
        fun isAgreed(agreed: Boolean)
    }
}
