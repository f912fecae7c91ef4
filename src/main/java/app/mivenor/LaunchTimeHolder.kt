/*
 * Holds one timestamp that keeps its first nonzero value until it is reset to zero.
 */
package app.mivenor

/**
 * 说明：记录时间戳，仅在未设置或重置为0时更新
 * <p>
 */
object LaunchTimeHolder {

    var timestamp: Long = 0
        set(value) {
            if (field == 0L || value == 0L) {
                field = value
            }
        }
}
