package com.huawei.scanner.codescanmodule.utils

import android.graphics.Rect
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo

/**
 * Code Scan Result
 * @property codeNum codeNum int
 * @property codeScanInfo result info
 * @property zoomLevel default 1.0f
 * @property lightRect Rect
 * @property endState int
 */
class CodeScanResult(
    val codeNum: Int = 0,
    val codeScanInfo: ArrayList<CodeScanInfo> = arrayListOf(CodeScanInfo()),
    val zoomLevel: Float = 1.0f,
    val lightRect: Rect? = null,
    val endState: Int = -1)
