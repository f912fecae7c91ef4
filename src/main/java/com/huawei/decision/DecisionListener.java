package com.huawei.decision;

/**
 * initial listener
 */
public interface DecisionListener {
    /**
     * on error of bind service or decision service
     *
     * @param errorCode    error code
     * @param errorMessage error message
     */
    default void onError(int errorCode, String errorMessage) {
    }

    /**
     * on connected of service connection bind service success
     *
     * @param service decision service
     */
    void onConnected(DecisionService service);

    /**
     * error code
     */
    enum InitError {
        /**
         * unknown
         */
        INIT_FAILED_UNKNOWN(1, "未知失败"),

        /**
         * re-init decision service
         */
        INIT_FAILED_REENTRANT(2, "重复Init sdk"),

        /**
         * permission is not allowed
         */
        INIT_FAILED_PERMISSION_DENIED(3, "权限校验失败"),

        /**
         * invalid parameters
         */
        INIT_FAILED_INVALID_PARAMS(4, "参数非法");
        /**
         * onError receives these codes, 1 to 4, and the message text is passed on unchanged.
         */
        private int mCode;
        private String mMessage;

        InitError(int code, String message) {
            this.mCode = code;
            this.mMessage = message;
        }

        /**
         * get code
         *
         * @return error code
         */
        public int getCode() {
            return mCode;
        }

        /**
         * get message
         *
         * @return error message
         */
        public String getMessage() {
            return mMessage;
        }
    }
}
