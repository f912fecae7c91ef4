/*
 * JumpRouter that routes nothing: every URL, including null, yields null.
 */
package com.huawei.scanner.loader

import routing.JumpRouter
import hotsearch.model.MicroBlogServerResult

class PlaceholderLoader : JumpRouter {
    override suspend fun routeUrl(url: String?): MicroBlogServerResult? {
        return null
    }
}
