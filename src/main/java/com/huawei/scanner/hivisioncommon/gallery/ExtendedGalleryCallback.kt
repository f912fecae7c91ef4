/*
 * Marks a gallery callback as extended but adds no members of its own.
 */
package com.huawei.scanner.hivisioncommon.gallery

interface ExtendedGalleryCallback : GalleryCallback
