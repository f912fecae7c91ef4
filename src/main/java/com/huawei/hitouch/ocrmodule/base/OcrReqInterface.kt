/*
 * Contract for an object that starts an OCR run when asked.
 */
package com.huawei.hitouch.ocrmodule.base

interface OcrReqInterface {
  fun runOcr()
}
