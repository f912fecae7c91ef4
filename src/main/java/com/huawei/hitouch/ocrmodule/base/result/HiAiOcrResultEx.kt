/*
 * Maps every image through a converter and drops the items it returns null for. The selected image
 * is converted as well and becomes null if the converter returns null.
 */
package com.huawei.hitouch.ocrmodule.base.result

inline fun HiAiOcrResult.convertImagesWithMethod(imageConvertMethod: (ImageItem) -> ImageItem?) {
    this.allImages?.let {
        val converted = mutableListOf<ImageItem>()
        it.forEach { imageItem ->
            imageConvertMethod(imageItem)?.let { newImageItem ->
                converted.add(newImageItem)
            }
        }
        this.allImages = converted.toTypedArray()
    }
    this.selectImage?.let {
        this.selectImage = imageConvertMethod(it)
    }
}
