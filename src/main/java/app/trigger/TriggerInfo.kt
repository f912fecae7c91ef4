/*
 * Read-only contract for the details of an external launch; every getter returns a non-null value,
 * with the timestamp as a Long.
 */
package app.trigger

public interface TriggerInfo {
    /**
     * 外部应用的包名
     */
    public fun getTriggerPackageName(): String

    /**
     * 外部应用的动作类型
     */
    public fun getTriggerActionName(): String

    /**
     * 外部应用打开SCAN时候的时间戳
     */
    public fun getTriggerTimestamp(): Long

    /**
     * 外部应用打开SCAN时候的来源场景
     */
    public fun getTriggerSource(): String
}
