/*
 * Pairs an integer result code with a Bundle of result data; both properties are var.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan

import android.os.Bundle

data class CodeScanResultData(var resultCode :Int, var resultData: Bundle)
