/*
 * Data holder that wraps a delete-user-info request together with device, EMUI, ROM and app
 * version strings taken from OsInfoUtil.
 */
package com.huawei.hitouch.casedeviceprojection.beans

import com.huawei.scanner.commonutil.OsInfoUtil

/**
 * The OsInfoUtil defaults are evaluated at each construction where the argument is omitted, not
 * once per class.
 */
data class SkillDispatchDeleteUserInfoBean(var skillDispatchDeleteUserInfo: SkillDispatchDeleteUserInfoX? = null,
                                           val deviceName: String = OsInfoUtil.getDeviceName(),
                                           val emuiVer: String = OsInfoUtil.getEmuiVersion(),
                                           val romVer: String = OsInfoUtil.getRomVersion(),
                                           val appVer: String = OsInfoUtil.getAppVersionName())
