/*
 * Factory whose createClassifyEngine returns a new CloudClassifyImpl on each call.
 */
package com.huawei.scanner.classify.engine;

public class ChinaClassifyFactory extends ClassifyFactory {
    public ClassifyEngine createClassifyEngine() {
        return new CloudClassifyImpl();
    }
}
