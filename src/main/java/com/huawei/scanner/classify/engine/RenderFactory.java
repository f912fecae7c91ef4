package com.huawei.scanner.classify.engine;

/**
 * Base type for render engine factories. It declares no members itself.
 */
public abstract class RenderFactory {
}
