/*
 * Contract for converting between a raw text recognition object and OcrTextResult, and for getting
 * edge points and a bounding rect from a result.
 */
package com.huawei.hitouch.ocrmodule.base.result

import android.graphics.Point
import android.graphics.Rect
import com.huawei.common.bean.ocr.OcrTextResult

interface CvTextOcrResultConverter {
  fun convertTextToOcrResult(text: Any?, needDebugLog: Boolean): OcrTextResult

  fun convertOcrResultToText(result: OcrTextResult?): Any

  fun getEdgePointsFromOcrResult(result: OcrTextResult?): Array<Point>

  fun getEdgeRectFromOcrResult(result: OcrTextResult?): Rect
}
