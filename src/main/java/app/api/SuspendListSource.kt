/*
 * A suspending contract that fetches string items for a given tag.
 */
package app.api

interface SuspendListSource {
    suspend fun fetchItems(tag: String): List<String>
}
