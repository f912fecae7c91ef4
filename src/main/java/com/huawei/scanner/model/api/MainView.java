/*
 * A ModeView that is also told when the active scanner mode changes.
 */
package com.huawei.scanner.model.api;

public interface MainView extends ModeView {
    void onModeChanged(ScannerMode scannerMode);
}
