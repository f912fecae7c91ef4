// Stand-in for the HiAI data service's query-option base.
package com.huawei.hiai.pdk.dataservice.standard;

public class Option {
}
