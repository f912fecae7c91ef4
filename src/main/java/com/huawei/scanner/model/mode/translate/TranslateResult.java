/*
 * Common type for translation results, exposing their recognized source text.
 */
package com.huawei.scanner.model.mode.translate;

public interface TranslateResult {
    public String getSourceString();
}
