/*
 * Hands CvClassifyEngine.init3 a new TuringCvClassifyImpl on each createClassifier call.
 */
package com.huawei.scanner.cvclassify;

/**
 * TuringCvClassifierFactory
 */
public class TuringCvClassifierFactory extends CvClassifierFactory {
    @Override
    public CvClassifier createClassifier() {
        return new TuringCvClassifyImpl();
    }
}
