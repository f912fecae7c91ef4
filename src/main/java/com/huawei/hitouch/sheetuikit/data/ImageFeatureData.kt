package com.huawei.hitouch.sheetuikit.data

/** Base class of image feature data. */
sealed class ImageFeatureData
