package com.huawei.scanner.cvclassify;

/**
 * CvClassifierFactory
 */
public abstract class CvClassifierFactory {
    /**
     * create
     *
     * @return CvClassifier
     */
    public abstract CvClassifier createClassifier();
}
