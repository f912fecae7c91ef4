/*
 * Declares the preview translate mode as a FramePool subclass that adds no members.
 */
package com.huawei.scanner.mode.translate

import com.huawei.scanner.preview.pool.FramePool

class PreviewTranslateMode : FramePool()
