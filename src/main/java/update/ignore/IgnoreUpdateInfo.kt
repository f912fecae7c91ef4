/*
 * Records, for each target version, which source versions should not be offered that update, using
 * field names that Gson maps through SerializedName. A lookup first matches destVersion and then
 * searches that entry's list of source codes.
 */
package update.ignore

import com.google.gson.annotations.SerializedName

/**
 * 忽略升级列表
 *
 */
data class IgnoreUpdateInfo(
    @SerializedName("ignorePathList")
    private val ignorePathList: MutableList<IgnorePath> = mutableListOf()
) {
    /**
     * 判断源版本号是否在忽略列表中
     * @param destVersionCode 目的版本号
     * @param srcVersionCode 源版本号
     */
    fun isIgnored(destVersionCode: String, srcVersionCode: String): Boolean {
        // Only the first entry with a matching destVersion is consulted, and an unknown target
        // gives false.
        val ignorePath = ignorePathList.find { it.destVersion == destVersionCode }
        return ignorePath?.srcVersion?.containsVersionCode(srcVersionCode) ?: false
    }

    /**
     * 添加忽略项
     * @param destVersionCode 目的版本号
     * @param srcVersionCode 源版本号
     */
    fun addIgnore(destVersionCode: String, srcVersionCode: String) {
        val ignorePath = ignorePathList.find { it.destVersion == destVersionCode }
        // A new target gets its own entry. An existing one simply gains the code, even if the code
        // is already listed, so duplicates can build up without changing the result of isIgnored.
        if (ignorePath == null) {
            val newIgnorePath = IgnorePath(destVersionCode, SrcVersion(mutableListOf(srcVersionCode)))
            ignorePathList.add(newIgnorePath)
        } else {
            ignorePath.srcVersion.addVersionCode(srcVersionCode)
        }
    }

    data class IgnorePath(
        @SerializedName("destVersion")
        val destVersion: String = "",
        @SerializedName("srcVersion")
        val srcVersion: SrcVersion = SrcVersion()
    )

    data class SrcVersion(
        @SerializedName("versionCodes")
        private val versionCodes: MutableList<String> = mutableListOf()
    ) {
        fun addVersionCode(versionCode: String) {
            versionCodes.add(versionCode)
        }

        fun containsVersionCode(srcVersionCode: String): Boolean {
            // Matching is by exact string, so "1.0" and "1.00" count as different codes.
            return versionCodes.indexOf(srcVersionCode) != -1
        }
    }

}
