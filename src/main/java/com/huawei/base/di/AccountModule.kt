/*
 * Registers the account classes as Koin factories, so each lookup builds a new object.
 */
package com.huawei.base.di

import com.huawei.base.account.AccountAccessor
import com.huawei.base.account.AccountAccessorImpl
import com.huawei.base.account.AccountAuth
import com.huawei.base.account.AccountAuthImpl
import org.koin.dsl.module

val accountModule = module {
    factory<AccountAccessor> {
        AccountAccessorImpl()
    }
    factory<AccountAuth> {
        AccountAuthImpl()
    }
}
