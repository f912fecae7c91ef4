/*
 * Image source holding a URL string; an empty URL is the builder's default.
 */
package com.huawei.base.imageconfig.params

internal class UrlSource(val url: String) : ImageSource()
