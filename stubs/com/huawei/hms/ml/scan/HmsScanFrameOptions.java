// Stand-in for the vendor's scan options: which code types to look for and how.
package com.huawei.hms.ml.scan;

public class HmsScanFrameOptions {
    private final int hmsScanTypes;
    private final boolean multiMode;
    private final boolean parseResult;
    private final boolean photoMode;

    private HmsScanFrameOptions(Creator creator) {
        this.hmsScanTypes = creator.hmsScanTypes;
        this.multiMode = creator.multiMode;
        this.parseResult = creator.parseResult;
        this.photoMode = creator.photoMode;
    }

    /** 0 means every type. */
    public int getHmsScanTypes() {
        return hmsScanTypes;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public boolean isParseResult() {
        return parseResult;
    }

    public boolean isPhotoMode() {
        return photoMode;
    }

    public static class Creator {
        private int hmsScanTypes;
        private boolean multiMode;
        private boolean parseResult;
        private boolean photoMode;

        /**
         * This stub takes a single int, so callers OR the flags together; Scan Kit's Creator takes
         * a first type plus more types as varargs.
         */
        public Creator setHmsScanTypes(int type) {
            this.hmsScanTypes = type;
            return this;
        }

        public Creator setMultiMode(boolean multiMode) {
            this.multiMode = multiMode;
            return this;
        }

        public Creator setParseResult(boolean parseResult) {
            this.parseResult = parseResult;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanFrameOptions create() {
            return new HmsScanFrameOptions(this);
        }
    }
}
