/*
 * Empty result type that the sweep flow's map step returns for each image it receives.
 */
package com.huawei.scanner.model.mode.sweep;

public class BitmapResult {
}
