// Stand-in for the HiAI data service's user-profile entity.
package com.huawei.hiai.pdk.dataservice.standard.userprofile.entity;

import com.huawei.hiai.pdk.dataservice.standard.Entity;

public class UserProfile extends Entity {
    @Override
    public boolean isValid() {
        return true;
    }
}
