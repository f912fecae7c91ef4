// Stand-in for the HiAI data service (IDS) metadata query: the data service is not on this device, so a query finds nothing.
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.kv.bean.ResMetaDataValues;

import java.util.ArrayList;
import java.util.List;

public class EntitiesResMetaDataBuilder {
    private final String callingUid;
    private final String domain;
    private final String resId;

    private EntitiesResMetaDataBuilder(LocalQueryBuilder builder) {
        callingUid = builder.callingUid;
        domain = builder.domain;
        resId = builder.resId;
    }

    /** Empty: no data service to ask. */
    public List<ResMetaDataValues> execute(Context context) {
        return new ArrayList<>();
    }

    public static class LocalQueryBuilder {
        private String callingUid;
        private String domain;
        private String resId;

        public LocalQueryBuilder setCallingUid(String callingUid) {
            this.callingUid = callingUid;
            return this;
        }

        public LocalQueryBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public LocalQueryBuilder setResId(String resId) {
            this.resId = resId;
            return this;
        }

        public EntitiesResMetaDataBuilder build() {
            return new EntitiesResMetaDataBuilder(this);
        }
    }
}
