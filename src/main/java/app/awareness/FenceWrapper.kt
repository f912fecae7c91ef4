/*
 * Holds one awareness fence, created for the given type at construction, and forwards long, string
 * and string-array arguments to it by name.
 */
package app.awareness

import com.huawei.hiai.awareness.client.AwarenessFence

class FenceWrapper(fenceType: String) {
    val fence: AwarenessFence = AwarenessFence.create(fenceType)

    fun putLongArg(name: String, value: Long) {
        fence.putArg(name, value)
    }

    fun putStringArg(name: String, value: String) {
        fence.putArg(name, value)
    }

    fun putStringArrayArg(name: String, value: Array<String>) {
        fence.putArg(name, value)
    }
}
