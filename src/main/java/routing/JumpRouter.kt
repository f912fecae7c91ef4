package routing

import hotsearch.model.MicroBlogServerResult

/**
 * Resolves a link from a hot-search card to the result it leads to.
 */
interface JumpRouter {
    /**
     * Returns null when the link leads nowhere.
     */
    suspend fun routeUrl(url: String?): MicroBlogServerResult?
}
