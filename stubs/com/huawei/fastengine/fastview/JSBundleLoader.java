// Stand-in for the vendor quick-app script loader that app code extends.
package com.huawei.fastengine.fastview;

public abstract class JSBundleLoader {
    private final String path;

    /**
     * The bundle location, readable by subclasses.
     */
    protected String mUri;

    public JSBundleLoader(String path) {
        this.path = path;
        this.mUri = path;
    }

    public String getPath() {
        return path;
    }

    public abstract WidgetInfo loadWidget();

    public abstract String getScript(WidgetInfo widgetInfo);

    public void execute(Runnable runnable) {
        new Thread(runnable, "JSBundleLoader").start();
    }
}
