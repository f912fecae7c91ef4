/*
 * Registers the PKI token components with Koin so they can be injected elsewhere. The token
 * manager is one shared instance; the clients, converters, storage helpers and request heads are
 * built fresh on each lookup. Request heads and the HuaShan token request take their dependency as
 * a parameter that the caller passes when resolving them.
 */
package com.huawei.hitouch.pkimodule.di

import com.huawei.hitouch.pkimodule.PkiTokenManager
import com.huawei.hitouch.pkimodule.client.PkiAuthClientApi
import com.huawei.hitouch.pkimodule.request.CloudRequestHead
import com.huawei.hitouch.pkimodule.request.huashan.HuaShanCloudPkiTokenRequest
import com.huawei.hitouch.pkimodule.request.huashan.HuaShanCloudRequestHead
import com.huawei.hitouch.pkimodule.request.huashan.HuaShanPkiTokenResultConverter
import com.huawei.hitouch.pkimodule.request.vision.HiVisionCloudRequestHead
import com.huawei.hitouch.pkimodule.request.vision.HiVisionPkiTokenResultConverter
import com.huawei.hitouch.pkimodule.storage.TokenStorageHelper
import d.b.w.a.a_2
import org.koin.dsl.module

val pkiModule = module {
    factory { PkiAuthClientApi() }
    single { PkiTokenManager() }
    factory { TokenStorageHelper(get()) }
    factory { HiVisionPkiTokenResultConverter() }
    factory { HuaShanPkiTokenResultConverter() }
    // Resolving this without passing a CloudRequestHead through parametersOf fails, because the
    // factory reads it from the supplied parameters.
    factory { (head: CloudRequestHead) ->
        HuaShanCloudPkiTokenRequest(head)
    }
    // Both request-head factories expect the caller to supply the PkiTokenManager, usually the
    // single instance above.
    factory { (manager: PkiTokenManager) -> HiVisionCloudRequestHead(manager) }
    factory { (manager: PkiTokenManager) -> HuaShanCloudRequestHead(manager) }
    factory { a_2.a().a() }
}
