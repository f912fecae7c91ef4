// Stand-in for the ROM context extension: starts the activity for the current user.
package com.huawei.android.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;

public class ContextEx {
    public static void startActivityAsUser(Context context, Intent intent, Bundle options, UserHandle user) {
        context.startActivity(intent, options);
    }
}
