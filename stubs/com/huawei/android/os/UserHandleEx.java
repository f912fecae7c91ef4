// Stand-in for the ROM user-handle extension: every handle is the current user's.
package com.huawei.android.os;

import android.os.Process;
import android.os.UserHandle;

public class UserHandleEx {
    public static final UserHandle OWNER = UserHandle.getUserHandleForUid(0);

    public static UserHandle getUserHandle(int userId) {
        return userId < 0 ? Process.myUserHandle() : UserHandle.getUserHandleForUid(userId * 100000);
    }

    public static int getIdentifier(UserHandle user) {
        return user == null ? 0 : user.hashCode();
    }
}
