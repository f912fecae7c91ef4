package com.huawei.scanner.flow

/**
 * Description：EMUI 版本枚举类
 *
 */
enum class RomVersion(value: Int) {
    /**
     * Only two buckets exist; any ROM not detected as EMUI 9 is treated as ROM_ATLEAST_10.
     */
    ROM_9(0),
    ROM_ATLEAST_10(1) // 表示ROM版本为10及以上
}
