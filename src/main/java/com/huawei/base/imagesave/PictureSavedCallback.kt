package com.huawei.base.imagesave

/**
 * Save image callback
 */
interface PictureSavedCallback
