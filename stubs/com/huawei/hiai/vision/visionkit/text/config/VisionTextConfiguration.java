// Stand-in for the HiAI vision OCR configuration: holds what the builder was given.
package com.huawei.hiai.vision.visionkit.text.config;

public class VisionTextConfiguration {
    private final int language;
    private final int processMode;
    private final int detectType;

    private VisionTextConfiguration(Builder builder) {
        language = builder.language;
        processMode = builder.processMode;
        detectType = builder.detectType;
    }

    public int getLanguage() {
        return language;
    }

    public int getProcessMode() {
        return processMode;
    }

    public int getDetectType() {
        return detectType;
    }

    public static class Builder {
        private int language;
        private int processMode;
        private int detectType;
        private int appType;
        private int textShape;

        public Builder setAppType(int appType) {
            this.appType = appType;
            return this;
        }

        public Builder setTextShape(int textShape) {
            this.textShape = textShape;
            return this;
        }

        public Builder setLanguage(int language) {
            this.language = language;
            return this;
        }

        public Builder setProcessMode(int processMode) {
            this.processMode = processMode;
            return this;
        }

        public Builder setDetectType(int detectType) {
            this.detectType = detectType;
            return this;
        }

        public VisionTextConfiguration build() {
            return new VisionTextConfiguration(this);
        }
    }
}
