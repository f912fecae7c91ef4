/*
 * Sealed base of the agreement UI kinds passed to PrivacyCheckDispatcher.
 */
package com.huawei.hitouch.privacycommon

sealed class AgreementUiType
