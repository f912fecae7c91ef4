package com.huawei.base.log

/**
 * The Class to store stack trace of a function
 */
object StackTracer {

    /**
     * function for getting stack trace of a method
     *
     * @param level the level of the stack trace
     * @return the stacktrace object in string format
     */
    fun buildStackTrace(level: Int): String {
        // Frames are ordered innermost first, so the output begins with this method and the
        // logger's own frames before the caller.
        val stackTrace = Thread.currentThread().stackTrace
        // A stack shorter than the requested level returns a message instead of throwing.
        if (stackTrace.size < level) {
            return "level too big requested  is $level"
        }
        val stringBuilder = StringBuilder()
        for (pos in 0 until level) {
            stringBuilder.append(stackTrace[pos])
            // Frames are joined by newlines, with no newline after the last one.
            if (pos < level - 1) {
                stringBuilder.append("\n")
            }
        }
        return stringBuilder.toString()
    }
}
