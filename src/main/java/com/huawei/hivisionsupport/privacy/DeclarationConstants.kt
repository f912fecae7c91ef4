package com.huawei.hivisionsupport.privacy

object DeclarationConstants {
    /**
     * 中国版PrivacyManager folder name
     */
    const val DECLARATION_PRIVACY_FOLDER_CHINA = "hivision_privacy_china"

    /**
     * 中国版PrivacyManager file name
     */
    const val DECLARATION_PRIVACY_FILE_CHINA = "hivision_privacy.html"

    /**
     * 中国版用户协议 folder name
     */
    const val DECLARATION_USER_AGREEMENT_FOLDER_CHINA = "hivision_user_agreement_china"

    /**
     * 中国版用户协议 file name
     */
    const val DECLARATION_USER_AGREEMENT_FILE_CHINA = "hivision_user_agreement.html"

    /**
     * 中国版 collect personal info folder name
     */
    const val DECLARATION_COLLECT_PERSONAL_INFO_FOLDER_CHINA = "hivision_collect_personal_info_china"

    /**
     * 中国版 collect personal info file name
     */
    const val DECLARATION_COLLECT_PERSONAL_INFO_FILE_CHINA = "hivision_collect_personal_info.html"

    /**
     * declaration background begin tag
     */
    const val BACKGROUND_TAG_BEGIN = "<span style=\"background:#FFFF00\">"

    /**
     * declaration background end tag
     */
    const val BACKGROUND_TAG_END = "</span>"

    /**
     * data privacy center activity
     */
    const val HW_SYSTEM_MANAGER_ACTIVITY = "com.huawei.dataprivacycenter.MainActivity"
}
