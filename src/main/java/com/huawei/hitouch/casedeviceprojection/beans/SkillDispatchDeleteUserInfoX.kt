/*
 * Nullable data holder for a user's udid, uuid and switch value, all defaulting to null.
 */
package com.huawei.hitouch.casedeviceprojection.beans

data class SkillDispatchDeleteUserInfoX(var udid: String? = null,
                                        var uuid: String? = null,
                                        var switch: String? = null)
