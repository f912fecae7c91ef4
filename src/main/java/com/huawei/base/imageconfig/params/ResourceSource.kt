/*
 * Image source holding an Android resource id, set by Builder.loadResource.
 */
package com.huawei.base.imageconfig.params

internal class ResourceSource(val resId: Int) : ImageSource()
