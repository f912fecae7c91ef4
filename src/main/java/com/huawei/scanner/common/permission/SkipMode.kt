/*
 * Holds three flags that say which entrance checks to skip. They are set by the constructor, all
 * cleared by reset, and only ignorePermissionCheck is changed by applyPermissionScene. Equality
 * and hashing compare the three flags by value.
 */
package com.huawei.scanner.common.permission

/**
 * 跳过检查的模式
 */
class SkipMode(ignoreFirstEntrance: Boolean = false, ignorePrivacyPolicyCheck: Boolean = false, ignorePermissionCheck: Boolean = false) {
    /**
     * 忽略首次进入
     */
    var ignoreFirstEntrance = ignoreFirstEntrance
    /**
     * The private setters let outside code read the flags, but only reset and applyPermissionScene
     * can change them.
     */
    private set

    /**
     * 忽略隐私策略检查
     */
    var ignorePrivacyPolicyCheck = ignorePrivacyPolicyCheck
    private set

    /**
     * 忽略权限检查
     */
    var ignorePermissionCheck = ignorePermissionCheck
    private set

    /**
     * 重置
     */
    fun reset() {
        // reset clears the flags given at construction as well.
        ignoreFirstEntrance = false
        ignorePrivacyPolicyCheck = false
        ignorePermissionCheck = false
    }

    /**
     * 根据权限场景设置 SkipMode
     */
    fun applyPermissionScene(permissionScene: PermissionScene) {
        // ignoreFirstEntrance and ignorePrivacyPolicyCheck keep their values here.
        ignorePermissionCheck = when (permissionScene) {
            PermissionScene.SYSTEM_PERMISSION -> false
            // DEAFULT and PERMISSION_GUIDE set the flag to true, and SYSTEM_PERMISSION sets it to
            // false. The when must cover every enum value, so a new scene needs a branch here.
            PermissionScene.PERMISSION_GUIDE, PermissionScene.DEAFULT -> true
        }
    }

    /**
     * The flags are mutable, so an instance stored in a hash set or map may not be found after
     * reset or applyPermissionScene.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SkipMode) return false

        if (ignoreFirstEntrance != other.ignoreFirstEntrance) return false
        if (ignorePrivacyPolicyCheck != other.ignorePrivacyPolicyCheck) return false
        if (ignorePermissionCheck != other.ignorePermissionCheck) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, flags true, false, true give 1, then 31*1+0=31, then 31*31+1=962.
        var result = if (ignoreFirstEntrance) 1 else 0
        result = 31 * result + (if (ignorePrivacyPolicyCheck) 1 else 0)
        result = 31 * result + (if (ignorePermissionCheck) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SkipMode(ignoreFirstEntrance=$ignoreFirstEntrance, ignorePrivacyPolicyCheck=$ignorePrivacyPolicyCheck, ignorePermissionCheck=$ignorePermissionCheck)"
    }
}
