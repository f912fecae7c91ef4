package com.huawei.scanner.basicmodule.util.time

/**
 * Holds the moment (epoch millis) of the latest recognition trigger.
 */
class TimeRecorder {
    companion object {
        @Volatile
        var recordedTime: Long = 0L
            private set

        fun recordTime(timeMillis: Long) {
            recordedTime = timeMillis
        }
    }
}
