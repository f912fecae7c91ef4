// Stand-in for one of the vendor plugin launchers: opens the page by its class name, the feedback page that this
// app builds and declares.
package com.huawei.plugin;

public class ProblemsPluginLauncher extends PluginLauncher {
    @Override
    protected String getTargetClassName() {
        return "com.huawei.scanner.photoreporter.ProblemsAndSuggestionActivity";
    }
}
