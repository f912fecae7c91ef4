// Stand-in for the HiAI data service's request data: holds what the builder is given.
package com.huawei.hiai.pdk.dataservice.standard.call;

import com.huawei.hiai.pdk.dataservice.standard.Entity;
import com.huawei.hiai.pdk.dataservice.standard.Option;

import java.util.List;

public class StandardData<T extends Entity, U extends Option> {
    private final String mRequestId;
    private final String mCaller;
    private final String mMethod;
    private final List<U> mOptions;
    private final List<T> mDataEntity;

    private StandardData(Builder<T, U> builder) {
        mRequestId = builder.requestId;
        mCaller = builder.caller;
        mMethod = builder.method;
        mOptions = builder.options;
        mDataEntity = builder.dataEntity;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getCaller() {
        return mCaller;
    }

    public String getMethod() {
        return mMethod;
    }

    public List<U> getOptions() {
        return mOptions;
    }

    public List<T> getDataEntity() {
        return mDataEntity;
    }

    public static class Builder<T extends Entity, U extends Option> {
        private String requestId;
        private String caller;
        private String method;
        private List<U> options;
        private List<T> dataEntity;

        public Builder<T, U> requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder<T, U> caller(String caller) {
            this.caller = caller;
            return this;
        }

        public Builder<T, U> method(String method) {
            this.method = method;
            return this;
        }

        public Builder<T, U> options(List<U> options) {
            this.options = options;
            return this;
        }

        public Builder<T, U> dataEntity(List<T> dataEntity) {
            this.dataEntity = dataEntity;
            return this;
        }

        public StandardData<T, U> build() {
            return new StandardData<>(this);
        }
    }
}
