/*
 * Factory whose createRenderEngine returns a new RenderEngineImpl on each call.
 */
package com.huawei.scanner.classify.engine;

public class DefaultRenderFactory extends RenderFactory {
    public RenderEngine createRenderEngine() {
        return new RenderEngineImpl();
    }
}
