/*
 * Agreement UI kind that PrivacyAreaManager returns for every area.
 */
package com.huawei.hitouch.privacycommon

class ChinaAgreementUiType : AgreementUiType()
