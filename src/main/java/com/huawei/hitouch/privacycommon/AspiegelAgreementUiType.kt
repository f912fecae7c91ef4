/*
 * Stateless agreement UI kind; callers tell the kinds apart only by type.
 */
package com.huawei.hitouch.privacycommon

class AspiegelAgreementUiType : AgreementUiType()
