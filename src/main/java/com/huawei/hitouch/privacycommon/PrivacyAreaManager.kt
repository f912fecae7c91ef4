/*
 * Answers every area question with fixed values and reads no storage or network. Each lookup gives
 * "CHINA", the allowed list holds only that area, the UI type is always ChinaAgreementUiType, the
 * network area always exists, and the improvement switch is shown. The suspend functions return at
 * once.
 */
package com.huawei.hitouch.privacycommon

class PrivacyAreaManager : PrivacyAreaInterface {

    companion object {
        private const val PRIVACY_AREA_CHINA = "CHINA"
    }

    override fun getAllowedAreas(): List<String> {
        return listOf(PRIVACY_AREA_CHINA)
    }

    /**
     * The area argument is ignored.
     */
    override fun getUiTypeByArea(area: String): AgreementUiType {
        return ChinaAgreementUiType()
    }

    override fun isDisplayImproveSwitch(): Boolean {
        return true
    }

    override suspend fun getAgreementUiTypeByArea(): AgreementUiType {
        return ChinaAgreementUiType()
    }

    override suspend fun isNetworkAreaExist(): Boolean {
        return true
    }

    override suspend fun getArea(): String {
        return PRIVACY_AREA_CHINA
    }

    override fun getAreaByLocal(): String {
        return PRIVACY_AREA_CHINA
    }

    override suspend fun getAreaByNetwork(): String {
        return PRIVACY_AREA_CHINA
    }
}
