/*
 * Empty abstract base for classify engine factories; it declares no methods.
 */
package com.huawei.scanner.classify.engine;

public abstract class ClassifyFactory {
}
