/*
 * Converter that ignores its inputs and returns empty values: a result with no lines, a bare
 * object, an empty point array and a Rect whose coordinates are all zero.
 */
package com.huawei.hitouch.ocrmodule.base.result

import android.graphics.Point
import android.graphics.Rect
import com.huawei.common.bean.ocr.OcrTextResult

class EmptyCvTextOcrResultConverter : CvTextOcrResultConverter {
  override fun convertTextToOcrResult(text: Any?, needDebugLog: Boolean): OcrTextResult {
  return OcrTextResult(emptyList())
  }

  override fun convertOcrResultToText(result: OcrTextResult?): Any {
  return Any()
  }

  override fun getEdgePointsFromOcrResult(result: OcrTextResult?): Array<Point> {
  return emptyArray()
  }

  override fun getEdgeRectFromOcrResult(result: OcrTextResult?): Rect {
  return Rect()
  }
}
