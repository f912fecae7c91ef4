/*
 * Binds each of seven concrete QR result executors to the Executor interface. Every method returns
 * its argument unchanged, so it only widens the type. The matching factory classes call these
 * methods so that the component can store every executor under a name in one Map of String to
 * Executor.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.mode.qrcode.executor.AddToExistContactExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.CopyTextExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.CreateNewContactExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.DialExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.Executor;
import com.huawei.scanner.model.mode.qrcode.executor.OpenWebExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.OpenWifiExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.SendMessageExecutor;

public class ExecutorsModule {
    /**
     * Static, so factories call it without a module instance; the executor passed in is already
     * built by its own factory.
     */
    static Executor provideCopyTextExecutor(CopyTextExecutor executor) {
        return executor;
    }

    static Executor provideOpenWebExecutor(OpenWebExecutor executor) {
        return executor;
    }

    static Executor provideOpenWifiExecutor(OpenWifiExecutor executor) {
        return executor;
    }

    static Executor provideSendMessageExecutor(SendMessageExecutor executor) {
        return executor;
    }

    static Executor provideCreateNewContactExecutor(CreateNewContactExecutor executor) {
        return executor;
    }

    static Executor provideAddToExistContactExecutor(AddToExistContactExecutor executor) {
        return executor;
    }

    /**
     * Widens a DialExecutor to Executor; the component stores the result under the key
     * "executor_tel".
     */
    static Executor provideDialExecutor(DialExecutor executor) {
        return executor;
    }
}
