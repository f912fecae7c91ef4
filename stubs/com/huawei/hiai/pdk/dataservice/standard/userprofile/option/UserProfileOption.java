// Stand-in for the HiAI data service's user-profile query option.
package com.huawei.hiai.pdk.dataservice.standard.userprofile.option;

import com.huawei.hiai.pdk.dataservice.standard.Option;

public class UserProfileOption extends Option {
}
