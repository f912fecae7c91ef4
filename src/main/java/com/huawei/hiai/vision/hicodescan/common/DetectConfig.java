package com.huawei.hiai.vision.hicodescan.common;

/**
 * DetectConfig:
 * enumerated parameters of decoding process
 */
public class DetectConfig {
    /**
     * The starting detect count for both the no-arg constructor and the Builder.
     */
    private static final int DETECT_COUNT_DEFAULT = -1;
    /**
     * The Builder starts multiCodeMode at the literal 1, and both paths start workMode at a
     * literal 1. Keep those literals equal to this constant when changing defaults.
     */
    private static final int MULTICODE_MODE_DEFAULT = 1;
    /**
     * number of codes to be detected
     */
    private int detectCount;
    /**
     * the magnification ratio of detection data, that is, the ratio of image scaling and super scale
     */
    private Float ZoomFactor;

    /**
     * work mode of detection
     */
    private int workMode;

    /**
     * multi code mode, single (return the first code)/multi (return all codes)
     */
    private int multiCodeMode;

    /**
     * getter the number of detectible code
     *
     * @return the number of detectible code
     */
    public int getDetectCount() {
        return detectCount;
    }

    /**
     * getter multi mode
     *
     * @return getter multi mode
     */
    public int getMultiCodeMode() {
        return multiCodeMode;
    }

    /**
     * getter work mode
     *
     * @return getter work mode
     */
    public int getWorkMode() {
        return workMode;
    }

    /**
     * getter zoom factor
     *
     * @return getter zoom factor
     */
    public Float getZoomFactor() {
        // Can return null: the no-arg constructor never sets the factor, and neither does a
        // Builder whose setZoomFactor was not called. Unboxing the result without a check throws
        // NullPointerException.
        return ZoomFactor;
    }

    /**
     * Set the number of detectible code
     *
     * @param detectCount the number of detectible code
     */
    public void setDetectCount(int detectCount) {
        this.detectCount = detectCount;
    }

    /**
     * setter multi mode
     *
     * @param multiCodeMode the value of multi mode
     */
    public void setMultiCodeMode(int multiCodeMode) {
        this.multiCodeMode = multiCodeMode;
    }

    /**
     * setter work mode
     *
     * @param workMode the value of work mode
     */
    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    /**
     * setter zoom factor
     *
     * @param zoomFactor the value of zoom factor
     */
    public void setZoomFactor(Float zoomFactor) {
        // Accepts null, which puts the field back into its unset state.
        ZoomFactor = zoomFactor;
    }

    /**
     * DetectConfig with default values
     */
    public DetectConfig() {
        workMode = 1;
        detectCount = DETECT_COUNT_DEFAULT;
        multiCodeMode = MULTICODE_MODE_DEFAULT;
    }

    /**
     * DetectConfig the parameter is Builder
     */
    private DetectConfig(Builder builder) {
        // Copies each builder field by value. Float is immutable, so a builder can be reused after
        // build() without changing objects already built.
        this.detectCount = builder.detectCount;
        this.ZoomFactor = builder.ZoomFactor;
        this.workMode = builder.workMode;
        this.multiCodeMode = builder.multiCodeMode;
    }

    /**
     * to set builder params
     */
    public static class Builder {
        private int detectCount = DETECT_COUNT_DEFAULT;
        private Float ZoomFactor;
        private int workMode = 1;
        private int multiCodeMode = 1;

        /**
         * build
         *
         * @return the object of the DetectConfig
         */
        public DetectConfig build() {
            return new DetectConfig(this);
        }

        /**
         * to set detect count
         *
         * @param detectCount the number of detect
         * @return the object of the builder
         */
        public Builder setDetectCount(int detectCount) {
            this.detectCount = detectCount;
            return self();
        }

        /**
         * to set multimode
         *
         * @param multiCodeMode the value of multimode
         * @return the object of the builder
         */
        public Builder setMultiCodeMode(int multiCodeMode) {
            this.multiCodeMode = multiCodeMode;
            return self();
        }

        /**
         * to set work mode
         *
         * @param workMode the value of work  mode
         * @return the object of the builder
         */
        public Builder setWorkMode(int workMode) {
            this.workMode = workMode;
            return self();
        }

        /**
         * to set zoom factor
         *
         * @param zoomFactor the value of zoom factor
         * @return the object of the builder
         */
        public Builder setZoomFactor(float zoomFactor) {
            // The primitive float is autoboxed here, so a value set through the Builder is never
            // null. Only a factor that was never set stays null.
            this.ZoomFactor = zoomFactor;
            return self();
        }

        /**
         * through self to get the object of the builders
         *
         * @return this the object of the builders
         */
        protected Builder self() {
            // Returns this so setters can be chained. It is protected, so a subclass can override
            // it to return its own type.
            return this;
        }
    }
}
