// Stand-in for one of the vendor plugin launchers: opens the page by its class name.
package com.huawei.plugin;

public class WordOfficePluginLauncher extends PluginLauncher {
    @Override
    protected String getTargetClassName() {
        return "com.huawei.scanner.wordoffice.WordOfficeActivity";
    }
}
