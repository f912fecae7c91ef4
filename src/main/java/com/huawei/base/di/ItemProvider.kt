/*
 * Contract that returns the ImageCache for a given list position.
 */
package com.huawei.base.di

import com.huawei.base.imageconfig.ImageCache

interface ItemProvider {
    fun getItemAt(position: Int): ImageCache
}
