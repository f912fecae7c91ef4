/*
 * Activity that only forwards creation to ContainerActivity and adds no behavior of its own.
 */
package com.huawei.scanner.activity;

import android.os.Bundle;

import com.huawei.scanner.basicmodule.activity.ContainerActivity;

public class CopyRightActivity extends ContainerActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
