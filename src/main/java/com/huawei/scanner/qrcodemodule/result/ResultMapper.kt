package com.huawei.scanner.qrcodemodule.result

/**
 * 生成结果过程中用的数据
 */
public class ResultMapper {
    // 群摄跳转标志
    private var hitouch: Boolean = false

    // 结果界面来源
    private var source: String = "hivision"

    // 识别错误的code码
    public var code: Int = 0

    // Chip type of the requesting app, reported with each result; -1 when none was given.
    public var chipType: Int = -1

    /**
     * 动态映射source
     * @param extraInfoType 拓展信息类型
     * @return 映射后的source
     */
    public fun mapSource(extraInfoType: Int): String {
        // Only type 121 looks at hitouch. If hitouch is unset, the result is always "hitouch2",
        // whatever source holds; any other type always gives "hivision".
        return when (extraInfoType) {
            121 -> if (!hitouch) "hitouch2" else source
            else -> "hivision"
        }
    }

    /**
     * Starts the mapping of a new request from the defaults: not from HiTouch, source "hivision",
     * no chip type.
     */
    public fun initMapping() {
        hitouch = false
        source = "hivision"
        chipType = -1
    }

    /**
     * 是否是群摄跳转
     * @param hitouch 是否是群摄跳转
     */
    public fun setHitouch(hitouch: Boolean) {
        this.hitouch = hitouch
    }

    /**
     * 结果界面来源
     * @param source 结果界面来源
     */
    public fun setSource(source: String) {
        // Either value turns hitouch on, and this never turns it off; only setHitouch(false)
        // clears it.
        if ("hitouch1" == source || "hitouch" == source) {
            hitouch = true
        }
        this.source = source
    }
}
